/*
 * A series key for draw calls per frame. The no-argument constructor defaults to event sampling
 * from the BENCHMARK source.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.monitoring.keys.AbstractSeriesKey;
import com.google.common.collect.ImmutableList;

public class DrawCallsSeriesKey extends AbstractSeriesKey {
    public static ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.DRAWCALLS_PER_FRAME
    );

    public DrawCallsSeriesKey() {
        this(new SamplingInfo(SamplingInfoTypeEnum.EVENT), DataSourceType.BENCHMARK, VariableType.DRAWCALLS_PER_FRAME);
    }

    public DrawCallsSeriesKey(SamplingInfo pointInfo, DataSourceType dataSourceType, VariableType variableType) {
        // The key string is source, "/", variable, ":", sampling info, so the default key starts
        // with "BM/". The unit comes from the variable type's single unit type.
        super(dataSourceType + "/" + variableType + ":" + pointInfo.toString(),
                variableType, dataSourceType, pointInfo, variableType.getSingleUnitType());
    }
}
