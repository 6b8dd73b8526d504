/*
 * Identifies graphics-card series such as clocks, temperature, power, fan speed, load and frame
 * rates. One constructor adds a device id as an extra name segment and the other leaves it out. In
 * both, the unit comes from the variable type and equality is inherited, so the id matters only
 * through the name.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class GpuSeriesKey extends AbstractSeriesKey {

    /**
     * The frame-rate types appear here as well as in FpsSeriesKey, so a variable type alone does
     * not determine which key class is used.
     */
    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.GPU_TIME,
            VariableType.GPU_CORE_CLOCK,
            VariableType.GPU_MEMORY_CLOCK,
            VariableType.GPU_TEMPERATURE,
            VariableType.VGA_POWER_CONSUMPTION,
            VariableType.VGA_VDDC,
            VariableType.VGA_FAN_SPEED_RPM,
            VariableType.VGA_FAN_SPEED_PERCENT,
            VariableType.GPU_LOAD,
            VariableType.FRAMES_PER_SECOND,
            VariableType.FRAMES_PER_SECOND_TARGET,
            VariableType.FRAMES_PER_SECOND_OCULUS_MIN,
            VariableType.FRAMES_PER_SECOND_OCULUS_RECOMMENDED,
            VariableType.FRAMES_PER_SECOND_HTC_VIVE_RECOMMENDED,
            VariableType.FRAMES_PER_SECOND_AVG_PER_LOOP,
            VariableType.GPU_SHADER_FREQUENCY);

    /**
     * Example: id 1 gives source/variable/1:sampling. A null id becomes the segment null.
     * samplingInfo is concatenated implicitly, so a null sampling info does not throw in this
     * constructor.
     */
    public GpuSeriesKey(SamplingInfo samplingInfo,
                        DataSourceType dataSourceType,
                        VariableType variableType,
                        String id) {
        super( //
                dataSourceType + "/" + //
                variableType + "/" + //
                id + ":" + //
                samplingInfo, //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }

    /**
     * Produces the same name as FpsSeriesKey or TimeSeriesKey for the same arguments; the class
     * check in equals keeps them apart. Here a null sampling info throws from the toString call.
     */
    public GpuSeriesKey(SamplingInfo samplingInfo,
                        DataSourceType dataSourceType,
                        VariableType variableType) {
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }

}
