/*
 * Describes one series by name, variant, source, variable type, unit and sampling info;
 * implementations serve as map keys.
 */
package com.nornetec.arielle.monitoring;

public interface SeriesKey {
    SamplingInfo getSamplingInfo();

    String getName();

    DataVariant getDataVariant();

    DataSourceType getDataSourceType();

    VariableType getVariableType();

    UnitType getSeriesUnit();

    boolean isRelativeTimeKey();
}
