/*
 * Identifies the power-source-type series, which is always reported under the CPU_ID source.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;

public class PowerSourceSeriesKey extends AbstractSeriesKey {

    /**
     * Only the sampling info varies; the name stem, source, variable and unit are fixed. A null
     * sampling info throws.
     */
    public PowerSourceSeriesKey(SamplingInfo samplingInfo) {
        super( //
                DataSourceType.CPU_ID + "/" + VariableType.POWER_SOURCE_TYPE + ":" + samplingInfo.toString(), //
                VariableType.POWER_SOURCE_TYPE, //
                DataSourceType.CPU_ID, //
                samplingInfo, //
                VariableType.POWER_SOURCE_TYPE.getSingleUnitType()
        );
    }
}
