/*
 * Identifies processor-wide and timer series, such as power, frequency, tick counts,
 * performance-counter values and CPU time. The name carries no core or unit index.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class CpuSeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.CPU_POWER_CONSUMPTION,
            VariableType.CPU_FREQUENCY,
            VariableType.TICK_COUNT,
            VariableType.MULTIMEDIA_TIME,
            VariableType.QPF_FREQUENCY,
            VariableType.QPF_COUNTER,
            VariableType.CPU_TIME);

    public CpuSeriesKey(SamplingInfo samplingInfo,
                        DataSourceType dataSource,
                        VariableType type) {

        // The name is source/variable:sampling and the unit is the variable's single unit type. A
        // null sampling info or type throws NullPointerException here.
        super( //
                dataSource + "/" + type + ":" + samplingInfo.toString(), //
                type, //
                dataSource, //
                samplingInfo, //
                type.getSingleUnitType()
        );
    }
}
