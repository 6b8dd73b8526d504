/*
 * Records sample rows into a MonitoringData: each new row first gets its elapsed seconds since
 * startNanos in the run-time series, and values from CSV lines or events are then stored at that
 * row or an earlier one. Stored seconds convert back to System.nanoTime values, which also gives
 * the time of the first or last event of a type. A row must be begun with beginNewSample or
 * addEvent before it is written, and calls synchronize on the shared MonitoringData instance.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.csv.CsvConstants;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.google.common.base.Predicate;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitoringDataManager {

    private static final Logger logger = LoggerFactory.getLogger(MonitoringDataManager.class);
    private final MonitoringData data;
    private final long startNanos;

    public static final String RUN_TIME_FORMAT = "%.3f";

    private static final long NANOS_IN_SEC = TimeUnit.NANOSECONDS.convert(1, TimeUnit.SECONDS);

    /**
     * Index of the newest row begun; samples may go only to this row or earlier ones.
     */
    private int sampleIndex = -1;

    /**
     * Continues after any rows already in data, so empty data makes the first row 0.
     */
    public MonitoringDataManager(MonitoringData data, long startNanos) {
        this.data = data;
        this.sampleIndex = data.getSampleCount() - 1;
        this.startNanos = startNanos;
    }

    /**
     * Example: 1,500,000,000 ns elapsed gives 1.5 seconds.
     */
    public double timeSecondsSinceStart() {
        final long nanos = System.nanoTime() - startNanos;
        return nanos / (double) NANOS_IN_SEC;
    }

    /**
     * Each line must read name;value after trimming, and blank lines are skipped. Since
     * String.split drops trailing empty fields, "name;" has one field and throws, as does a value
     * containing ';'. Lines before the bad one stay stored.
     */
    public void addCsvData(SamplingInfo samplingInfo, int sampleId, byte[] contents) {
        synchronized (data) {
            final String contentString = new String(contents, CsvConstants.ENCODING);
            final String[] lines = contentString.split("\n");

            for (int index = 0; index < lines.length; ++index) {
                String line = lines[index];
                String[] fields = splitLineToColumns(line);
                if (fields.length == 0) {
                    continue; // empty line
                }
                if (fields.length != 2) {
                    throw new IllegalArgumentException(
                            "Unexpected monitoring data from SystemInfo: " + line);
                }
                final String sampleName = fields[0];
                final String value = fields[1];
                SeriesKey key = SeriesKeyUtil.parseByName(sampleName, samplingInfo);
                addSample(sampleId, key, value);
            }
        }
    }

    /**
     * The run-time sample is written before the index is returned, so every row begun here has a
     * time.
     */
    public int beginNewSample() {
        synchronized (data) {
            sampleIndex++;
            addSampleBasicData();
            return sampleIndex;
        }
    }

    public MonitoringData getMonitoringData() {
        synchronized (data) {
            return data;
        }
    }

    /**
     * Each event gets a row of its own holding its time and the event text.
     */
    public void addEvent(Event event) {
        synchronized (data) {
            beginNewSample();
            addSample(sampleIndex, EventSeriesKey.INSTANCE, event.toString());
            logger.info("addEvent sampleIndex:{}, time:{}s, event:{}", sampleIndex, getSampleSecondsSinceStart(sampleIndex), event);
        }
    }

    /**
     * Locale.ROOT keeps '.' as the decimal point, so 1.5 seconds is stored as "1.500" and parses
     * back with Double.parseDouble.
     */
    private void addSampleBasicData() {
        double time = timeSecondsSinceStart();
        addSample(RunTimeSeriesKey.INSTANCE, String.format(Locale.ROOT, RUN_TIME_FORMAT, time));
    }

    private void addSample(SeriesKey key, String sample) {
        data.addSample(sampleIndex, key, sample);
    }

    /**
     * Rejects only ids above the current row; earlier rows stay writable, though MonitoringData
     * refuses a slot that already holds a value.
     */
    public void addSample(int sampleId, SeriesKey key, String sample) {
        if (sampleIndex < sampleId) {
            throw new IllegalArgumentException("BeginNewSample not called. Index " + sampleId + " is not valid.");
        }
        data.addSample(sampleId, key, sample);
    }

    private static String[] splitLineToColumns(String line) {
        line = line.trim();
        if (line.length() == 0) {
            return new String[0];
        }
        return line.split(";");
    }

    /**
     * Adds the row's stored seconds, truncated to whole nanoseconds, to startNanos; a row with no
     * time reads as 0 seconds and gives startNanos.
     */
    public long getRunTimeNanos(int sampleId) {
        double seconds = getSampleSecondsSinceStart(sampleId);
        long sampleNanos = (long) (seconds * NANOS_IN_SEC);
        long absoluteNanos = startNanos + sampleNanos;

        logger.trace("getRunTimeNanos sampleId{}, sample time from to run start: {}s, in System.getNanos():{}ns",
                sampleId, seconds, absoluteNanos);

        return absoluteNanos;
    }

    private double getSampleSecondsSinceStart(int sampleId) {
        String seconds = data.getValue(RunTimeSeriesKey.INSTANCE, sampleId, "0");
        return Double.parseDouble(seconds);
    }

    public long getRunTimeNanosForLastEvent(final BenchmarkEventType eventType) {
        // Each stored event text is parsed back into an Event to compare its type; with no match
        // the run start is returned.
        final int sampleId = data.findLastMatchingSampleId(EventSeriesKey.INSTANCE, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable final String input) {
                if (input == null) {
                    return false;
                }
                final Event event = new Event(input);
                return event.getType() == eventType;
            }
        });
        if (sampleId < 0) {
            logger.trace("getRunTimeNanosForLastEvent({}), sampleId with event type not found.", eventType);
            return startNanos;
        }

        return getRunTimeNanos(sampleId);
    }

    public long getStartNanos() {
        return startNanos;
    }

    public long getRunTimeNanosForFirstEvent(final BenchmarkEventType eventType) {
        final int sampleId = data.findFirstMatchingSampleId(EventSeriesKey.INSTANCE, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable final String input) {
                if (input == null) {
                    return false;
                }
                final Event event = new Event(input);
                return event.getType() == eventType;
            }
        });
        if (sampleId < 0) {
            logger.trace("getRunTimeNanosForFirstEvent({}), sampleId with event type not found.", eventType);
            return startNanos;
        }

        return getRunTimeNanos(sampleId);
    }

    public void fixSampleTime(String eventName, String benchmarkId, double secondsOffset) {
        if (getMonitoringData() != null) {
            getMonitoringData().fixEventTime(eventName, benchmarkId, secondsOffset);
        }
    }

    public void addSeries(SeriesKey newSampleSeriesKey, List<String> sampleTimeList, List<String> newSampleSeries) {
        getMonitoringData().updateSeries(newSampleSeriesKey, sampleTimeList, newSampleSeries);

    }
}
