/*
 * Identifies the emulated frames-per-second series, either with defaults or with a source, type
 * and sampling info supplied by the caller. The name takes the form source/variable:sampling.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class EmulatedFpsSeriesKey extends AbstractSeriesKey {

    public static ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.EMULATED_FRAMES_PER_SECOND);

    /**
     * Defaults to event sampling from the benchmark source. Each call builds a new SamplingInfo,
     * so whether two default keys are equal depends on SamplingInfo.equals.
     */
    public EmulatedFpsSeriesKey() {
        this(new SamplingInfo(SamplingInfoTypeEnum.EVENT), DataSourceType.BENCHMARK, VariableType.EMULATED_FRAMES_PER_SECOND);
    }

    public EmulatedFpsSeriesKey(SamplingInfo samplingInfo,
                       DataSourceType dataSourceType,
                       VariableType variableType) {
        // The unit comes from the variable type. The explicit toString call means a null sampling
        // info throws here.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }
}
