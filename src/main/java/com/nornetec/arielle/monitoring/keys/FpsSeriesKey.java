/*
 * Identifies frame-rate series, including averages, targets, headset recommended minimums and
 * dropped-frame counts. The name takes the form source/variable:sampling and the unit comes from
 * the variable type. The no-argument form yields the benchmark's event-sampled FRAMES_PER_SECOND
 * key.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class FpsSeriesKey extends AbstractSeriesKey {

    /**
     * FRAMES_PER_SECOND and several other types here also appear in the lists of GpuSeriesKey and
     * TimeSeriesKey. Because equals requires the same class, an FpsSeriesKey and a GpuSeriesKey
     * built from the same arguments share a name but are different keys.
     */
    public static final ImmutableList<VariableType> VARIABLE_TYPES =
            ImmutableList.of(VariableType.FRAMES_PER_SECOND,
                    VariableType.FRAMES_PER_SECOND_AVG_PER_LOOP,
                    VariableType.FRAMES_PER_SECOND_TARGET,
                    VariableType.FRAMES_PER_SECOND_OCULUS_MIN,
                    VariableType.FRAMES_PER_SECOND_OCULUS_RECOMMENDED,
                    VariableType.FRAMES_PER_SECOND_HTC_VIVE_RECOMMENDED,
                    VariableType.APPLICATION_DROPPED_FRAMES,
                    VariableType.COMPOSITOR_DROPPED_FRAMES);


    /**
     * A new SamplingInfo is made on each call, so equality between two default keys depends on
     * SamplingInfo.equals.
     */
    public FpsSeriesKey() {
        this(new SamplingInfo(SamplingInfoTypeEnum.EVENT),
                DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND);
    }

    public FpsSeriesKey(SamplingInfo samplingInfo,
                        DataSourceType dataSourceType,
                        VariableType variableType) {
        // The explicit toString call throws on a null sampling info, and the unit comes from the
        // variable type.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }
}
