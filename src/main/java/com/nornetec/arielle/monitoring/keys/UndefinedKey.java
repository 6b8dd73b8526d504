/*
 * Represents a series key known only by its name string: unit, variable type and data source all
 * report UNKNOWN, the variant is RAW and the key is never a relative-time key. Equality and
 * hashing depend solely on the name, so two instances built from the same string are
 * interchangeable as map keys.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

public class UndefinedKey implements SeriesKey{
    private final String      key;
    private final SamplingInfo samplingInfo;

    public UndefinedKey(String key) {
        this.key = key;
        this.samplingInfo = new SamplingInfo(SamplingInfoTypeEnum.UNKNOWN);
    }


    @Override
    public String getName() {
        return key;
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
    public boolean equals(Object o) {
        // The exact same class is required, so an UnrecognizedKey with the same name is never
        // equal; a null name equals only another null name.
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        UndefinedKey that = (UndefinedKey) o;

        if (key != null ? !key.equals(that.key) : that.key != null) {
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
        // A null name hashes to 0; the factor 31 is odd, so scaling every hash by it keeps equal
        // names equal and distinct hashes distinct.
        int result = key != null ? key.hashCode() : 0;

        result = 31 * result;
        return result;
    }

    @Override
    public SamplingInfo getSamplingInfo() {
        return null;
    }

    @Override
    public boolean isRelativeTimeKey() {
        return false;
    }
}
