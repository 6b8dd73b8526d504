/*
 * Provides one shared key for benchmark run time, using variable RUN_TIME_SECONDS, event sampling
 * and unit SECONDS. The constructors are private, so INSTANCE, created at class initialisation, is
 * how other code gets the key. The key also keeps its name without the sampling suffix.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

/**
 * Series key for run time in seconds
 *
 */
public class RunTimeSeriesKey extends AbstractSeriesKey {

    public static final RunTimeSeriesKey INSTANCE = new RunTimeSeriesKey();
    /**
     * Holds getName minus the trailing ':' and sampling text; both strings start from the same
     * source/variable concatenation.
     */
    private final String nameWithoutSamplingInfo;

    private RunTimeSeriesKey() {
        this( //
              DataSourceType.BENCHMARK, //
              VariableType.RUN_TIME_SECONDS, //
              new SamplingInfo(SamplingInfoTypeEnum.EVENT), //
              UnitType.SECONDS);
    }

    /**
     * The unit is passed in explicitly rather than looked up from the variable type.
     */
    private RunTimeSeriesKey(DataSourceType dataSourceType,
                             VariableType variableType,
                             SamplingInfo samplingInfo,
                             UnitType unitType) {
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo, //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                unitType); //
        this.nameWithoutSamplingInfo = dataSourceType + "/" + variableType;
    }

    public String getNameWithoutSamplingInfo() {
        return nameWithoutSamplingInfo;
    }

}
