/*
 * Turns the XML result string of a native workload into monitoring samples, events, primary
 * results and secondary results, and stores them in the workload's series and in the given
 * WorkloadResult. parseWorkloadXml drives the flow. It parses the document, collects samples and
 * events, adds the FPS series, and only then handles primary results, because per-loop primary
 * values are placed in time by matching "WorkloadTestEnded" events. Small timestamps are treated
 * as offsets and shifted by workload.getStartTimeMs(). Formatted date strings are normalised by
 * fixTimestampToUTC and then parsed with BmRunStateController.DATE_FORMATTER.
 */
package com.nornetec.booga.workload.helper;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.GpuSeriesKey;
import com.nornetec.arielle.util.DTimeUnit;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.booga.workload.NativeWorkloadProvider;
import com.nornetec.flamenco.controller.benchmark.BmRunStateController;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;
import com.nornetec.flamenco.model.result.NativeWorkloadResultData;
import com.nornetec.flamenco.model.result.NativeWorkloadResultMonitoringData;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewNativeWorkloadHelper extends LegacyNativeWorkloadHelper {

    private static final Logger logger = LoggerFactory.getLogger(NewNativeWorkloadHelper.class);

    public NewNativeWorkloadHelper(NativeWorkloadProvider workload) {
        super(workload, false);
    }

    /**
     * Sends BEGIN_WORKLOAD_WORK only while the inherited frameCount is 0, then counts the frame,
     * so later calls only increment the counter.
     */
    @Override
    public void logFps() {
        if (frameCount == 0) {
            logger.info("sending event BEGIN_WORKLOAD_WORK");
            workload.onWorkloadEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);
        }
        frameCount++;
    }

    /**
     * Same logic as logFps and the same counter, so whichever of the two runs first while
     * frameCount is 0 sends the event.
     */
    @Override
    public void logFpsNew() {
        if (frameCount == 0) {
            logger.info("sending event BEGIN_WORKLOAD_WORK");
            workload.onWorkloadEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);
        }
        frameCount++;
    }

    @Override
    public void parseWorkloadXml(String resultXml, WorkloadResult result) {
        logger.debug("result xml: \n" + resultXml);
        Document doc = XmlUtil.stringToDocument(resultXml);
        // Monitoring data must be parsed before the primary results, since handlePrimaryResults
        // reads its events to timestamp per-loop values.
        NativeWorkloadResultMonitoringData monitoringData = parseMonitoringDataAndEvents(doc);
        addMonitoringDataToWorkload(monitoringData);
        NativeWorkloadResultData primaryResults = parseResults(doc.getElementsByTagName("primary_result"));
        handlePrimaryResults(primaryResults, monitoringData, result);
        NativeWorkloadResultData secondaryResults = parseResults(doc.getElementsByTagName("secondary_result"));
        handleSecondaryResults(secondaryResults, result);
    }

    private void handlePrimaryResults(NativeWorkloadResultData primaryResults,
                                      NativeWorkloadResultMonitoringData monitoringData, WorkloadResult result) {
        // With exactly one primary result it becomes the primary result item, its type looked up
        // by camel-case name. With none, nothing is set.
        if (primaryResults.getResults().size() == 1) {
            NativeWorkloadResultData.Result r1 = primaryResults.getResults().get(0);
            result.setPrimaryResultItem(new TypedWorkloadResultItem
                    (TestDb.findResultTypeByCamelCaseName(r1.resultType), r1.resultValue.doubleValue()));
        } else if (primaryResults.getResults().size() > 1) {
            List results = new ArrayList<>();
            for (NativeWorkloadResultData.Result result1 : primaryResults.getResults()) {
                // -1 marks a loop with no matching end event; such results are left out. For
                // example, results for loops 0, 1 and 2 with end events only for loops 0 and 2
                // give two points.
                Double ts = -1d;
                for (NativeWorkloadResultMonitoringData.Event event : monitoringData.getEvents()) {
                    // Takes the first matching event in the sorted event list, so a duplicated end
                    // event for a loop uses the one that sorts first.
                    if (event.name.equals("WorkloadTestEnded") && event.loop == result1.loop) {
                        ts = event.getRelativeTimestamp(workload.getStartTimeMs(), DTimeUnit.SECONDS);
                        break;
                    }
                }
                if (ts >= 0) {
                    results.add(PairP.create(ts, result1.resultValue));
                }
            }
            SamplingInfo samplingInfo2 = new SamplingInfo(SamplingInfoTypeEnum.INTERVAL, 1000);
            GpuSeriesKey fpsKey2 = new GpuSeriesKey(samplingInfo2, DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND_AVG_PER_LOOP, "memory");
            RawMonitoringSeries series2 = new RawMonitoringSeries(UnitType.SECONDS, UnitType.FRAMES_PER_SECOND, results);
            // Stored under FRAMES_PER_SECOND_AVG_PER_LOOP, separate from the per-sample
            // FRAMES_PER_SECOND series written by addMonitoringDataToWorkload.
            workload.addOrUpdateRawSeries(fpsKey2, series2);

        }
    }

    private void handleSecondaryResults(NativeWorkloadResultData secondaryResults, WorkloadResult result) {
        // Every parsed secondary result is added in sorted order; an empty list adds nothing.
        for (NativeWorkloadResultData.Result r : secondaryResults.getResults()) {
            result.addSecondaryResultItem(new TypedWorkloadResultItem
                    (TestDb.findResultTypeByCamelCaseName(r.resultType), r.resultValue.doubleValue()));
        }
    }


    /**
     * Merges the samples of all monitoring_data elements into one list and all event elements into
     * another. Events whose node yields null are skipped. Both lists are sorted by their own
     * ordering before returning.
     */
    public NativeWorkloadResultMonitoringData parseMonitoringDataAndEvents(Document doc) {
        NativeWorkloadResultMonitoringData data = new NativeWorkloadResultMonitoringData();
        NodeList nodeList = doc.getElementsByTagName("monitoring_data");
        if (nodeList != null) {
            int len = nodeList.getLength();
            logger.debug("Found {} nodes with monitoring data points", len);
            for (int i = 0; i < len; i++) {
                Node item = nodeList.item(i);
                List<NativeWorkloadResultMonitoringData.Sample> samples = parseMonitoringSamples(item);
                data.getSamples().addAll(samples);
            }
            Collections.sort(data.getSamples()); // don't trust that they are in chronological order in the resultXml
        }

        NodeList eventList = doc.getElementsByTagName("event");
        if (eventList != null) {
            for (int i = 0; i < eventList.getLength(); i++) {
                Node item = eventList.item(i);
                NativeWorkloadResultMonitoringData.Event event = parseEventNode(item);
                if (event != null) {
                    data.getEvents().add(event);
                }
            }
            Collections.sort(data.getEvents()); // don't trust that they are in chronological order in the resultXml
        }

        return data;
    }

    /**
     * Writes the FPS samples as two parallel string lists: seconds relative to workload start, and
     * FPS values from the same data object.
     */
    public void addMonitoringDataToWorkload(NativeWorkloadResultMonitoringData data) {
        SamplingInfo samplingInfo = new SamplingInfo(SamplingInfoTypeEnum.INTERVAL, 1000);
        GpuSeriesKey fpsKey = new GpuSeriesKey(samplingInfo, DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND, "memory");
        List<Double> sampleTimeStamps = data.getRelativeTimes(workload.getStartTimeMs(), DTimeUnit.SECONDS);
        workload.addOrUpdateSeries(fpsKey, JavaUtil.toStringList(sampleTimeStamps), JavaUtil.toStringList(data.getFpsSamples()));
    }

    /**
     * Like addMonitoringDataToWorkload but stores (timestamp, fps) pairs matched by index.
     * Timestamps beyond the number of FPS samples are dropped.
     */
    public void addRawMonitoringDataToWorkload(NativeWorkloadResultMonitoringData data) {
        SamplingInfo samplingInfo = new SamplingInfo(SamplingInfoTypeEnum.INTERVAL, 1000);
        GpuSeriesKey fpsKey = new GpuSeriesKey(samplingInfo, DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND, "memory");
        List<Double> sampleTimeStamps = data.getRelativeTimes(workload.getStartTimeMs(), DTimeUnit.SECONDS);
        List<Double> fpsSamples = data.getFpsSamples();

        List samples = new ArrayList<>();
        for (int i = 0; i < sampleTimeStamps.size(); i++) {
            Double ts = sampleTimeStamps.get(i);
            if (i < fpsSamples.size()) {
                samples.add(PairP.create(ts, fpsSamples.get(i)));
            }
        }
        RawMonitoringSeries series = new RawMonitoringSeries(UnitType.SECONDS, UnitType.FRAMES_PER_SECOND, samples);
        workload.addOrUpdateRawSeries(fpsKey, series);
    }


    /**
     * Returns null when the node has no attributes or no "t" attribute. A "t" value that fails to
     * parse still yields an event with timestamp 0, because parseAbsoluteTimestamp returns 0 then.
     */
    @Nullable
    private NativeWorkloadResultMonitoringData.Event parseEventNode(Node item) {
        if (item.getAttributes() == null) {
            return null;
        }
        Node tAttr = item.getAttributes().getNamedItem("t");
        if (tAttr == null) {
            return null;
        }
        long ts = parseAbsoluteTimestamp(tAttr.getTextContent());
        // A missing or malformed loop attribute leaves the event on loop 0.
        int loop = 0;
        Node loopAttr = item.getAttributes().getNamedItem("loop");
        if (loopAttr != null) {
            try {
                loop = Integer.parseInt(loopAttr.getTextContent());
            } catch (NumberFormatException | DOMException e) {
                logger.error("Error during parsing of event loop", e);
            }
        }
        // The element's text is the event name, compared against "WorkloadTestEnded" in
        // handlePrimaryResults.
        String text = item.getTextContent();
        return new NativeWorkloadResultMonitoringData.Event(text, ts, loop);
    }


    private List<NativeWorkloadResultMonitoringData.Sample> parseMonitoringSamples(Node parentNode) {
        List<NativeWorkloadResultMonitoringData.Sample> data = new ArrayList<NativeWorkloadResultMonitoringData.Sample>();
        // The loop number of the monitoring_data element applies to every sample inside it.
        int loopAttr = parseLoopAttribute(parentNode);
        NodeList childNodes = parentNode.getChildNodes();
        if (childNodes == null) {
            return data;
        }
        // Every child node is passed on, including text nodes between elements; those produce no
        // ms or fps child and come back as null, so they are skipped.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            NativeWorkloadResultMonitoringData.Sample sample = parseSample(item, loopAttr);
            if (sample != null) {
                data.add(sample);
            }
        }
        return data;
    }


    /**
     * Scans the node's children for "ms" and for "fps" or "fps_measurements"; if a tag repeats,
     * the last one wins.
     */
    @Nullable
    private NativeWorkloadResultMonitoringData.Sample parseSample(Node item, int loopAttr) {
        long ts = 0;
        Double fps = null;
        if (item != null) {
            NodeList list = item.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node sampleItem = list.item(i);
                if (sampleItem == null) {
                    continue;
                }
                if (sampleItem.getNodeName().equals("ms")) {
                    try {
                        ts = parseAbsoluteTimestamp(sampleItem.getTextContent());
                    } catch (NumberFormatException | DOMException e) {
                        logger.error("Error during parsing of timestamp", e);
                        ts = 0;
                    }
                } else if (sampleItem.getNodeName().equals("fps") || sampleItem.getNodeName().equals("fps_measurements")) {
                    try {
                        fps = Double.parseDouble(sampleItem.getTextContent());
                    } catch (NumberFormatException | DOMException e) {
                        logger.error("Error during parsing of fps", e);
                        fps = null;
                    }
                }
            }
        }
        // A sample is kept only with a positive timestamp and a parsed FPS value, so a timestamp
        // that failed to parse (0) drops the whole sample.
        if (ts > 0 && fps != null) {
            return new NativeWorkloadResultMonitoringData.Sample(loopAttr, ts, fps, null);
        } else {
            return null;
        }
    }


    /**
     * Numeric strings up to 100000000000 are read as millisecond offsets from the workload start;
     * larger ones as absolute epoch milliseconds. For example, "1500" with a start of
     * 1600000000000 gives 1600000001500.
     */
    private long parseAbsoluteTimestamp(String tStr) {
        long tInt;
        try {
            tInt = Long.parseLong(tStr);
            if (tInt > 100000000000L) { // if number is large, assume it already is an absolute timestamp
                return tInt;
            } else {
                return tInt + workload.getStartTimeMs();
            }
        } catch (NumberFormatException e) {
            try {
                String fixedStr = fixTimestampToUTC(tStr);
                logger.debug("Fixed timestamp {} into {} ", tStr, fixedStr);
                Date date = BmRunStateController.DATE_FORMATTER.parse(fixedStr);
                tInt = date.getTime();
                if (tInt > 100000000000L) {
                    return tInt;
                } else {
                    return tInt + workload.getStartTimeMs();
                }
            } catch (ParseException e1) {
                logger.error("Error parsing formatted timestamp string", e1);
                // 0 signals failure; callers treat it as "no timestamp".
                return 0;
            }
        }
    }


    /**
     * Converting the timestamp given to us by the runtime to a format that the system {@link java.text.SimpleDateFormat}
     * can parse properly. The conversion is done by looking at the date string, cutting the second fractions to
     * milliseconds or adding them if those do not exist, and substituting the time zone with the system time zone.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public String fixTimestampToUTC(String timestampStr) {
        // there are many different ISO8601 formats used for representing the timestamp.
        String subMillis = "000";
        // For an input ending ":05.123456+02:00", parts[0] ends ":05" and parts[1] is
        // "123456+02:00", which becomes "123" below.
        String[] parts = timestampStr.split("\\.");
        // Strips a trailing "Z" or numeric offset that directly follows the seconds. This only
        // happens when there is no fraction; for example, ":05Z" becomes ":05" with millis "000".
        parts[0] = parts[0].replaceFirst("(:\\d{2})(Z|[+-]\\d{2}:?\\d{2})$", "$1");
        if (parts.length > 1) {
            // Cuts the fraction at the first '+', ',' or '-' so the zone offset is removed before
            // truncating to three digits.
            subMillis = parts[1].split("[+,-]")[0];
            if (subMillis.length() > 3) {
                subMillis = subMillis.substring(0, 3);
            }
        }
        // Formats the current time with the shared formatter and takes its last six characters as
        // the zone suffix. This relies on that formatter's output ending in an offset of that
        // length, such as "+01:00".
        timestampStr = BmRunStateController.DATE_FORMATTER.format(new Date());
        String newTimeZoneFull = timestampStr.substring(timestampStr.length() - 6, timestampStr.length());
        return parts[0] + "." + subMillis + newTimeZoneFull;
    }


    /**
     * Returns the parsed loop attribute, or 0 when it is missing or not an integer.
     */
    private int parseLoopAttribute(Node parentNode) {
        if (parentNode.getAttributes() != null) {
            Node loopAttr = parentNode.getAttributes().getNamedItem("loop");
            if (loopAttr != null) {
                try {
                    return Integer.parseInt(loopAttr.getTextContent());
                } catch (NumberFormatException | DOMException e) {
                    logger.error("Error during loop attribute parsing", e);
                }
            }
        }
        return 0;
    }


    /**
     * Builds one Result per element from its loop, unit and result_type attributes and its numeric
     * text, then sorts them.
     */
    private NativeWorkloadResultData parseResults(NodeList nodeList) {
        NativeWorkloadResultData data = new NativeWorkloadResultData();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node item = nodeList.item(i);
            Integer loop = null;
            String unit = null;
            String resultTypeName = null;
            if (item.getAttributes() != null) {
                Node loopAttribute = item.getAttributes().getNamedItem("loop");
                try {
                    // A missing loop attribute, or text that does not parse as a number, falls
                    // back to loop 0.
                    loop = loopAttribute != null ? Integer.parseInt(loopAttribute.getTextContent()) : 0;
                } catch (NumberFormatException | DOMException e) {
                    logger.warn("Error during parsing loop in resultXml - it's ok if it was a single run", e);
                    loop = 0;
                }
                unit = item.getAttributes().getNamedItem("unit").getTextContent();
                resultTypeName = item.getAttributes().getNamedItem("result_type").getTextContent();
            } else {
                // With no attributes there is no result type, so the element is dropped by the
                // check below.
                loop = 0;
            }

            Double resultValue = null;
            try {
                resultValue = Double.parseDouble(item.getTextContent());
            } catch (NumberFormatException | DOMException e) {
                logger.error("Error during parsing average resultValue in resultXml", e);
            }

            // Elements whose type name is missing or whose text is not a number are left out
            // rather than stored with a null value.
            if (resultTypeName != null && resultValue != null) {
                data.getResults().add(new NativeWorkloadResultData.Result(loop, unit, resultTypeName, resultValue));
            }
        }
        Collections.sort(data.getResults()); // don't trust that they are in chronological order in the resultXml
        return data;
    }

}
