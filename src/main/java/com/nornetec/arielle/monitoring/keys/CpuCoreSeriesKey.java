/*
 * Identifies a series for one processor core by putting the package and core indices in the name,
 * so keys for different cores differ by name. Clock frequency gets MHZ as its unit, and every
 * other variable type, core temperature included, gets UNKNOWN. equals and hashCode simply defer
 * to the parent.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class CpuCoreSeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY,
            VariableType.PROCESSOR_CORE_TEMPERATURE);

    public CpuCoreSeriesKey(SamplingInfo samplingInfo,
                            DataSourceType dataSourceType,
                            VariableType variableType,
                            int packageIndex,
                            int coreIndex) {
        // Example: package 0, core 3 gives source/variable/0/3:sampling. The indices live only in
        // the name, not in fields. samplingInfo is concatenated implicitly, so a null value
        // becomes the text null instead of throwing.
        super( //
                dataSourceType + "/" + //
                variableType + "/" + //
                packageIndex + "/" + //
                coreIndex + ":" + //
                samplingInfo,
                variableType,
                dataSourceType, //
                samplingInfo, //
                variableType == VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY ?
                UnitType.MHZ :
                UnitType.UNKNOWN //
        );
    }

    /**
     * Gives the same result as the inherited method; the core indices take part through the name
     * field.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
