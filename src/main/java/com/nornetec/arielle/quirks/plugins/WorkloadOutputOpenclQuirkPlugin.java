/*
 * Fills in the OpenCL device output of each result under workloads that count as OpenCL, creating
 * the outputs, output, name and value elements where they are missing. Only empty values are
 * written. An output that already existed gets a fixed marker, while a newly created one takes its
 * device from the set's OpenCL 1.1 or 1.2 setting, or UNKNOWN if neither is present. Non-empty 1.1
 * and 1.2 devices that differ abort with an exception, and the number of values written is logged
 * at the end.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.OutputItemType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;

import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds the OpenCL device output to results of OpenCL workloads where it is missing or empty,
 * taking the device from the OpenCL device settings of the workload set.
 */
@QuirkConfig(Product.PCMARK_8)
public class WorkloadOutputOpenclQuirkPlugin extends AbstractQuirkPlugin {
  private static final Logger log = LoggerFactory.getLogger(WorkloadOutputOpenclQuirkPlugin.class);

  @Override
  public void handleQuirk(Document inputDom, Product product) {

    // Compiled once and evaluated relative to each workload element, so it finds that workload's
    // results/result children.
    XPathExpression resultXpath;
    try {
      resultXpath = XPathFactory.newInstance().newXPath().
        compile("results/result");
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }

    List<Element> workloadElements = XmlUtil.findElementsXpath(inputDom, "/benchmark/sets/set/workloads/workload");
    Iterator<Element> iter = workloadElements.iterator();
    int count = 0;

    while (iter.hasNext()) {
      Element workloadElement = iter.next();
      String workloadName = XmlUtil.findSingleChildElement(workloadElement, "name").getTextContent();
      // The grandparent of a workload is its set, which matches the set/workloads/workload path
      // queried above.
      Element setElement = (Element) workloadElement.getParentNode().getParentNode();
      String setName = XmlUtil.findSingleChildElement(setElement, "name").getTextContent();
      WorkloadType workload = WorkloadType.get(workloadName);
      Preset preset = workload.getPreset();

      // Either the set name or the preset alone qualifies a workload; for example, an ACCELERATED
      // workload in a set whose name lacks OpenCL is still processed.
      boolean openclWorkload = setName.contains("OpenCL") ||
          preset == Preset.ACCELERATED || preset == Preset.CONVENTIONAL;
      if (openclWorkload) {
        for (Element result : XmlUtil.findElementsXpath(resultXpath, workloadElement)) {
          // setting value, either create node or change value if empty

          boolean deviceOutputExists = true;
          Element outputsElement = XmlUtil.findSingleChildElement(result, "outputs");
          if (outputsElement == null) {
            outputsElement = XmlUtil.addElement(result, "outputs");
          }
          // The predicate selects only the output whose name child equals the OpenCL device item
          // name, so other outputs in the same element are ignored.
          Element outputElement = XmlUtil.findSingleOrNoElementXpath(outputsElement,
            "output[name=\"" + OutputItemType.OPENCL_DEVICE.getName() + "\"]");
          if (outputElement == null) {
            outputElement = XmlUtil.addElement(outputsElement, "output");
            XmlUtil.addElement(outputElement, "name").setTextContent(OutputItemType.OPENCL_DEVICE.getName());
            // Marks the output as newly created, which later decides between writing off and
            // looking up the device settings.
            deviceOutputExists = false;
          }

          Element outputValueElement = XmlUtil.findSingleOrNoElementXpath(outputElement, "value");
          if (outputValueElement == null) {
            outputValueElement = XmlUtil.addElement(outputElement, "value");
          }

          // A value that already has text is kept and not counted.
          if (outputValueElement.getTextContent().isEmpty()) {
            String opencl11Device = "";
            if (deviceOutputExists) {
              // an existing device output without a value is marked as off
              opencl11Device = "off";
            } else {
              // looking for the used hardware
              opencl11Device = XmlUtil.getTrimmedXpathContentOrEmpty(setElement,
                  "settings/setting[name=\"opencl_11_device\"]/value");
              String opencl12Device = XmlUtil.getTrimmedXpathContentOrEmpty(setElement,
                  "settings/setting[name=\"opencl_12_device\"]/value");
              // If the 1.1 setting is empty the 1.2 device is used, so 1.1 empty and 1.2 set to A
              // gives A; if both are set and equal the value is kept; if both are set but differ,
              // an exception is thrown.
              if (opencl11Device.isEmpty()) {
                opencl11Device = opencl12Device;
              } else {
                if (!opencl12Device.isEmpty() && !opencl11Device.equals(opencl12Device)) {
                  throw new IllegalArgumentException("Settings for workload workload " + workload +
                      " have different OpenCL 1.1 and OpenCL 1.2 devices. " + opencl11Device + " vs" +
                      opencl12Device);
                }
              }
              // When neither setting is found the value becomes UNKNOWN instead of staying empty,
              // and the result is still counted.
              if (opencl11Device.isEmpty()) {
                log.error("Input XML does not contain OpenCL device setting, but workload " + workload +
                    " is OpenCL workload.");
                opencl11Device = "UNKNOWN";
              }
            }

            // lets get to work and set the value we deduced.
            count++;
            outputValueElement.setTextContent(opencl11Device);
          }
        }
      }
    }

    // do not output log if no operations
    if (count > 0) {
      log.debug("XML Quirk: outputs nodes with OpenCL used device info generated: {}",
          count);
    }
  }
}
