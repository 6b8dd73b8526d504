/*
 * Identifies a series for one thermal zone, naming it source/variable/zoneType:sampling and also
 * keeping the zone type in a public field. Equality and hashing extend the parent's versions with
 * the zone type, and the unit comes from the variable type.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.VariableType;

public class ThermalZoneSeriesKey extends AbstractSeriesKey {

    /**
     * Stored separately even though the same text is already part of the name.
     */
    public final String thermalZoneType;

    public ThermalZoneSeriesKey(String thermalZoneType,
                                VariableType variableType,
                                DataSourceType dataSourceType,
                                SamplingInfo samplingInfo) {
        // Example: zone type cpu gives source/variable/cpu:sampling. A null sampling info throws
        // from the toString call.
        super( //
                dataSourceType + "/" + //
                variableType + "/" + //
                thermalZoneType + ":" + //
                samplingInfo.toString(),
                variableType,
                dataSourceType, //
                samplingInfo, //
                variableType.getSingleUnitType()
        );
        this.thermalZoneType = thermalZoneType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals already rejects other classes and compares the six common fields. Only
        // after that is the zone type compared, with two nulls counting as a match.
        if (!super.equals(o)) return false;

        ThermalZoneSeriesKey that = (ThermalZoneSeriesKey) o;

        return thermalZoneType != null ? thermalZoneType.equals(that.thermalZoneType) :
               that.thermalZoneType == null;

    }

    @Override
    public int hashCode() {
        // Adds the zone type to the parent hash with the same multiply-by-31 step, which matches
        // the extra check in equals.
        int result = super.hashCode();
        result = 31 * result + (thermalZoneType != null ? thermalZoneType.hashCode() : 0);
        return result;
    }
}
