/*
 * Collects monitoring series in a map keyed by series name, each a RawMonitoringSeries of (time,
 * value) points. Points come in one at a time through addRawEntry, or through
 * addRawEntryIfChanged, which drops values within a threshold of the last one. A whole series can
 * be replaced, or a following snapshot appended with its times shifted by the last time already
 * stored. getRawDataMap flattens every series into a time list and a value list of doubles.
 * Several methods time-sort stored series in place, and getDataMap exposes the live map.
 */
package com.nornetec.flamenco.model.monitoring;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.SeriesKeyUtil;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.keys.RelativeTimeSeriesKey;
import com.nornetec.flamenco.util.PairP;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public class RawMonitoringData {

    /**
     * Keys are SeriesKey names; getRawDataMap parses them back with SeriesKeyUtil, so every key
     * must be a name that parser accepts.
     */
    private Map<String, RawMonitoringSeries> dataMap;

    public static final String RAW_MONITORING_JSON_FOLDER = "RawMonitoringData/";
    public static final String RAW_MONITORING_JSON_FILENAME = "RawMonitoringDataFlamenco.json";


    public RawMonitoringData() {
        this.dataMap = new HashMap<>();
    }

    @JsonCreator
    public RawMonitoringData(@NonNull @JsonProperty("dataMap") Map<String, RawMonitoringSeries> dataMap) {
        // putAll copies the entries, so later changes to the caller's map do not reach this one,
        // but the series objects themselves are shared.
        this.dataMap = new HashMap<>();
        this.dataMap.putAll(dataMap);
    }

    /**
     * Add given monitoring data snapshot to the existing snapshot.
     * <p>
     * The following snapshot must be relative to the end of this snapshot before merging.
     * In actual workload's clock time this data will be in order of the previous data.
     */
    public void addFollowingMonitoringData(@NonNull Map<String, RawMonitoringSeries> dataMap) {
        // Worked example: existing times 0, 10, 20 and incoming offsets 0, 5 are appended at 20
        // and 25, so an offset of 0 repeats the last stored timestamp.
        for (Map.Entry<String, RawMonitoringSeries> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            RawMonitoringSeries rawMonitoringSeries = entry.getValue();
            RawMonitoringSeries currentSeries = this.dataMap.get(key);
            // A new or empty series is stored as the very same object, and its offsets are kept
            // unshifted.
            if (currentSeries == null || currentSeries.isEmpty()) {
                this.dataMap.put(key, rawMonitoringSeries);
            } else {
                // Sorting first guarantees that the last index holds the largest time, which is
                // used as the base for the offsets.
                currentSeries.timeSort();
                ImmutableList<PairP<Number, Number>> dataPoints = rawMonitoringSeries.getSeries();

                // The map holds raw-typed series, so the point's first element is an Object and
                // needs this cast.
                Number lastTimestamp = (Number) currentSeries.getPoint(currentSeries.size() - 1).first;
                for (PairP<Number, Number> point : dataPoints) {
                    Number timeOffset = point.first;
                    Number value = point.second;
                    timeOffset = addValues(lastTimestamp, timeOffset);
                    currentSeries.addPoint(timeOffset, value);
                }
            }
        }
    }

    /**
     * Add two values to each other in int, float, long or double arithmetics
     * depending on the types of the values
     */
    private static Number addValues(Number a, Number b) {
        // Mixed types fall through to double, so Integer 20 plus Long 5 gives Double 25.0.
        // Appended times can therefore differ in type from the points already stored.
        Number result;
        if (a instanceof Integer && b instanceof Integer) {
            result = a.intValue() + b.intValue();
        } else if (a instanceof Float && b instanceof Float) {
            result = a.floatValue() + b.floatValue();
        } else if (a instanceof Long && b instanceof Long) {
            result = a.longValue() + b.longValue();
        } else {
            result = a.doubleValue() + b.doubleValue();
        }
        return result;
    }

    public void addSeries(@NonNull SeriesKey seriesKey, @NonNull RawMonitoringSeries series) {
        // Replaces any series already stored under the same name.
        this.dataMap.put(seriesKey.getName(), series);
    }


    public Map<String, RawMonitoringSeries> getDataMap() {
        // Returns the live map, so callers' changes alter this object directly.
        return this.dataMap;
    }

    public void setDataMap(Map<String, RawMonitoringSeries> dataMap) {
        // Stores the argument itself without copying, so later changes to it show up here.
        this.dataMap = dataMap;
    }

    /**
     * Get data map with separate lists for valueSeries and timeSeries
     *
     * @return map of the monitoring data
     */
    @JsonIgnore
    public ImmutableMap<String, ImmutableList<Double>> getRawDataMap() {
        // Guava's builder throws at build() on duplicate keys, so a generated time-series name
        // must not equal an existing key.
        ImmutableMap.Builder<String, ImmutableList<Double>> builder = ImmutableMap.builder();
        for (Map.Entry<String, RawMonitoringSeries> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            SeriesKey seriesKey = SeriesKeyUtil.parseByName(key);
            RawMonitoringSeries rawMonitoringSeries = entry.getValue();
            if (rawMonitoringSeries == null) continue;
            // In-place sort, so the time and value lists match index by index and the stored
            // series stays sorted afterwards.
            rawMonitoringSeries.timeSort();
            ImmutableList<Double> timeSeries = rawMonitoringSeries.extractTimeSeries();
            ImmutableList<Double> valueSeries = rawMonitoringSeries.extractValueSeries();
            // The time list goes under the RelativeTimeSeriesKey name derived from the parsed key,
            // and the value list under the original key.
            String timeSeriesName = new RelativeTimeSeriesKey(seriesKey).getName();

            builder.put(timeSeriesName, timeSeries)
                    .put(key, valueSeries);
        }
        return builder.build();
    }

    public <F extends Number, S extends Number> void addRawEntry(@NonNull SeriesKey seriesKey, @NonNull UnitType timeUnit, @NonNull F time, @NonNull UnitType valueUnit, @NonNull S value) {
        // The stored series is assumed to hold F and S values. The units given here are used only
        // when a new series is created; an existing series keeps its own units.
        RawMonitoringSeries<F, S> series = this.dataMap.get(seriesKey.getName());
        if (series == null) {
            series = new RawMonitoringSeries<>(timeUnit, valueUnit);
            this.dataMap.put(seriesKey.getName(), series);
        }
        series.addPoint(time, value);
    }

    public <F extends Number, S extends Number> boolean addRawEntryIfChanged(@NonNull SeriesKey seriesKey, @NonNull UnitType timeUnit,
                                                                             @NonNull F time, @NonNull UnitType valueUnit,
                                                                             @NonNull S value, @NonNull Number threshold) {
        RawMonitoringSeries<F, S> series = this.dataMap.get(seriesKey.getName());
        if (series == null) {
            series = new RawMonitoringSeries<>(timeUnit, valueUnit);
            this.dataMap.put(seriesKey.getName(), series);
        }

        // The full value list is built only to count the points, and that count equals
        // series.size().
        ImmutableList<Double> valueSeries = series.extractValueSeries();
        int seriesSize = valueSeries.size();

        if (seriesSize > 0) {
            PairP<F, S> lastEntry = series.getPoint(seriesSize - 1);
            final S lastValue = lastEntry.second;
            // Worked example: last 10.0, new 10.4, threshold 0.5 gives delta 0.4, which is below
            // 0.5, so nothing is added and false is returned; a new value of 10.5 would be added.
            // The comparison is with the last point appended, not the latest time.
            double delta = Math.abs(lastValue.doubleValue() - value.doubleValue());
            if (delta >= threshold.doubleValue()) {
                series.addPoint(time, value);
                return true;
            }
            return false;
        } else {
            // The first point of a series is always stored.
            series.addPoint(time, value);
            return true;
        }
    }
}
