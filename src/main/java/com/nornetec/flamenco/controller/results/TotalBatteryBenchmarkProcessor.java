/*
 * Turns the raw data of a completed full battery run, left in a temporary folder, into a stored
 * result, and reports the outcome through an RxJava SingleEmitter. processPendingBatteryResult
 * reads the run-state XML, then the monitoring CSV with a fallback to its backup, finds start and
 * end times, appends an end-of-workload event and rewrites the CSV. It then finds start and end
 * battery levels, adds the four values to the workload result, integrates that into the run state
 * and builds the result zip. A failing step logs, calls onError and stops, so onSuccess follows
 * only a full pass. The runState and workloadResult fields are shared with subclasses, and
 * runState is set before readMonitoringData runs.
 */
package com.nornetec.flamenco.controller.results;

import android.support.annotation.Nullable;

import com.nornetec.arielle.csv.CsvWriter;
import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.controller.benchmark.BmRunStateHelper;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.Math2;

import io.reactivex.SingleEmitter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class TotalBatteryBenchmarkProcessor {
    private static final Logger logger = LoggerFactory.getLogger(TotalBatteryBenchmarkProcessor.class);
    /**
     * Set by processPendingBatteryResult from bm_run_state.xml before any monitoring data is read,
     * so overriding readMonitoringData methods can use it.
     */
    protected BenchmarkRunState runState;
    /**
     * Left null here. When no subclass has set it, integrateWorkloadResult creates
     * WorkloadResult(1, Status.OK) and stores it in this field, and later calls on this instance
     * reuse that object.
     */
    protected WorkloadResult workloadResult;

    public void processPendingBatteryResult(SingleEmitter<BatteryResultZip> emitter, MyDeviceInfo myDeviceInfo) {
        String dataDirPath = BmRunStateHelper.getTemporaryDataFolderForCompleteBatterTest();
        File monitoringDataFile = new File(dataDirPath, "monitoring_data_last.csv");
        // The backup CSV in the same folder is read only when the main file cannot be parsed.
        File monitoringDataBackupFile = new File(dataDirPath, "monitoring_data_backup.csv");
        try {
            runState = readRunState(dataDirPath);
        } catch (Exception e) {
            logger.error("Failed reading run state", e);
            emitter.onError(e);
            return;
        }

        MonitoringData monitoringData = null;
        try {
            // A failure on the main file only logs a warning and tries the backup; only a failure
            // on the backup too ends processing with onError.
            monitoringData = readMonitoringData(monitoringDataFile);
        } catch (Exception e1) {
            logger.warn("Failed reading last monitoring data file", e1);
            try {
                monitoringData = readMonitoringData(monitoringDataBackupFile);
                // From here on the backup path is used, so the rewritten CSV and the zip both
                // refer to the file that was actually read.
                monitoringDataFile = monitoringDataBackupFile;
            } catch (Exception e2) {
                logger.error("Failed reading backup monitoring data file", e2);
                emitter.onError(e2);
                return;
            }
        }

        File jsonMonitoringFile = new File(dataDirPath, "RawMonitoringDataFlamenco.json");
        // The raw JSON monitoring file is optional: a missing or unreadable file becomes null and
        // is passed on as null to the zip builder.
        if (!jsonMonitoringFile.exists() || !jsonMonitoringFile.canRead()) {
            jsonMonitoringFile = null;
        }
        float startTime;
        float endTime;
        try {
            float[] startAndEndTimes = findStartAndEndTimes(monitoringData);
            startTime = startAndEndTimes[0];
            endTime = startAndEndTimes[1];
        } catch (Exception e) {
            logger.error("Failed finding start and end time of workload", e);
            emitter.onError(e);
            return;
        }

        logger.debug("Battery benchmark - startTime {} - endTime {}", startTime, endTime);

        try {
            // The end event has to be in the monitoring data before the CSV is written, otherwise
            // the rewritten file would not contain it.
            addEndWorkloadEvent(runState, monitoringData, new float[]{startTime, endTime});
        } catch (Exception e) {
            logger.error("Failed adding end of workload event", e);
            emitter.onError(e);
            return;
        }

        try {
            // Overwrites the same file that was read, so the CSV later packed into the result
            // includes the appended event sample.
            writeMonitoringDataCsv(monitoringData, monitoringDataFile);
        } catch (Exception e) {
            logger.error("Failed writing monitoring data csv", e);
            emitter.onError(e);
            return;
        }

        float startBatteryLevel;
        float endBatteryLevel;
        try {
            float[] startAndEndLevels = findStartAndEndBatteryLevels(monitoringData);
            startBatteryLevel = startAndEndLevels[0];
            endBatteryLevel = startAndEndLevels[1];
        } catch (Exception e) {
            logger.error("Failed finding start and end level of battery", e);
            emitter.onError(e);
            return;
        }

        logger.debug("Battery benchmark - startBattery {} - endBattery {}", startBatteryLevel, endBatteryLevel);

        try {
            integrateWorkloadResult(runState, new float[]{startTime, endTime},
                    new float[]{startBatteryLevel, endBatteryLevel});
        } catch (Exception e) {
            logger.error("Failed integrating workload result into run state", e);
            emitter.onError(e);
            return;
        }

        BatteryResultZip result;
        try {
            result = finalizeResultAndBuildZipFile(runState, monitoringDataFile, jsonMonitoringFile, myDeviceInfo);
        } catch (Exception e) {
            logger.error("Failed finalizing workload result and creating zip file", e);
            emitter.onError(e);
            return;
        }

        emitter.onSuccess(result);
    }

    /**
     * The stream is closed in finally even when CsvWriter throws, and the exception still
     * propagates to the caller.
     */
    private void writeMonitoringDataCsv(MonitoringData monitoringData, File monitoringDataFile) throws Exception {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(monitoringDataFile));
            new CsvWriter(bos, monitoringData).write();
        } finally {
            JavaUtil.close(bos);
        }
    }

    private BatteryResultZip finalizeResultAndBuildZipFile(BenchmarkRunState runState,
                                                           File monitoringDataFile,
                                                           @Nullable File jsonMonitoringFile,
                                                           MyDeviceInfo myDeviceInfo) throws Exception {
        // Returned with neither field set here when the run state needs no finalization or when no
        // result file was created.
        BatteryResultZip batteryResultZip = new BatteryResultZip();
        if (BmRunStateHelper.shouldFinalizeResult(runState)) {
            BmRunStateHelper.finalizeResult(runState, null);
            File resultFile = BenchmarkResultStorageUtil.createResultFile(BaseApplication.get(), runState,
                    monitoringDataFile, jsonMonitoringFile, myDeviceInfo);

            // A single recorded run error takes precedence over the result file: the error is
            // returned and the created file is neither submitted nor stored.
            BenchmarkRunError error = runState.findSingleError();
            if (error != null) {
                BmRunError bmRunError = BmRunError.getError(error);
                logger.debug("sending back also error message: {}", bmRunError);
                batteryResultZip.bmRunError = bmRunError;
                batteryResultZip.resultDbEntry = null;
            } else {
                if (resultFile != null) {
                    // Submits and stores the created zip for the test taken from the run state,
                    // and hands the resulting database entry back to the caller.
                    BenchmarkResultDbEntry dbEntry = BmRunStateHelper.submitAndStoreResultFromZipFile(
                            BmRunStateHelper.getTestFromRunState(runState), resultFile.getPath());

                    batteryResultZip.bmRunError = null;
                    batteryResultZip.resultDbEntry = dbEntry;

                }
            }
        }
        return batteryResultZip;
    }

    private WorkloadResult integrateWorkloadResult(BenchmarkRunState runState, float[] startAndEndTimes,
                                                   float[] startAndEndLevels) throws Exception {
        // Keeps any result a subclass prepared while reading monitoring data, so its contents stay
        // alongside the four items added below.
        if (workloadResult == null) {
            workloadResult = new WorkloadResult(1, Status.OK);
        }
        // Times are in seconds and battery levels in percent, taken from index 0 (start) and index
        // 1 (end) of the arrays built by processPendingBatteryResult.
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("start_time", "s", startAndEndTimes[0]));
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("end_time", "s", startAndEndTimes[1]));
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("battery_start", "%", startAndEndLevels[0]));
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("battery_end", "%", startAndEndLevels[1]));

        runState.integrateCurrentWorkloadResult(workloadResult);
        return workloadResult;
    }

    private float[] findStartAndEndBatteryLevels(MonitoringData monitoringData) throws Exception {
        float[] startAndEndLevels = new float[]{0f, 0f};
        Series series;

        // The battery series is matched by variable type through ResultDataHelper; without it
        // there is nothing to measure, so processing fails.
        series = ResultDataHelper.findMatchingSeries(VariableType.BATTERY_LEVEL, monitoringData.seriesMap);

        if (series == null) {
            throw new RuntimeException("Failed reading battery series");
        }

        // The start level is the first sample that is a number above zero, so leading NaN or zero
        // readings are skipped; the end level below only skips NaN. Example: samples NaN, 0, 87,
        // ..., 42, NaN give a start from 87 and an end from 42, each passed through
        // Math2.round1000.
        boolean found = false;
        for (int i = 0; i < monitoringData.getSampleCount(); i++) {
            double value = series.getDoubleValue(i);
            if (Double.isNaN(value) || value <= 0D) {
                continue;
            }
            startAndEndLevels[0] = Math2.round1000(value);
            found = true;
            break;
        }

        if (!found) {
            throw new RuntimeException("Failed finding start battery in monitoring data");
        }

        found = false;
        for (int i = monitoringData.getSampleCount() - 1; i >= 0; i--) {
            double value = series.getDoubleValue(i);
            if (Double.isNaN(value)) {
                continue;
            }
            startAndEndLevels[1] = Math2.round1000(value);
            found = true;
            break;
        }

        if (!found) {
            throw new RuntimeException("Failed finding end battery in monitoring data");
        }
        return startAndEndLevels;
    }

    private void addEndWorkloadEvent(BenchmarkRunState runState, MonitoringData monitoringData,
                                     float[] startAndEndTimes) throws Exception {

        Collection<ConcreteSetting> concreteSettings = runState.getSettingsFromWorkloads();

        ConcreteSetting setName = null;
        ConcreteSetting workloadName = null;
        for (ConcreteSetting setting : concreteSettings) {
            // Takes the first SET_NAME setting and the first WORKLOAD_NAME setting; the continue
            // keeps a setting just taken as set name from also being tested as workload name.
            if (setName == null && setting.getType().equals(SettingType.SET_NAME)) {
                setName = setting;
                continue;
            }
            if (workloadName == null && setting.getType().equals(SettingType.WORKLOAD_NAME)) {
                workloadName = setting;
            }
        }
        // Without both names no event can be built, so the monitoring data stays unchanged and
        // processing continues without an error.
        if (setName == null || workloadName == null) {
            return;
        }

        Event eventEndRun = new Event(BenchmarkEventType.END_WORKLOAD_WORK,
                WorkloadSetTypeUtil.getByName(setName.getStringValue()),
                WorkloadType.findByName(workloadName.getStringValue()), -1, -1);

        // The event goes into a new sample at an index equal to the current sample count, after
        // the last existing one. Its run time is the computed end time, which already includes the
        // extra half second.
        int endRunIndex = monitoringData.getSampleCount();
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale; an end time
        // of 60.5 is written as "60.500".
        monitoringData.addSample(endRunIndex, RunTimeSeriesKey.INSTANCE, String.format(Locale.ROOT, "%.3f", startAndEndTimes[1]));
        monitoringData.addSample(endRunIndex, EventSeriesKey.INSTANCE, eventEndRun.toString());
    }


    /**
     * Finds start and end times for benchmark. Start time specifies first non NaN
     * value of run time sample. End time specifies last non NaN value of run time series,
     * extended by half a second.
     *
     * @param monitoringData monitoring data
     * @return First element is start time, second element is end time.
     */
    protected float[] findStartAndEndTimes(MonitoringData monitoringData) throws Exception {
        float[] startAndEndTimes = new float[]{0f, 0f};
        // If the data has no run-time series, get returns null and the method throws either way,
        // which processPendingBatteryResult reports through onError.
        Series series = monitoringData.seriesMap.get(RunTimeSeriesKey.INSTANCE);
        boolean found = false;
        for (int i = 0; i < monitoringData.getSampleCount(); i++) {
            double value = series.getDoubleValue(i);
            if (Double.isNaN(value)) {
                continue;
            }
            startAndEndTimes[0] = Math2.round1000(value);
            found = true;
            break;
        }
        if (!found) {
            throw new RuntimeException("Cannot find start time in monitoring data");
        }

        found = false;
        for (int i = monitoringData.getSampleCount() - 1; i >= 0; i--) {
            double value = series.getDoubleValue(i);
            if (Double.isNaN(value)) {
                continue;
            }
            // Example: if the last non-NaN run time rounds to 60.0, the end time is 60.5.
            startAndEndTimes[1] = Math2.round1000(value) + 0.5f;
            found = true;
            break;
        }
        if (!found) {
            throw new RuntimeException("Cannot find end time in monitoring data");
        }
        return startAndEndTimes;
    }

    /**
     * Parses the CSV through BenchmarkResultStorageUtil; protected so a subclass can add data
     * after this parse.
     */
    protected MonitoringData readMonitoringData(File monitoringDataFile) throws Exception {
        return BenchmarkResultStorageUtil.readMonitoringCsv(new FileInputStream(monitoringDataFile));
    }

    private BenchmarkRunState readRunState(String dataDirPath) throws Exception {
        FileInputStream fis = null;
        try {
            // Deserializes bm_run_state.xml with the XML serializer of the application's run-state
            // controller, and closes the stream in finally whether or not parsing succeeds.
            File runStateFile = new File(dataDirPath, "bm_run_state.xml");
            fis = new FileInputStream(runStateFile);
            Document document = XmlUtil.streamToDocument(fis);
            return Flamenco.bmRunStateCtrl().getXmlResultSerializer().deserializeDocument(document);

        } finally {
            JavaUtil.close(fis);
        }
    }
}
