/*
 * Collects system info, FPS readings and workload events for a benchmark run into a
 * MonitoringDataManager and writes them to a CSV file, plus an optional raw JSON file. System info
 * passes through a DataBuffer, which at intervals yields a HiLoSystemInfo whose high, low and
 * average values fill one new sample row. FPS values either get their own row or wait to be
 * attached to the next average row. Each flush processes pending records, writes the CSV, then
 * rebuilds the manager from the file's first rows. Most entry points are synchronized on the
 * instance, and latestSystemInfo is volatile for the unsynchronized readers.
 */
package com.nornetec.flamenco.controller.system;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.csv.CsvReader;
import com.nornetec.arielle.csv.CsvWriter;
import com.nornetec.arielle.model.FpsData;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.PowerSourceType;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.systeminfo.ThermalData;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.MonitoringDataManager;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.BatterySeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuCoreSeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuLoadSeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuSeriesKey;
import com.nornetec.arielle.monitoring.keys.GpuSeriesKey;
import com.nornetec.arielle.monitoring.keys.PowerSourceSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.nornetec.arielle.monitoring.keys.ThermalZoneSeriesKey;
import com.nornetec.arielle.monitoring.keys.VariantSeriesKey;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitoringDataService implements IWorkloadEventService {
    /**
     * Shared Jackson mapper that turns FPS JSON strings into FpsData.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private static final Logger logger = LoggerFactory.getLogger(MonitoringDataService.class);

    /**
     * Upper bound on rows read back from the start of the CSV after each flush, passed to
     * CsvReader.parseMonitoringData.
     */
    static final int PREREAD_OLD_MONITORING_DATA_FROM_START = 100;

    private static final String START_TIME = "startTime";

    /**
     * Every series key built in this class carries this interval sampling info.
     */
    private static final SamplingInfo SAMPLING_INFO =
            new SamplingInfo(SamplingInfoTypeEnum.INTERVAL, 1000);

    /**
     * Not final because resetMonitoringData and restorePartialMonitoringData both replace it; all
     * samples and events go into the current instance.
     */
    private MonitoringDataManager monitoringDataManager;

    // Latest system info received from collector
    private volatile SystemInfo latestSystemInfo = SystemInfo.getInvalidInstance();

    // Buffers incoming system info records received from collector at high rate,
    // processes and stores average records at lower rate
    private final DataBuffer<SystemInfo> dataBuffer = new DataBuffer<>(new SystemInfoDataProcessor());

    /**
     * Application files directory, used only to build the temp file paths below.
     */
    private final File internalStorageDir;
    private final File monitoringDataFile;
    @Nullable private final File monitoringDataBackupFile;  // Local copy of monitoringDataFile done on each flush

    /**
     * Stored only with the AVERAGE variant, and read back by that variant in
     * receiveSystemInfoEvent for the raw JSON.
     */
    private static final SeriesKey BATTERY_LEVEL =
        new BatterySeriesKey(SAMPLING_INFO, DataSourceType.CPU_ID, VariableType.BATTERY_LEVEL);

    /**
     * Also a battery key; store divides its value by ten before adding it.
     */
    private static final SeriesKey TEMPERATURE =
        new BatterySeriesKey(SAMPLING_INFO, DataSourceType.CPU_ID, VariableType.BATTERY_TEMPERATURE);

    /**
     * Added as the first series of every fresh MonitoringData in resetMonitoringData.
     */
    private static final SeriesKey FPS_KEY = new GpuSeriesKey(
            SAMPLING_INFO, DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND, "memory"
    );

    /**
     * Static, so one key per thermal zone name is shared by every instance of this class; filled
     * lazily by getThermalZoneSeriesKey.
     */
    private static final Map<String, SeriesKey> thermalZoneKeysMap = new HashMap<>();

    /**
     * -1 means no FPS value outside BDP logging has arrived yet; any value of zero or more is
     * added to each average row.
     */
    private float latestFpsValue = -1;

    // The time at which this class was constructed
    private final long startTime;

    // The number of rows read from previous CSV file backup
    private int oldMonitoringDataRows;

    /**
     * Null when no raw JSON file was given; every use checks for that first.
     */
    @Nullable
    private final RawMonitoringDataManager rawMonitoringDataManager;

    /**
     * Keeps thermal values short, e.g. 36.456 is written as "36.46".
     */
    private final NumberFormat thermalTempFormat;

    /**
     * Ends with resetMonitoringData, so a usable manager with the FPS column exists before any
     * event arrives.
     */
    public MonitoringDataService(Context context, File monitoringDataFile, @Nullable File monitoringDataBackUpFile,
                                 @Nullable File rawMonitoringDataJsonFile)
    {
        internalStorageDir = context.getFilesDir();
        this.monitoringDataFile = monitoringDataFile;
        this.monitoringDataBackupFile = monitoringDataBackUpFile;

        logger.debug("Monitoring data file: {}", monitoringDataFile.getPath());
        logger.debug("Monitoring data backup file: {}",
                     monitoringDataBackUpFile != null ?
                             monitoringDataBackUpFile.getPath() :
                             "null");
        logger.debug("Raw Monitoring data json: {}",
                rawMonitoringDataJsonFile != null ?
                        rawMonitoringDataJsonFile.getPath() : "null");
        // Run start for every MonitoringDataManager this instance creates; it is not reset by
        // onStartBenchmark.
        startTime = System.nanoTime();

        rawMonitoringDataManager = rawMonitoringDataJsonFile != null ?
                new RawMonitoringDataManager(rawMonitoringDataJsonFile): null;

        // Locale.US fixes the decimal separator as a point.
        thermalTempFormat = NumberFormat.getNumberInstance(Locale.US);
        thermalTempFormat.setMaximumFractionDigits(2);

        resetMonitoringData();
    }

    /**
     * Records the info, and only when recordMonitoringData returns a row index above zero and a
     * raw manager exists does it copy that row's run time, average battery level and power source
     * type into the raw data.
     */
    @Override public synchronized void receiveSystemInfoEvent(SystemInfo si) {
        logger.debug("monitoringdataservice " + monitoringDataFile.getName() + " received systeminfoevent");
        int sample = recordMonitoringData(si);
        if (sample > 0 && rawMonitoringDataManager != null) {
            // This is a kind of special logic for raw monitoring data, that will find values for
            // battery level and time since the beginning of the run to store into the json
            // file. Custom logic for modifying this data might need to be written into this section.
            // Also powersource data is considerably downsampled before stored into the json, and
            // thus custom rules might be needed for it should the basic 10% rules be insufficient.
            MonitoringData data = monitoringDataManager.getMonitoringData();
            Map<SeriesKey, Series> map = data.getSeriesMap();
            // Run time of the row just written, taken from the run-time series that the manager
            // keeps.
            Float timeInSeconds = map.get(RunTimeSeriesKey.INSTANCE).getFloatValue(sample);
            VariantSeriesKey key = new VariantSeriesKey(DataVariant.AVERAGE, BATTERY_LEVEL);
            Series s = map.get(key);
            if (s != null) {
                Float batteryPercentage = s.getFloatValue(sample);
                // A NaN in either value skips the battery entry, so no incomplete point reaches
                // the JSON.
                if (!timeInSeconds.isNaN() && !batteryPercentage.isNaN()) {
                    // intValue truncates the battery level, e.g. 87.6 becomes 87.
                    rawMonitoringDataManager.addRawEntry(key, UnitType.SECONDS, timeInSeconds,
                            UnitType.BATTERY_PERCENTAGE, batteryPercentage.intValue());
                }
            }
            // Read from the incoming record, not from the averaged row; a null type is recorded as
            // UNKNOWN.
            PowerSourceType type = si.getPowerSource().getType();
            if (type == null) {
                type = PowerSourceType.UNKNOWN;
            }
            Integer typeId = type.getAndroidId();
            PowerSourceSeriesKey pkey = new PowerSourceSeriesKey(SAMPLING_INFO);
            // The 0.1 argument is the 10% rule described above, which downsamples the power source
            // entries.
            rawMonitoringDataManager.addRawEntryIfChanged(pkey, UnitType.SECONDS,
                    timeInSeconds, UnitType.UNITLESS,typeId,  0.1);
        }
    }

    /**
     * Parses the JSON string into FpsData and handles it like the object overload; unreadable
     * input is logged and dropped.
     */
    @Override public synchronized void receiveFpsEvent(String data) {
        try {
            logger.debug("monitoringdataservice " + monitoringDataFile.getName() + " received fpsevent");
            FpsData fpsData = mapper.readValue(data, FpsData.class);

            // BDP-logged FPS gets a row of its own holding only the FPS column; otherwise the
            // value waits for the next average row.
            if (fpsData.isBdpLogged()) {
                // TODO: Store timestamp in FPS data
                int sample = monitoringDataManager.beginNewSample();
                monitoringDataManager.addSample(sample, FPS_KEY, String.valueOf(fpsData.getFps()));
            } else {
                latestFpsValue = fpsData.getFps();
            }
        } catch (IOException e) {
            logger.error("could not read event as fps data message", e);
        }
    }

    /**
     * A null FpsData is ignored.
     */
    @Override public synchronized void receiveFpsEvent(FpsData fpsData) {
        if (fpsData == null) {
            return;
        }

        logger.debug("monitoringdataservice " + monitoringDataFile.getName() + " received fpsevent");

        if (fpsData.isBdpLogged()) {
            // TODO: Store timestamp in FPS data
            int sample = monitoringDataManager.beginNewSample();
            monitoringDataManager.addSample(sample, FPS_KEY, String.valueOf(fpsData.getFps()));
        } else {
            latestFpsValue = fpsData.getFps();
        }
    }

    /**
     * Not synchronized itself, but recordEvent is; any exception is logged and not rethrown.
     */
    @Override public void receiveWorkloadEvent(Event event) {
        try {
            logger.debug("monitoringdataservice " + monitoringDataFile.getName() + " received workloadevent");
            logger.info("Received workload event: " + event);

            recordEvent(event);
        } catch (Exception e) {
            logger.error("could not handle event", e);
        }
    }

    /**
     * Wraps the raw string in an Event and takes the same path as the object overload.
     */
    @Override public void receiveWorkloadEvent(String event) {
        receiveWorkloadEvent(new Event(event));
    }

    /**
     * Records given system info.
     */
    public synchronized int recordMonitoringData(SystemInfo si) {
        // Read once, because the volatile field is overwritten below while the previous record is
        // still needed.
        SystemInfo latest = latestSystemInfo;
        // Older records are rejected with -1; a record with an equal timestamp is accepted.
        if (latest.getRelativeTimestampNs() > si.getRelativeTimestampNs()) {
            logger.warn("Rejecting received system info that is older than previous {} > {}",
                         latest.getRelativeTimestampNs(), si.getRelativeTimestampNs());
            return  -1;
        }
        latestSystemInfo = si;
        // latestSystemInfo is the same object as si, so si accumulates the previous record before
        // it is buffered.
        latestSystemInfo.accumulate(latest);

        dataBuffer.record(si);

        // Returns the new row index when the buffer decides to process, otherwise -1.
        if (dataBuffer.isTimeToProcessRecords()) {
            return processDataBufferRecords();
        }
        return -1;
    }

    /**
     * Process accumulated records and append the result into the current part.
     */
    private int processDataBufferRecords() {
        // Stays -1 when the buffer holds nothing, so no empty row is started.
        int index = -1;
        if (dataBuffer.isHavingData()) {
            // The cast relies on the SystemInfoDataProcessor given to the buffer returning a
            // HiLoSystemInfo.
            HiLoSystemInfo hiLo = (HiLoSystemInfo) dataBuffer.processRecords();

            // Record high, low and average data

            index = monitoringDataManager.beginNewSample();

            // High and low come from the HiLoSystemInfo getters, while the average is the
            // HiLoSystemInfo itself.
            store(index, hiLo.getHigh(), DataVariant.HIGH);
            store(index, hiLo.getLow(), DataVariant.LOW);
            store(index, hiLo, DataVariant.AVERAGE);

            // Store latest fps value to average sample
            if (latestFpsValue >= 0) {
                // latestFpsValue is never cleared, so the same FPS value goes into every later
                // average row until a new one arrives.
                monitoringDataManager.addSample(index, FPS_KEY, String.valueOf(latestFpsValue));
            }
        }
        return index;
    }

    /**
     * Writes one variant of a record into row index: per-CPU load and average frequency for every
     * variant, plus battery, per-core frequency and thermal values only for AVERAGE.
     */
    private void store(int index, SystemInfo si, DataVariant dataVariant) {
        ImmutableList<CpuData> cpus = si.getCpus();
        for (int i = 0, cpusSize = cpus.size(); i < cpusSize; i++) {
            CpuData cpuData = cpus.get(i);

            // The CPU position i goes into the load key, giving each CPU entry its own load
            // column.
            CpuLoadSeriesKey cpuLoadSeriesKey = new CpuLoadSeriesKey(SAMPLING_INFO,
                    DataSourceType.CPU_ID,
                    VariableType.CPU_LOAD,
                    i);

            VariantSeriesKey variantLoadSeriesKey = new VariantSeriesKey(dataVariant, cpuLoadSeriesKey);

            CpuSeriesKey cpuSeriesKey = new CpuSeriesKey(SAMPLING_INFO,
                    DataSourceType.CPU_ID,
                    VariableType.CPU_FREQUENCY);

            VariantSeriesKey variantSeriesKey = new VariantSeriesKey(dataVariant, cpuSeriesKey);

            monitoringDataManager.addSample(index, variantLoadSeriesKey, String.valueOf(cpuData.getLoadPercentage()));
            // Average of the core frequencies, in MHz as the getter name gives it.
            monitoringDataManager.addSample(index, variantSeriesKey, String.valueOf(cpuData.getAvgOfCoreFrequenciesMhz()));
            logger.debug("monitoring test, avgOfCoreFrequencies: " + String.valueOf(cpuData.getAvgOfCoreFrequenciesMhz()));
        }

        // Store these only for Average data variant, otherwise they will have redundant data
        if (dataVariant == DataVariant.AVERAGE) {
            VariantSeriesKey variantSeriesKey = new VariantSeriesKey(dataVariant, BATTERY_LEVEL);
            monitoringDataManager.addSample(index, variantSeriesKey,
                    String.valueOf(si.getBattery().getLevel()));

            variantSeriesKey = new VariantSeriesKey(dataVariant, TEMPERATURE);
            // The raw battery temperature is divided by ten, e.g. 345 is stored as 34.5.
            monitoringDataManager.addSample(index, variantSeriesKey,
                    String.valueOf(si.getBattery().getTemperature() / 10.D));

            for (int j = 0; j < cpus.size(); j++) {
                CpuData cpuData = cpus.get(j);
                int[] coreFrequencies = cpuData.getCoreFrequenciesHz();
                // CPU entries without a core frequency array add no per-core columns.
                if (coreFrequencies == null) {
                    continue;
                }
                for (int k = 0; k < coreFrequencies.length; k++) {
                    // Convert core frequencies to kHz
                    double freq = ((double) coreFrequencies[k]) / 1000.0;
                    // Each core of each CPU gets its own column; e.g. 1,800,000 Hz is stored as
                    // 1800.0.
                    CpuCoreSeriesKey cpuCoreSeriesKey = new CpuCoreSeriesKey(SAMPLING_INFO,
                            DataSourceType.CPU_ID, VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY, j, k);
                    variantSeriesKey = new VariantSeriesKey(dataVariant, cpuCoreSeriesKey);
                    monitoringDataManager.addSample(index, variantSeriesKey, String.valueOf(freq));
                    logger.debug("monitoring test, coreFrequencies: " + String.valueOf(freq));
                }
            }

            // Thermal zones are keyed by type through the cache and always use the AVERAGE
            // variant.
            for (ThermalData td : si.getThermalData()) {
                // At most two decimals, with a point as the decimal separator whatever the locale.
                String val = thermalTempFormat.format(td.getTemperature());
                monitoringDataManager.addSample(
                        index, getThermalZoneSeriesKey(td.getType()), val
                );
                logger.debug("monitoring test, thermal data: {} , temp {}", td.getType(), val);
            }
        }
    }

    /**
     * The header is written only while the series keys are unlocked, which is when the file is
     * truncated; once they are locked, rows are appended to the existing file.
     */
    private void writeToCsv() {
        MonitoringData monitoringData = monitoringDataManager.getMonitoringData();

        boolean writeHeader = monitoringData.isSeriesKeysLocked() == false;
        logger.info("Writing CSV with {} columns, {} rows, write header: {}, to {}, keys:{}",
                monitoringData.getSeriesMap().size(),
                monitoringData.getSampleCount(),
                writeHeader,
                monitoringDataFile,
                monitoringData.getSeriesKeys());

        // Copies the file as it was before this write; a failed copy is only logged so the write
        // still happens.
        if (monitoringDataBackupFile != null) {
            try {
                // Backup old file
                Files.copy(monitoringDataFile, monitoringDataBackupFile);
            } catch (IOException e) {
                // Do not crash because of this
                logger.error("could not save backup file monitoring.csv", e);
            }
        }

        final FileOutputStream fos;
        final CsvWriter csvw;
        try {
            boolean append = !writeHeader;
            // append is false only when the header is written, so that write replaces any earlier
            // file contents.
            fos = new FileOutputStream(monitoringDataFile, append);
            // A missing or unwritable file becomes a RuntimeException that escapes
            // flushMonitoringData.
            csvw = new CsvWriter(fos, monitoringData);
        } catch (FileNotFoundException e) {
            logger.error("could not create file {}", "monitoring.csv", e);
            throw new RuntimeException(e);
        }

        try {
            if (writeHeader) {
                csvw.writeHeader();
            }

            // Passes the number of rows read back from the file by the last restore, or 0 after a
            // reset.
            csvw.writeData(oldMonitoringDataRows);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // The stream is closed even if writing failed; a failure to close is only logged.
                fos.close();
            } catch (IOException e) {
                logger.error("Closing csv", e);
            }
        }
    }

    /**
     * Rebuilds the manager from the first rows of the CSV just written, so series columns that
     * have appeared stay defined even when some metrics are not yet available again.
     */
    private void restorePartialMonitoringData() {
        // Old data is fetched to have data for series columns
        // in a situation where all metrics are not initially available.
        File file = monitoringDataFile;
        // Throws IllegalStateException if the file is missing, which is why this must run after
        // writeToCsv.
        Preconditions.checkState(file.exists(), "This method assumes csv file was written previously.");

        MonitoringData data;
        try {
            data = new CsvReader(file)
                    .parseMonitoringData(PREREAD_OLD_MONITORING_DATA_FROM_START);

            // Kept for the next writeToCsv call.
            oldMonitoringDataRows = data.getSampleCount();
            logger.info("MonitoringData restored from previous CSV file with {} columns and {} rows",
                        data.getSeriesKeys().size(), oldMonitoringDataRows);
        } catch (IOException e) {
            throw new RuntimeException("Reading previously written CSV file failed " + file, e);
        }

        // Replaces the manager, so in-memory samples not among the rows read back are dropped; the
        // run start stays the construction time.
        monitoringDataManager = new MonitoringDataManager(data, getRunStartTimeNanos());
    }

    /**
     * Flushing is put off while the header cannot be fixed yet: the keys are unlocked and the
     * buffer has never held system info.
     */
    @Override public synchronized void flushMonitoringData() {
        if (monitoringDataManager.getMonitoringData().isSeriesKeysLocked() == false
                && dataBuffer.getDataTotal() == 0) {
            // We have nothing but fps data. We should have buffered other data also to have
            // CSV header determined.
            logger.info("flushMonitoringData: Deferring. We must have buffered monitoring data so CSV header is determined.");
        } else {
            logger.info("flushMonitoringData " + monitoringDataFile.getName());

            // Process any pending unprocessed records
            processDataBufferRecords();
            // Order matters: pending records must be in the manager before the write, and the
            // restore needs the file the write creates.
            writeToCsv();
            restorePartialMonitoringData();
            if (rawMonitoringDataManager != null) {
                rawMonitoringDataManager.writeJsonFile();
            }
        }
    }

    @Override public synchronized void close() {
        // Nothing needs to be closed at the moment.
    }

    /**
     * Not synchronized; acts on whichever record is current at the time of the call.
     */
    @Override public void resetMaxDetectedPowerSourceType() {
        latestSystemInfo.getPowerSource().resetMaxDetectedType();
    }

    @Override public synchronized void recordEvent(Event event) {
        monitoringDataManager.addEvent(event);
    }

    /**
     * Starts a new run's data, while the run start time stays the construction time.
     */
    @Override public synchronized void onStartBenchmark() {
        resetMonitoringData();
    }

    @Override
    public SystemInfo getLatestSystemInfo() {
        return latestSystemInfo;
    }

    /**
     * Run time, in nanoseconds per the method name, of the last event of this type in the current
     * manager.
     */
    @Override public long getLastEventNanos(BenchmarkEventType event) {
        return monitoringDataManager.getRunTimeNanosForLastEvent(event);
    }

    /**
     * Builds a fixed path under the files directory on each call; no file is created here.
     */
    @Override public synchronized File getMonitoringDataTempCsvFile() {
        return new File(internalStorageDir, "wes_temp_monitoring_data.csv");
    }

    @Override public synchronized File getRawMonitoringDataTempJsonFile() {
        return new File(internalStorageDir, "wes_temp_raw_monitoring_data.json");
    }

    @Override public long getFirstEventNanos(BenchmarkEventType event) {
        return monitoringDataManager.getRunTimeNanosForFirstEvent(event);
    }

    /**
     * Passes the size straight to the buffer, which decides when records get processed.
     */
    @Override public void configureDataBuffer(int size) {
        dataBuffer.configure(size);
    }


    /**
     * Clears the buffer and seeds it with the last valid record so the first row still gets system
     * columns, then starts new data holding only the FPS series.
     */
    private void resetMonitoringData() {
        logger.info("resetMonitoringData");

        // Clear buffered data from previous run
        dataBuffer.reset();
        // Make sure buffer is not empty since we always want system column data
        if (latestSystemInfo.isValid()) {
            dataBuffer.record(latestSystemInfo);
        }

        MonitoringData data = new MonitoringData();
        data.addSeries(FPS_KEY);

        monitoringDataManager = new MonitoringDataManager(data, getRunStartTimeNanos());
        // No row of the new run's CSV has been read back yet.
        oldMonitoringDataRows = 0;
    }

    /**
     * Same value as getStartNanos; used when a manager is created.
     */
    private long getRunStartTimeNanos() {
        return startTime;
    }

    public long getStartNanos() {
        return startTime;
    }

    @Override
    public void fixSampleTime(String eventName, String if_sym, double diff) {
        // Delegates to the current manager, which is replaced on reset and after each flush.
        monitoringDataManager.fixSampleTime(eventName, if_sym, diff);
    }

    @Override
    public synchronized void addSeries(SeriesKey seriesKey, List<String> times, List<String> vals) {
        // Synchronized so it cannot interleave with a flush replacing the manager.
        monitoringDataManager.addSeries(seriesKey, times, vals);
    }

    @Override
    public void addRawSeries(SeriesKey seriesKey, RawMonitoringSeries rawMonitoringSeries) {
        // Ignored when no raw JSON file was configured.
        if (rawMonitoringDataManager != null) {
            rawMonitoringDataManager.addRawSeries(seriesKey, rawMonitoringSeries);
        }
    }

    @NonNull
    private SeriesKey getThermalZoneSeriesKey(String zone) {
        // The first call for a zone creates an AVERAGE thermal key, and later calls return that
        // same instance.
        if (thermalZoneKeysMap.containsKey(zone)) {
            return thermalZoneKeysMap.get(zone);
        }
        else {
            VariantSeriesKey key = new VariantSeriesKey(DataVariant.AVERAGE,
                    new ThermalZoneSeriesKey(zone,
                            VariableType.THERMAL_ZONE_TEMPERATURE,
                            DataSourceType.SYSFS,
                            SAMPLING_INFO)
            );
            thermalZoneKeysMap.put(zone, key);
            return key;
        }
    }


}
