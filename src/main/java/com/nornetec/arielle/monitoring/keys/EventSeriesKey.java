/*
 * Provides one shared key for the benchmark event series, event-sampled with unit UNKNOWN. The
 * constructors are private, so other code reaches the key through INSTANCE, which is built when
 * the class initialises. Besides the inherited name, the key keeps the same text without the
 * sampling suffix.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

/**
 * Series key for events
 *
 */
public class EventSeriesKey extends AbstractSeriesKey {

    public static final EventSeriesKey INSTANCE = new EventSeriesKey();

    /**
     * Holds getName without its trailing ':' and sampling text; both strings are built from the
     * same source/variable concatenation.
     */
    private final String nameWithoutSamplingInfo;

    private EventSeriesKey() {
        this( //
              DataSourceType.BENCHMARK, //
              VariableType.EVENTS, //
              new SamplingInfo(SamplingInfoTypeEnum.EVENT), //
              UnitType.UNKNOWN); //
    }

    private EventSeriesKey(DataSourceType dataSourceType,
                           VariableType variableType,
                           SamplingInfo samplingInfo,
                           UnitType unitType) {
        // The unit comes from the argument rather than the variable type, which is how UNKNOWN
        // gets set directly.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo, //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                unitType); //
        this.nameWithoutSamplingInfo=dataSourceType + "/" + variableType;
    }


    public String getNameWithoutSamplingInfo() {
        return nameWithoutSamplingInfo;
    }
}
