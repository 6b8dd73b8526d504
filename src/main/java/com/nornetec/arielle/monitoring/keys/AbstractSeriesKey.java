/*
 * Stores the six attributes that identify a monitoring series (name, data variant, variable type,
 * data source type, sampling info and unit) and returns them through the SeriesKey getters.
 * Subclasses compose the name string and choose the unit, then hand everything to one of the two
 * constructors. All fields are final, so a key cannot change after construction. Equality and hash
 * code cover all six fields and require the same runtime class, so equal keys always hash alike.
 * isRelativeTimeKey answers false here, and RelativeTimeSeriesKey overrides it to answer true.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

public abstract class AbstractSeriesKey implements SeriesKey {

    private final DataVariant dataVariant;
    private final VariableType variableType;
    private final String name;
    private final DataSourceType dataSourceType;
    private final SamplingInfo samplingInfo;
    private final UnitType seriesUnit;

    /**
     * Fixes the data variant to RAW. RelativeTimeSeriesKey uses the six-argument form instead, so
     * it can carry over the variant of the key it wraps.
     */
    protected AbstractSeriesKey(String name, VariableType variableType, DataSourceType dataSourceType,
                                SamplingInfo samplingInfo, UnitType unitType) {
        this(name, DataVariant.RAW, variableType, dataSourceType, samplingInfo, unitType);
    }

    /**
     * Arguments are stored as given, with no null checks; equals and hashCode both handle null
     * fields without throwing.
     */
    protected AbstractSeriesKey(String name,
                                DataVariant dataVariant,
                                VariableType variableType,
                                DataSourceType dataSourceType,
                                SamplingInfo samplingInfo,
                                UnitType unitType) {
        this.dataVariant = dataVariant;
        this.variableType = variableType;
        this.name = name;
        this.dataSourceType = dataSourceType;
        this.samplingInfo = samplingInfo;
        this.seriesUnit = unitType;
    }

    @Override
    public DataVariant getDataVariant() {
        return dataVariant;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataSourceType getDataSourceType() {
        return dataSourceType;
    }

    @Override
    public SamplingInfo getSamplingInfo() {
        return samplingInfo;
    }

    @Override
    public UnitType getSeriesUnit() {
        return seriesUnit;
    }

    @Override
    public VariableType getVariableType() {
        return variableType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof. A CpuSeriesKey and a GpuSeriesKey with
        // identical fields are therefore still different keys, and equals stays symmetric between
        // subclasses.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractSeriesKey that = (AbstractSeriesKey) o;

        // Variant, source type, unit and variable type are compared by identity. Name and sampling
        // info go through equals, where two nulls count as a match.
        if (dataSourceType != that.dataSourceType) return false;
        if (dataVariant != that.dataVariant) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (samplingInfo != null ? !samplingInfo.equals(that.samplingInfo) : that.samplingInfo != null)
            return false;
        if (seriesUnit != that.seriesUnit) return false;
        return variableType == that.variableType;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the usual multiply-by-31 scheme, with a null
        // field adding 0, so keys that compare equal produce the same hash.
        int result = dataVariant != null ? dataVariant.hashCode() : 0;
        result = 31 * result + (variableType != null ? variableType.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (dataSourceType != null ? dataSourceType.hashCode() : 0);
        result = 31 * result + (samplingInfo != null ? samplingInfo.hashCode() : 0);
        result = 31 * result + (seriesUnit != null ? seriesUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The label reads AbstractSeriesKey for every subclass because it is literal text, not the
        // runtime class name.
        return "AbstractSeriesKey{" +
               "dataVariant=" + dataVariant +
               ", variableType=" + variableType +
               ", name='" + name + '\'' +
               ", dataSourceType=" + dataSourceType +
               ", samplingInfo=" + samplingInfo +
               ", seriesUnit=" + seriesUnit +
               '}';
    }

    @Override
    public boolean isRelativeTimeKey() {
        return false;
    }

}
