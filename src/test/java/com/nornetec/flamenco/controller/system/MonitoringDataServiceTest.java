/*
 * Feeds MonitoringDataService hand-built SystemInfo samples and events under Robolectric, then
 * reads back the CSV it writes, either through CsvReader or as plain text. Samples arrive through
 * receiveSystemInfoEvent and reach the file on flushMonitoringData. Every service is created
 * through newService, which calls configureDataBuffer(1). The tests check three things: after
 * onStartBenchmark, the file holds only the new run's rows; temperatures keep a decimal point
 * under a comma locale; and the first and last times of an event type cover all recorded
 * occurrences.
 */
package com.nornetec.flamenco.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornetec.arielle.csv.CsvReader;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.systeminfo.ThermalData;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.Event;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The monitoring CSV as a run writes it: system info rows, thermal values and event times.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringDataServiceTest {

    /**
     * Gives each test its own empty monitoring.csv.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondRunsCsvKeepsAllItsRows() throws Exception {
        File csv = tmp.newFile("monitoring.csv");
        MonitoringDataService service = newService(csv);
        // Three samples at 30 degrees, so the first flush should give three rows.
        for (int i = 0; i < 3; i++) {
            service.receiveSystemInfoEvent(systemInfo(30));
        }
        service.flushMonitoringData();
        assertEquals(3, new CsvReader(csv).parseMonitoringData(100).getSampleCount());

        // Starting a new benchmark and setting up the buffer again means the file afterwards
        // counts only this run's two samples, 2 and not 3 + 2 = 5.
        service.onStartBenchmark();
        service.configureDataBuffer(1);
        service.receiveSystemInfoEvent(systemInfo(31));
        service.receiveSystemInfoEvent(systemInfo(32));
        service.flushMonitoringData();

        assertEquals(2, new CsvReader(csv).parseMonitoringData(100).getSampleCount());
    }

    @Test
    public void temperaturesAreWrittenWithADecimalPointInAnyLocale() throws Exception {
        // The default locale is saved and set to one whose decimal separator is a comma, then
        // restored in finally so other tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            File csv = tmp.newFile("monitoring.csv");
            MonitoringDataService service = newService(csv);
            service.receiveSystemInfoEvent(systemInfo(36.25));
            service.flushMonitoringData();

            String text = Files.asCharSource(csv, Charsets.UTF_8).read();
            // 36.25 must appear with a point, not as 36,25.
            assertTrue(text, text.contains("36.25"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void firstAndLastEventTimesAreTheEarliestAndLatestEvents() throws Exception {
        MonitoringDataService service = newService(tmp.newFile("monitoring.csv"));
        // The same event object is recorded twice, so only the recording times tell the two apart.
        Event begin = new Event(BenchmarkEventType.BEGIN_WORKLOAD_INIT, WorkloadSetTypeEnum.UNKNOWN, WorkloadType.UNKNOWN, 0, 0);
        service.recordEvent(begin);
        // The sleep is 50 ms, but the check asks only for 40 ms (40_000_000 ns), leaving slack for
        // timer granularity.
        Thread.sleep(50);
        service.recordEvent(begin);

        long first = service.getFirstEventNanos(BenchmarkEventType.BEGIN_WORKLOAD_INIT);
        long last = service.getLastEventNanos(BenchmarkEventType.BEGIN_WORKLOAD_INIT);
        assertTrue(first + " < " + last, last - first >= 40_000_000L);
    }

    private static MonitoringDataService newService(File csv) {
        // Built from the Robolectric application with the given CSV file as its output.
        MonitoringDataService service = new MonitoringDataService(RuntimeEnvironment.getApplication(), csv, null, null);
        service.configureDataBuffer(1);
        return service;
    }

    /**
     * One sample with a single thermal zone named "cpu" at the given temperature, with timestamps
     * set first.
     */
    private static SystemInfo systemInfo(double thermalZoneTemperature) {
        SystemInfo info = new SystemInfo();
        info.updateTimestamps();
        info.setThermalData(ImmutableList.of(new ThermalData("cpu", thermalZoneTemperature)));
        return info;
    }
}
