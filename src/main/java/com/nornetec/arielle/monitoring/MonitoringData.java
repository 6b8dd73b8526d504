/*
 * Holds monitoring results as string columns, one Series per SeriesKey, where the same index in
 * every series forms one sample row and a null marks a slot with no value. Writers add samples at
 * explicit indexes and add series on demand unless the keys are locked. fixEventTime moves an
 * event to its own row, and updateSeries merges in a series that has its own sample times; both
 * rebuild the whole table. The map itself is immutable and is replaced as a whole under one static
 * lock, while the Series lists inside it are appended to in place.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.csv.CsvReader;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @startuml {MonitoringData.png}
 * class MonitoringData
 * MonitoringData *-- Series
 * MonitoringData : +seriesMap
 * Series : +samples
 * Series *-- SeriesKey
 * SeriesKey : +unit
 * SeriesKey : +name
 * SeriesKey : +samplingInfo
 * SeriesKey : +seriesVariablesAndVariants
 * @enduml
 */
public class MonitoringData {

    private static final Logger logger = LoggerFactory.getLogger(MonitoringData.class);
    /**
     * Static, so every MonitoringData instance synchronizes on this one object, not only the
     * instance being changed.
     */
    private static final Object lock = new Object();
    /**
     * When true, addSeries rejects any key not already in the map, so only preset series can
     * receive samples.
     */
    private final boolean seriesKeysLocked;
    /**
     * The writers here replace this with a newly built map, and volatile lets an unlocked reader
     * such as getSeriesMap or toString see either the old map or the new one in full.
     */
    public volatile ImmutableMap<SeriesKey, Series> seriesMap;

    public MonitoringData() {
        this(ImmutableList.<SeriesKey>of(), false);
    }

    private MonitoringData(ImmutableMap<SeriesKey, Series> seriesMap, boolean seriesKeysLocked) {
        this.seriesKeysLocked = seriesKeysLocked;
        this.seriesMap = seriesMap;
    }

    public MonitoringData(Collection<SeriesKey> keys) {
        this(keys, true);
    }

    public MonitoringData(Collection<SeriesKey> keys, boolean locked) {
        this(getEmptySeriesMap(keys), locked);
    }

    /**
     * Returns a locked copy that shares the current map and its Series objects; series this
     * instance adds later are not seen by the copy, though samples appended to shared series are.
     */
    public MonitoringData lockSeriesKeys() {
        return new MonitoringData(seriesMap, true);
    }

    /**
     * Duplicate keys make ImmutableMap.Builder.build throw IllegalArgumentException; an empty
     * collection gives an empty map.
     */
    private static ImmutableMap<SeriesKey, Series> getEmptySeriesMap(Collection<SeriesKey> keys) {
        final ImmutableMap.Builder<SeriesKey, Series> builder = ImmutableMap.builder();
        for (SeriesKey key : keys) {
            builder.put(key, new Series(key));
        }
        return builder.build();
    }

    /**
     * Each slot can be written once: a non-null value already at index raises
     * IllegalArgumentException. Example: a series of size 2 and index 5 get nulls at 2, 3 and 4,
     * then the sample at 5.
     */
    public void addSample(final int index, final SeriesKey key, final String sample) {
        synchronized (lock) {
            addSeries(key);
            // A null at the index counts as empty, so an earlier gap is filled in place below.
            if (seriesMap.get(key).size() > index && seriesMap.get(key).getSamples().get(index) != null) {
                throw new IllegalArgumentException("Sample already stored " + key.getName() + " " + index);
            }
            List<String> seriesSamples = seriesMap.get(key).getSamples();
            int seriesSize = seriesSamples.size();

            // set null to unknown indexes up to the given index
            for (int i = seriesSize; i < index; i++) {
                seriesSamples.add(null);
            }
            // After padding, the list size is at least index, so the sample either fills an
            // existing null slot or is appended at position index.
            if (index < seriesSamples.size()) {
                seriesSamples.set(index, sample);
            } else {
                seriesSamples.add(sample);
            }
        }
    }

    /**
     * Copy-on-write: a new key rebuilds the immutable map with one more entry, or throws
     * IllegalStateException when keys are locked; an existing key changes nothing.
     */
    public void addSeries(final SeriesKey key) {
        synchronized (lock) {
            if (!seriesMap.containsKey(key)) {
                Preconditions.checkState(!seriesKeysLocked, "Series keys are locked and trying to add " + key);
                seriesMap = ImmutableMap.<SeriesKey, Series>builder().putAll(seriesMap).put(key, new Series(key)).build();
            }
        }
    }

    /**
     * Returns the current map without locking; its keys are fixed, but other threads may still
     * append to the sample lists inside it.
     */
    public Map<SeriesKey, Series> getSeriesMap() {
        return seriesMap;
    }

    /**
     * Series can be padded to different lengths, so the row count is the longest one; 0 when there
     * are no series.
     */
    public int getSampleCount() {
        synchronized (lock) {
            int c = 0;
            for (Series s : seriesMap.values()) {
                c = Math.max(s.size(), c);
            }
            return c;
        }
    }

    /**
     * Scans from the end for the highest index whose non-null sample satisfies the predicate; -1
     * when the key is absent or nothing matches.
     */
    public int findLastMatchingSampleId(final EventSeriesKey key, final Predicate<String> predicate) {
        synchronized (lock) {
            if (!seriesMap.containsKey(key)) {
                return -1;
            }

            final List<String> samples = seriesMap.get(key).getSamples();
            for (int i = samples.size() - 1; i >= 0; --i) {
                final String sample = samples.get(i);
                if (sample != null && predicate.apply(sample)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Scans from index 0 for the lowest matching index, with the same -1 cases.
     */
    public int findFirstMatchingSampleId(final EventSeriesKey key, final Predicate<String> predicate) {
        synchronized (lock) {
            if (!seriesMap.containsKey(key)) {
                return -1;
            }

            final List<String> samples = seriesMap.get(key).getSamples();
            for (int i = 0; i < samples.size(); ++i) {
                final String sample = samples.get(i);
                if (sample != null && predicate.apply(sample)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Falls back to defaultValue when the series is missing, the index is past its end, or the
     * slot holds null.
     */
    public String getValue(RunTimeSeriesKey key, int index, String defaultValue) {
        synchronized (lock) {
            if (!seriesMap.containsKey(key)) {
                return defaultValue;
            }

            final List<String> samples = seriesMap.get(key).getSamples();
            if (samples.size() <= index) {
                return defaultValue;
            }

            final String sample = samples.get(index);
            if (sample == null) {
                return defaultValue;
            }
            return sample;
        }
    }

    /**
     * The set belongs to the current immutable map; a later addSeries replaces the map, so keys
     * added then are not in a set already returned.
     */
    public ImmutableCollection<SeriesKey> getSeriesKeys() {
        synchronized (lock) {
            return seriesMap.keySet();
        }
    }

    public boolean isSeriesKeysLocked() {
        return seriesKeysLocked;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final MonitoringData that = (MonitoringData) o;

        if (seriesKeysLocked != that.seriesKeysLocked) {
            return false;
        }
        synchronized (lock) {
            if (seriesMap != null ? !seriesMap.equals(that.seriesMap) : that.seriesMap != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hash includes every sample list, so it changes whenever a sample is added.
     */
    @Override
    public int hashCode() {
        synchronized (lock) {
            int result = seriesMap != null ? seriesMap.hashCode() : 0;
            result = 31 * result + (seriesKeysLocked ? 1 : 0);
            return result;
        }
    }

    @Override
    public String toString() {
        return "MonitoringData{" +
                "seriesMap=" + seriesMap +
                ", seriesKeysLocked=" + seriesKeysLocked +
                '}';
    }

    /**
     * Parses the bytes with CsvReader.parseMonitoringData(Integer.MAX_VALUE); an IOException is
     * logged and null is returned, so callers must check for null.
     */
    public static MonitoringData fromRawData(final byte[] rawData) {
        logger.debug("monitoring data {} bytes", rawData.length);
        CsvReader csvReader = new CsvReader(new ByteArrayInputStream(rawData));
        MonitoringData monitoringData = null;
        try {
            monitoringData = csvReader.parseMonitoringData(Integer.MAX_VALUE);
        } catch (IOException e) {
            logger.error("failed to read monitoring data", e);
        }
        return monitoringData;
    }

    /**
     * A missing or unreadable file raises an IOException, which is logged before null is returned.
     */
    public static MonitoringData fromFile(final File monitoringCsvFile) {
        try {
            CsvReader csvReader = new CsvReader(new FileInputStream(monitoringCsvFile));
            return csvReader.parseMonitoringData(Integer.MAX_VALUE);
        } catch (IOException e) {
            logger.error("failed to read monitoring data", e);
        }
        return null;
    }

    /**
     * Chooses the value the inserted row holds in a series: the event name in the event series,
     * the time as text in the run-time series, and null in all others.
     */
    private static String movedSample(SeriesKey key, String actualEventName, double eventTimeSeconds) {
        if (key.getVariableType() == VariableType.EVENTS) {
            return actualEventName;
        } else if (key.getVariableType() == VariableType.RUN_TIME_SECONDS) {
            return String.valueOf(eventTimeSeconds);
        }
        // Unknown data at this point
        return null;
    }

    /**
     * Moves the last event whose text starts with eventName:benchmarkId to a new row at its
     * recorded time plus offsetSeconds. Without both a run-time and an event series nothing
     * changes, and if several series share one of these types the last one iterated is used. The
     * old event slot is set to null but keeps its row, so each series reaching the insert point
     * grows by one.
     */
    public void fixEventTime(String eventName, String benchmarkId, double offsetSeconds) {
        synchronized (lock) {
            SeriesKey eventSeriesKey = null;
            SeriesKey sampleTimeSeriesKey = null;

            for (Iterator<SeriesKey> i = seriesMap.keySet().iterator(); i.hasNext(); ) {
                SeriesKey next = i.next();
                if (next.getVariableType() == VariableType.RUN_TIME_SECONDS) {
                    sampleTimeSeriesKey = next;
                } else if (next.getVariableType() == VariableType.EVENTS) {
                    eventSeriesKey = next;
                }
            }

            if (sampleTimeSeriesKey == null || eventSeriesKey == null) {
                return;
            }

            // walk trough event series to find the event sample index.
            int eventSampleIndex = -1;
            int samplecounter = 0;
            // Prefix match: with eventName "run" and benchmarkId "7", the samples "run:7:x" and
            // "run:70" both match, and the last match in the series wins.
            String wantedEventName = String.format("%1$s:%2$s", eventName, benchmarkId);
            for (String event : seriesMap.get(eventSeriesKey).getSamples()) {
                if (event != null && event.startsWith(wantedEventName)) {
                    eventSampleIndex = samplecounter;
                }
                samplecounter++;
            }

            if (eventSampleIndex >= 0) {
                // event sample index was found, now we need a time it was sampled
                String eventTimeString = seriesMap.get(sampleTimeSeriesKey).getValue(eventSampleIndex);

                // A missing or unparsable event time leaves value at 0, so the event is placed
                // offsetSeconds after the run start.
                double value = 0d;
                // Starts below any real time, so the first sample can close a bracket with index
                // -1, meaning before row 0.
                double previousValue = -1d;
                try {
                    value = Double.parseDouble(eventTimeString);
                } catch (Exception ex) {
                }

                double eventTimeSeconds = value + offsetSeconds;

                samplecounter = 0;
                int insertbeforeme = -1;
                // Unparsable times count as -1. Example: times 1.0, 2.0, 3.0 and target 2.5
                // bracket at 2.0 and 3.0, giving insertbeforeme 1, so the times become 1.0, 2.0,
                // 2.5, 3.0.
                for (String time : seriesMap.get(sampleTimeSeriesKey).getSamples()) {
                    value = -1d;

                    try {
                        value = Double.parseDouble(time);
                    } catch (Exception ex) {
                    }

                    // The last bracketing pair wins; if no pair is found, the new row goes before
                    // index 0 or after the last sample.
                    if (previousValue <= eventTimeSeconds && value >= eventTimeSeconds) {
                        insertbeforeme = samplecounter - 1;
                    }

                    samplecounter++;
                    previousValue = value;
                }
                // With times 1.0, 2.0, 3.0, a target of 4.0 finds no bracket and gets
                // insertbeforeme 2, so the row is appended after the final sample.
                if (insertbeforeme < 0 && previousValue < eventTimeSeconds) {
                    insertbeforeme = samplecounter - 1;
                }

                ImmutableMap.Builder<SeriesKey, Series> newseriesMap = ImmutableMap.builder();
                // The moved event text is built from the name, the benchmark id twice and two -1
                // fields, not copied from the original sample.
                String actualEventName = String.format("%1$s:%2$s:%2$s:-1:-1", eventName, benchmarkId);
                for (Iterator<Map.Entry<SeriesKey, Series>> i = seriesMap.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry<SeriesKey, Series> next = i.next();
                    Series currentSeries = new Series(next.getKey());

                    // copy all samples and insert the moved sample after index insertbeforeme
                    samplecounter = 0;
                    for (String sample : next.getValue().getSamples()) {
                        String setSample = sample;
                        // if event series and sample index is event sampleIndex, setSample should be null
                        if ((samplecounter == eventSampleIndex)
                                && next.getKey().getVariableType() == VariableType.EVENTS) {
                            setSample = null;
                        }
                        // A negative insertbeforeme puts the moved row ahead of the first sample;
                        // a series with no samples gets no moved row.
                        if (samplecounter == 0 && insertbeforeme < 0) {
                            currentSeries.getSamples().add(movedSample(next.getKey(), actualEventName, eventTimeSeconds));
                        }
                        currentSeries.getSamples().add(setSample);
                        if (samplecounter == insertbeforeme) {
                            currentSeries.getSamples().add(movedSample(next.getKey(), actualEventName, eventTimeSeconds));
                        }
                        samplecounter++;
                    }

                    newseriesMap.put(next.getKey(), currentSeries);
                }

                seriesMap = newseriesMap.build();
            } else {
                return;
            }
        }
    }

    /**
     * Adds a new sample series, aligning its samples to the run time series by their sample times.
     * Series of the same variable type as the new key are replaced.
     *
     * @param newSampleSeriesKey Key of the new series.
     * @param sampleTimeList     List of related sample times
     * @param newSampleSeries    List of samples.
     */
    public void updateSeries(SeriesKey newSampleSeriesKey, final List<String> sampleTimeList, final List<String> newSampleSeries) {
        // Needs a run-time series: both its entry and the rebuilt timeSeries are used below
        // without null checks.
        synchronized (lock) {
            // indices where the existing data is extended with a new time sample.
            List<Integer> timestampExtensionList = new ArrayList<>();
            // Parallel to timestampExtensionList, holding the time text for each extension spot in
            // the same order.
            List<String> timestampExtensionTimes = new ArrayList<>();
            double currentTimeStamp;
            double existingTimeStamp;

            List<String> newSampleTimeList; // copy of the new sample times that get a spot, consumed as they are inserted

            Map.Entry<SeriesKey, Series> tempTimeSeries = null;

            // Find the existing time series.
            for (Map.Entry<SeriesKey, Series> e : seriesMap.entrySet()) {
                // If several series have this type, the last one iterated is used.
                if (e.getKey().getVariableType() == VariableType.RUN_TIME_SECONDS) {
                    tempTimeSeries = e;
                }
            }

            // We need to go through all the new timestamps and try to find out where we should extend the existing data.
            for (String value : sampleTimeList) {
                // Reset for each new time; an unparsable new time stays at -1, fails the check
                // below and never adds a row.
                existingTimeStamp = -1d;
                currentTimeStamp = -1d;

                try {
                    currentTimeStamp = Double.parseDouble(value);
                } catch (Exception ex) {
                }

                if (currentTimeStamp > -1d) {
                    double previousTimestamp = -1d;
                    int spots = 0;
                    // only positive existing time samples are counted as spots
                    for (final String timeStamp : new ArrayList<>(tempTimeSeries.getValue().getSamples())) {
                        try {
                            existingTimeStamp = Double.parseDouble(timeStamp);
                        } catch (Exception ex) {
                        }

                        if (existingTimeStamp > 0.0) {
                            // A spot is the position before the current positive existing time,
                            // counted among positive times only. A new time equal to an existing
                            // one adds no spot, because both comparisons are strict, and it later
                            // relies on that existing row.
                            if (previousTimestamp > 0.0) {
                                // the new timestamp falls between the previous and the current existing timestamp
                                if (currentTimeStamp > previousTimestamp && currentTimeStamp < existingTimeStamp) {
                                    timestampExtensionList.add(Integer.valueOf(spots));
                                    timestampExtensionTimes.add(value);
                                }
                            } else if (currentTimeStamp < existingTimeStamp) {
                                // A time earlier than the first positive existing time goes into
                                // spot 0.
                                timestampExtensionList.add(Integer.valueOf(spots));
                                timestampExtensionTimes.add(value);
                            }
                            spots++;
                            previousTimestamp = existingTimeStamp;
                        }
                    }
                    // Past the last positive time the spot is the full list size, so the row goes
                    // after all old samples. Example: existing times 1.0, 2.0, 3.0 and new times
                    // 1.5, 2.0, 4.0 give spots 1 and 3, holding 1.5 and 4.0.
                    if (previousTimestamp > 0.0 && currentTimeStamp > previousTimestamp) {
                        timestampExtensionList.add(Integer.valueOf(tempTimeSeries.getValue().size()));
                        timestampExtensionTimes.add(value);
                    }
                }
            }

            ImmutableMap.Builder<SeriesKey, Series> newSeriesBuilder = ImmutableMap.builder();
            Series timeSeries = null;
            // loop through the old monitoring data storages
            for (Iterator<Map.Entry<SeriesKey, Series>> i = seriesMap.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<SeriesKey, Series> next = i.next();
                // Each series consumes its own copies of the spot and time lists, so every series
                // gets inserts at the same positions.
                List<Integer> newtimestampExtensionList = new ArrayList<Integer>(timestampExtensionList);

                Series newSampleSeriesData = new Series(next.getKey());
                newSampleTimeList = new ArrayList<>(timestampExtensionTimes);

                if (next.getKey().getVariableType() == VariableType.RUN_TIME_SECONDS) {
                    timeSeries = newSampleSeriesData;
                }

                // copy of the old samples of this series
                List<String> oldSamples = new ArrayList<>(next.getValue().getSamples());

                // Counts old samples, so spot n is filled just before old sample n. Only the head
                // of each list is checked, so this relies on spots arriving in ascending order, as
                // they do when both time lists are ascending.
                int spotCounter = 0;
                for (String oldStamp : oldSamples) {
                    // fill the extension spots that come before this sample
                    while (newtimestampExtensionList.size() > 0 && spotCounter == newtimestampExtensionList.get(0)) {
                        // Only the run-time series receives the new time text, and every other
                        // series gets a null, so rows stay aligned. Continuing the example, the
                        // times become 1.0, 1.5, 2.0, 3.0, 4.0.
                        if (next.getKey().getVariableType() == VariableType.RUN_TIME_SECONDS && newSampleTimeList.size() > 0) {
                            newSampleSeriesData.getSamples().add(newSampleTimeList.get(0));
                            newSampleTimeList.remove(0);
                        } else {
                            newSampleSeriesData.getSamples().add(null);
                        }
                        newtimestampExtensionList.remove(0);
                    }

                    newSampleSeriesData.getSamples().add(oldStamp);
                    spotCounter++;
                }

                // remaining extension spots are appended after the old samples
                while (newtimestampExtensionList.size() > 0) {
                    if (next.getKey().getVariableType() == VariableType.RUN_TIME_SECONDS) {
                        logger.info("adding new time sample {}", newSampleTimeList.get(0));
                        newSampleSeriesData.getSamples().add(newSampleTimeList.get(0));
                        newSampleTimeList.remove(0);
                    } else {
                        newSampleSeriesData.getSamples().add(null);
                    }
                    newtimestampExtensionList.remove(0);
                }

                // add new data to building map object if new data is not same variable type than this series what is handled.
                if (next.getKey().getVariableType() != newSampleSeriesKey.getVariableType()) {
                    newSeriesBuilder.put(next.getKey(), newSampleSeriesData);
                }
            }

            // Each row of the merged timeline takes the new sample whose time text is equal, or
            // null. Continuing the example, samples a, b, c give null, a, b, null, c. Matching
            // compares exact text, so "2.0" misses "2.000", and a time repeated in sampleTimeList
            // takes its later sample.
            Series seriesData = new Series(newSampleSeriesKey);

            // place each new sample at the index of its sample time in the updated time series
            for (String sampleTime : timeSeries.getSamples()) {
                int index = 0;
                int indexFound = -1;
                for (String extenTimeSample : sampleTimeList) {

                    if (extenTimeSample.equals(sampleTime)) {
                        indexFound = index;
                    }
                    index++;
                }

                if (indexFound > -1) {
                    // newSampleSeries needs an entry at every position of sampleTimeList that can
                    // match a time.
                    seriesData.getSamples().add(newSampleSeries.get(indexFound));

                } else {
                    seriesData.getSamples().add(null);
                }
            }

            newSeriesBuilder.put(newSampleSeriesKey, seriesData);

            // finally update old monitoring data with the new extended sets.
            seriesMap = newSeriesBuilder.build();
        }
    }
}
