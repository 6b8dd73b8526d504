/*
 * Identifies a battery series (level or temperature, per VARIABLE_TYPES) by data source, variable
 * type and sampling info. The name takes the form source/variable:sampling, and the unit comes
 * from the variable type.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;

public class BatterySeriesKey extends AbstractSeriesKey {

    public static final ImmutableList<VariableType> VARIABLE_TYPES = ImmutableList.of(
            VariableType.BATTERY_LEVEL,
            VariableType.BATTERY_TEMPERATURE);

    public BatterySeriesKey(SamplingInfo samplingInfo,
                            DataSourceType dataSourceType,
                            VariableType variableType) {
        // samplingInfo.toString() and variableType.getSingleUnitType() are called explicitly, so a
        // null sampling info or variable type fails here with NullPointerException. The variable
        // type is not checked against VARIABLE_TYPES.
        super( //
                dataSourceType + "/" + variableType + ":" + samplingInfo.toString(), //
                variableType, //
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
    }
}
