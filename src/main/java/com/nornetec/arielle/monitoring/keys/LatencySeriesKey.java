/*
 * Identifies latency-measurement signals (display brightness, serial signal and motion signal),
 * named source/variable:sampling with the unit taken from the variable type.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class LatencySeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.DISPLAY_BRIGHTNESS,
            VariableType.SERIAL_SIGNAL,
            VariableType.MOTION_SIGNAL);

    public LatencySeriesKey(SamplingInfo samplingInfo,
                            DataSourceType dataSourceType,
                            VariableType variableType) {
        // There is no index segment, so each source, variable and sampling combination has one
        // key. A null sampling info throws from toString.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }
}
