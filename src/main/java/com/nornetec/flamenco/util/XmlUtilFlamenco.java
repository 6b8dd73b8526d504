/*
 * Parses a Vulkan workload result XML string into a NativeWorkloadResultMonitoringData holding
 * timestamped events and performance samples. Events come from every event element. Samples come
 * either from sample elements with timestamp, fps and draw-call children, or, when no sample
 * element exists, from one flat list of fps values spaced a second apart from the workload start
 * event. Both lists are sorted before they replace the contents of the result's lists. Any
 * exception that escapes the inner handlers is logged and leaves them uncopied.
 */
package com.nornetec.flamenco.util;

import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.model.result.NativeWorkloadResultMonitoringData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtilFlamenco {
    private static final Logger logger = LoggerFactory.getLogger(XmlUtilFlamenco.class);

    /**
     * A null string is not an error: parsing is skipped and the result's event and sample lists
     * end up cleared.
     */
    public static NativeWorkloadResultMonitoringData parseVulkanWorkloadXml(String resultXML) {
        NativeWorkloadResultMonitoringData r = new NativeWorkloadResultMonitoringData();
        List<NativeWorkloadResultMonitoringData.Event> events = new ArrayList<>();
        List<NativeWorkloadResultMonitoringData.Sample> samples = new ArrayList<>();
        try {
            if (resultXML != null) {
                Document doc = XmlUtil.stringToDocument(resultXML);
                NodeList eventNodes = doc.getElementsByTagName("event");
                if (eventNodes != null && eventNodes.getLength() > 0) {
                    for (int i = 0; i < eventNodes.getLength(); i++) {
                        Node item = eventNodes.item(i);
                        if (item != null) {
                            // The element text is the event type; for example <event t="1500"
                            // loop="2">WorkloadTestStarted</event> becomes an Event of that type
                            // at offset 1500 with cycle count 2.
                            String type = item.getTextContent();
                            if (type != null) {
                                // The offset starts at -1, so an event without a numeric t
                                // attribute, or with no attributes at all, is dropped by the
                                // offset check below.
                                long offset = -1;
                                NamedNodeMap attr = item.getAttributes();
                                if(attr != null && attr.getLength() != 0 ) {
                                    Node namedItem = attr.getNamedItem("t");
                                    Node loopItem = attr.getNamedItem("loop");
                                    int cycleCount = 0;
                                    // Both attributes share one try, so a bad loop value after a
                                    // good t keeps the offset and leaves the cycle count at 0.
                                    try{
                                        if(namedItem != null) {
                                            offset = Long.parseLong(namedItem.getNodeValue());
                                        }
                                        if(loopItem != null) {
                                            cycleCount = Integer.parseInt(loopItem.getNodeValue());
                                        }
                                    } catch (NumberFormatException | DOMException nfe) {
                                        logger.error("Error during parsing of resultXml", nfe);
                                    }
                                    if (offset >= 0) {
                                        events.add(new NativeWorkloadResultMonitoringData.Event(type, offset, cycleCount));
                                    }
                                }
                            }
                        }
                    }
                }
                NodeList sampleNodes = doc.getElementsByTagName("sample");
                if(sampleNodes != null && sampleNodes.getLength() > 0){
                    for (int i = 0; i < sampleNodes.getLength(); i++) {
                        Node sample = sampleNodes.item(i);
                        long timestamp = 0;
                        Double fps = null;
                        Double drawCalls = null;
                        // Each child overwrites its variable, so a repeated timestamp, fps or
                        // drawcalls child keeps the last value. Both fps and fps_measurements
                        // children set fps.
                        for (int j = 0; j < sample.getChildNodes().getLength(); j++) {
                            Node item = sample.getChildNodes().item(j);
                            if (item.getNodeName().equals("timestamp")) {
                                try {
                                    // Fraction digits past the third are dropped before parsing, so
                                    // SimpleDateFormat reads the fraction as milliseconds. For
                                    // example ".123456" adds 123 ms.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                                    // The formatter has no time zone set, so the text is read in
                                    // the default time zone. Any parse failure sets the timestamp
                                    // back to 0.
                                    Date date = formatter.parse(item.getTextContent().replaceFirst("(\\.\\d{3})\\d+", "$1"));
                                    timestamp = date.getTime();
                                }catch (Exception e) {
                                    timestamp = 0;
                                }
                            } else if (item.getNodeName().equals("fps") || item.getNodeName().equals("fps_measurements")) {
                                try{
                                    fps = Double.parseDouble(item.getTextContent());
                                } catch (NumberFormatException | DOMException nfe) {
                                    fps = null;
                                }
                            } else if (item.getNodeName().equals("drawcalls")) {
                                try{
                                    drawCalls = Double.parseDouble(item.getTextContent());
                                } catch (NumberFormatException | DOMException nfe) {
                                    drawCalls = null;
                                }
                            }
                        }
                        // A sample is kept only when all three values parsed, so a failed
                        // timestamp parse, which leaves 0, discards it.
                        if(timestamp > 0 && fps != null && drawCalls != null) {
                            samples.add(new NativeWorkloadResultMonitoringData.Sample(0, timestamp, fps, drawCalls));
                        }
                    }
                } else {
                    //flat fps list, no timestamp in XML in this case
                    //real value is set in the loop below
                    int startedAt = -1;                  //in case error
                    // startedAt comes from the t attribute of the first event whose text is
                    // exactly WorkloadTestStarted. Integer.parseInt throws on a non-numeric or
                    // out-of-range value, which jumps to the outer catch.
                    if (eventNodes != null && eventNodes.getLength() > 0) {
                        for (int i = 0; i < eventNodes.getLength(); i++) {
                            Node item = eventNodes.item(i);
                            String type = item.getTextContent();
                            if (type.equals("WorkloadTestStarted")) {
                                NamedNodeMap attr = item.getAttributes();
                                if (attr != null && attr.getLength() > 0) {
                                    Node namedItem = attr.getNamedItem("t");
                                    if (namedItem != null) {
                                        startedAt = Integer.parseInt(namedItem.getNodeValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    NodeList fpsNodes = doc.getElementsByTagName("fps_measurements");
                    if (fpsNodes.getLength() > 0) {
                        String fpsValues = fpsNodes.item(0).getTextContent();
                        // Splitting on single whitespace characters turns each extra space in a
                        // run, or a leading space, into an empty token. Such a token fails to
                        // parse and still yields a sample, with null fps.
                        String[] values = fpsValues.split("\\s");
                        for (int i = 0; i < values.length; i++) {
                            // For example, with startedAt 500 and text "30 31" the samples fall at
                            // 1500 and 2500; with no start event the times begin at 999.
                            int sampleTime = startedAt + (i + 1) * 1000;    //one fps value per second
                            Double fps = null;
                            try {
                                fps = Double.parseDouble(values[i]);
                            } catch (NumberFormatException | DOMException nfe) {
                                fps = null;
                            }
                            samples.add(new NativeWorkloadResultMonitoringData.Sample(0, sampleTime, fps, null));  // do not analyse drawcalls count for this case.
                        }
                    }
                }
            }
            // Events and samples are put in their natural order before they replace what the
            // result's lists held.
            Collections.sort(events);
            r.getEvents().clear();
            r.getEvents().addAll(events);
            Collections.sort(samples);
            r.getSamples().clear();
            r.getSamples().addAll(samples);

        } catch (Exception e) {
            logger.error("Error during parsing of workload xml: ", e);
        }
        return r;
    }
}
