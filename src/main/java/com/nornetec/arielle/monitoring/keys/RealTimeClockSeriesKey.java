/*
 * Provides one shared key for the real-time clock series from the CPU_ID source, event-sampled and
 * measured in SECONDS. The constructors are private, so INSTANCE, built at class initialisation,
 * is how other code gets the key. The key also keeps its name without the sampling suffix.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

/**
 * Series key for Real Time Clock
 *
 */
public class RealTimeClockSeriesKey extends AbstractSeriesKey {

    public static final RealTimeClockSeriesKey INSTANCE = new RealTimeClockSeriesKey();
    /**
     * Holds getName minus the trailing ':' and sampling text.
     */
    private final String nameWithoutSamplingInfo;

    private RealTimeClockSeriesKey() {
        this( //
              DataSourceType.CPU_ID, //
              VariableType.REAL_TIME_CLOCK, //
              new SamplingInfo(SamplingInfoTypeEnum.EVENT), //
              UnitType.SECONDS);
    }

    /**
     * The unit is passed in explicitly rather than looked up from the variable type.
     */
    private RealTimeClockSeriesKey(DataSourceType dataSourceType,
                                   VariableType variableType,
                                   SamplingInfo samplingInfo,
                                   UnitType unitType) {
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo, //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                unitType);
        this.nameWithoutSamplingInfo = dataSourceType + "/" + variableType;
    }

    public String getNameWithoutSamplingInfo() {
        return nameWithoutSamplingInfo;
    }
}
