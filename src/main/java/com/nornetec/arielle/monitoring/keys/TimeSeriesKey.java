/*
 * Identifies series for the two frame-rate variables in VARIABLE_TYPES, named
 * source/variable:sampling with the unit taken from the variable type.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class TimeSeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.FRAMES_PER_SECOND,
            VariableType.EMULATED_FRAMES_PER_SECOND);

    public TimeSeriesKey(SamplingInfo samplingInfo,
                         DataSourceType dataSourceType,
                         VariableType variableType) {
        // Produces the same name as FpsSeriesKey for equal arguments, but equals requires the same
        // class, so the two never compare equal. A null sampling info throws here.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }
}
