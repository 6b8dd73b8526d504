/*
 * Handles battery runs of native workloads, where part of the monitoring data comes from a
 * workload_result.xml next to the CSV. It overrides readMonitoringData to read the CSV as the base
 * class does, then parses the XML and merges its series and events into that data through
 * NewNativeWorkloadHelper. The helper's adapter supplies the run start time and routes series
 * updates into the monitoring data. It also replaces the shared workloadResult with a new one,
 * which the base class fills later. The start time is read from runState, so this depends on the
 * base class having read the run state first.
 */
package com.nornetec.flamenco.controller.results;

import com.nornetec.arielle.model.InfoItem;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.booga.workload.NativeWorkloadProviderAdapter;
import com.nornetec.booga.workload.helper.NewNativeWorkloadHelper;
import com.nornetec.flamenco.controller.benchmark.BmRunStateController;
import com.nornetec.flamenco.util.JavaUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

public class TotalBatteryBenchmarkProcessorNative extends TotalBatteryBenchmarkProcessor {
    @Override
    protected MonitoringData readMonitoringData(File monitoringDataFile) throws Exception {
        MonitoringData monitoringData = super.readMonitoringData(monitoringDataFile);

        File dataNativeFolder = monitoringDataFile.getParentFile();
        File workloadResultFile = new File(dataNativeFolder, "workload_result.xml");

        // A new result on each read, so the base integrateWorkloadResult finds one and does not
        // create its own; a retry with the backup file replaces it again.
        workloadResult = new WorkloadResult(1, Status.OK);

        NewNativeWorkloadHelper newNativeWorkloadHelper = new NewNativeWorkloadHelper(new NativeWorkloadProviderAdapter<NativeWrapperInterface>() {
            // Initialized when the adapter is built, so a missing or unparsable start time throws
            // before the XML is opened. Like any failure in this method, that makes the base class
            // retry with the backup CSV and report a second failure through onError.
            final long startTimeMs = readStartTimeMsFromRunState();

            @Override
            public long getStartTimeMs() {
                return startTimeMs;
            }

            @Override
            public void addOrUpdateSeries(SeriesKey key, List<String> labels, List<String> values) {
                // When the helper calls this, the series go straight into the MonitoringData this
                // method returns.
                monitoringData.updateSeries(key, labels, values);
            }
        });

        BufferedInputStream bufferedInputStream = null;
        Document document;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(workloadResultFile));
            document = XmlUtil.streamToDocument(bufferedInputStream);
        } finally {
            JavaUtil.close(bufferedInputStream);
        }
        // Only a parsed document is handed to the helper; otherwise the CSV data is returned as
        // read.
        if (document != null) {
            newNativeWorkloadHelper.addMonitoringDataToWorkload(
                    newNativeWorkloadHelper.parseMonitoringDataAndEvents(document));
        }
        return monitoringData;
    }

    private long readStartTimeMsFromRunState() throws Exception {
        // Parses the BENCHMARK_START_TIME info item with BmRunStateController.DATE_FORMATTER and
        // returns epoch milliseconds; a missing item and a parse failure both become a
        // RuntimeException.
        InfoItem infoItem = runState.getApplicationInfo().getInfoItem(InfoItemType.BENCHMARK_START_TIME);
        if (infoItem == null) {
            throw new RuntimeException("Missing battery run start time");
        }
        Date date;
        try {
            date = BmRunStateController.DATE_FORMATTER.parse(infoItem.getValue());
        } catch (ParseException e) {
            throw new RuntimeException("Error reading date from run state", e);
        }

        return date.getTime();
    }

    /**
     * Reads the file line by line and appends a newline after every line, so non-empty text always
     * ends with one. A read failure is rethrown as RuntimeException, while a failure on close
     * propagates as IOException.
     */
    private String readFileToString(File myShaderHashHintsFile) throws IOException {
        StringBuilder out = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(myShaderHashHintsFile));
            String read;

            while ((read = reader.readLine()) != null) {
                out.append(read);
                out.append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return out.toString();
    }
}
