/*
 * Represents a series key whose name is not recognised but whose sampling info is known. Unit,
 * variable type and data source report UNKNOWN, the variant is RAW, and the key is never
 * relative-time. Name, equality and hashing all combine the raw name with the sampling info, so
 * one name seen under two sampling infos yields two distinct keys.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

public class UnrecognizedKey implements SeriesKey{
    private final String      key;
    private final SamplingInfo samplingInfo;

    public UnrecognizedKey(SamplingInfo samplingInfo, String key) {
        this.key = key;
        this.samplingInfo = samplingInfo;
    }


    @Override
    public String getName() {
        // The name is the raw key, a colon, then the sampling info's string form; samplingInfo
        // must be non-null here, although equals and hashCode tolerate null.
        return key + ":" + samplingInfo.toString();
    }

    @Override
    public UnitType getSeriesUnit() {
      return UnitType.UNKNOWN;
    }

    @Override
    public VariableType getVariableType() {
        return VariableType.UNKNOWN;
    }

    @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.UNKNOWN;
    }

    @Override
    public SamplingInfo getSamplingInfo() {
        return samplingInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        UnrecognizedKey that = (UnrecognizedKey) o;

        if (key != null ? !key.equals(that.key) : that.key != null) {
          return false;
        }
        if (samplingInfo != null ? !samplingInfo.equals(that.samplingInfo) : that.samplingInfo != null) {
          return false;
        }

        return true;
    }

    @Override
    public DataVariant getDataVariant() {
        return DataVariant.RAW;
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination of the same two fields that equals compares, with
        // null contributing 0, so equal keys always hash equally.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (samplingInfo != null ? samplingInfo.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isRelativeTimeKey() {
        return false;
    }
}
