/*
 * Defines a kind of UI value: how to choose source series from a series map, how to read one
 * sample of type T from the chosen series, and which variable and unit types it reports.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.List;
import java.util.Map;

public interface UiDataType<T> {
    VariableType getVariableType();
    List<Series> selectSuitableSourceSeries(Map<SeriesKey, Series> seriesMap);
    T getSample(int sampleIndex, List<Series> series);

    UnitType getUnitType();
}
