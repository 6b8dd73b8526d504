/*
 * Provides one shared key for the root collector's time series, event-sampled and measured in
 * SECONDS. The constructors are private, so INSTANCE, created at class initialisation, is how
 * other code gets the key. The name without the sampling suffix is kept alongside the full name.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

/**
 * Series key for time
 *
 */
public class RootCollectorTimeSeriesKey extends AbstractSeriesKey {

    public static final RootCollectorTimeSeriesKey INSTANCE = new RootCollectorTimeSeriesKey();

    /**
     * Holds getName minus the trailing ':' and sampling text.
     */
    private final String nameWithoutSamplingInfo;

    private RootCollectorTimeSeriesKey() {
        this( //
              DataSourceType.ROOT_COLLECTOR, //
              VariableType.TIME, //
              new SamplingInfo(SamplingInfoTypeEnum.EVENT), //
              UnitType.SECONDS); //
    }

    /**
     * The unit comes from the parameter, not from the variable type.
     */
    private RootCollectorTimeSeriesKey(DataSourceType dataSourceType,
                                   VariableType variableType,
                                   SamplingInfo samplingInfo,
                                   UnitType unitType) {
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
