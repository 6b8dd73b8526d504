/*
 * Declares a service for collecting data during a benchmark run: workload, FPS and system-info
 * events arrive through the receive methods, series and raw series can be added, and monitoring
 * data can be flushed or exposed as temporary CSV and JSON files. The interface fixes no call
 * order or implementation.
 */
package com.nornetec.flamenco.controller.system;

import com.nornetec.arielle.model.FpsData;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;

import java.io.File;
import java.util.List;

public interface IWorkloadEventService {

    void flushMonitoringData();

    SystemInfo getLatestSystemInfo();

    void receiveSystemInfoEvent(SystemInfo latestSystemInfo);

    long getFirstEventNanos(BenchmarkEventType eventType);

    long getLastEventNanos(BenchmarkEventType eventType);

    /**
     * The argument is an interval in seconds; how it becomes a buffer setting is left to
     * implementations.
     */
    void configureDataBuffer(int intervalSeconds);

    /**
     * Each receive method has two overloads, one taking a plain string and one taking the full
     * event or data object.
     */
    void receiveWorkloadEvent(String name);
    void receiveWorkloadEvent(Event workloadEvent);

    void recordEvent(Event event);

    void receiveFpsEvent(String seriesKey);
    void receiveFpsEvent(FpsData fpsData);

    File getMonitoringDataTempCsvFile();

    File getRawMonitoringDataTempJsonFile();

    void onStartBenchmark();

    void addSeries(SeriesKey seriesKey, List<String> categories, List<String> series);

    void addRawSeries(SeriesKey seriesKey, RawMonitoringSeries series);

    void fixSampleTime(String seriesId, String pointId, double max);

    void resetMaxDetectedPowerSourceType();

    void close();
}
