/*
 * Identifies a CPU load series for one numbered unit, named source/variable/unitId:sampling. The
 * unit comes from the variable type, and equality is inherited from the parent.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class CpuLoadSeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.CPU_LOAD);

    public CpuLoadSeriesKey(SamplingInfo samplingInfo,
                            DataSourceType dataSourceType,
                            VariableType variableType,
                            int unitId) {
        // Example: unitId 2 gives source/variable/2:sampling, so loads for different units get
        // distinct names and therefore unequal keys. The explicit toString call throws on a null
        // sampling info.
        super( //
                dataSourceType + "/" + //
                variableType + "/" + //
                unitId + ":" + //
                samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }

    /**
     * Delegates unchanged; the unit id affects equality only through the name.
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
