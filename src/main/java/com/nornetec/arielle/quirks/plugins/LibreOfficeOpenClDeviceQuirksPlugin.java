/*
 * Copies the name of the OpenCL device chosen by the LibreOffice Calc workload into
 * application_info as a new info item. A first XPath query reads the opencl_device output value of
 * that workload. A second query uses that value as an id to find the matching device name under
 * any child of opencl_device_info. The name is then appended as an info element with name and
 * value children. When the workload reports no device, the document is left unchanged; when it
 * reports several, only the first is used.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds the OpenCL device used in the LibreOffice Calc workload from the workload output data,
 * looks up its name in the OpenCL device info and adds it as an info item to Application Info.
 */
@QuirkConfig(Product.PCMARK_8)
public class LibreOfficeOpenClDeviceQuirksPlugin extends AbstractQuirkPlugin {

  private static final Logger log = LoggerFactory
      .getLogger(LibreOfficeOpenClDeviceQuirksPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {

    log.debug("XML Quirk: <{}>", "sets");

    NodeList openCLDeviceIds = XmlUtil
        .findNodesXpath(doc.getDocumentElement(), "/benchmark/sets/set[name='Pcm85LibreOfficeCalcA']"
            + "/workloads/workload[name='Pcm85LibreOfficeCalc']"
            + "/outputs/output[name='opencl_device']/value");

    Node appinfo = XmlUtil.findSingleElementXpath(doc.getDocumentElement(), "/benchmark/application_info");

    // Zero matches means the workload reported no device, so the method falls through to the final
    // debug log without touching the document.
    if (openCLDeviceIds.getLength() > 0) {

      Node openCLDeviceId = openCLDeviceIds.item(0);

      // The device id text is placed into the XPath string, so for example id 2 yields
      // device[id='2']/name, matching a device under any child of opencl_device_info.
      NodeList deviceNames = XmlUtil
          .findNodesXpath(doc.getDocumentElement(), String.format(Locale.ROOT,
              "/benchmark/application_info/opencl_device_info/*/device[id='%s']/name",
              openCLDeviceId.getTextContent()));

      if (deviceNames.getLength() == 0) {
        log.warn("could not find opencl device listing.");
        return;
      }

      Node deviceName = deviceNames.item(0);

      //
      // Create the device name info item

      Element infoElement = doc.createElement("info");
      Element name = doc.createElement("name");
      Element value = doc.createElement("value");

      name.setTextContent(InfoItemType.LIBREOFFICE_CALC_OPENCL_11_DEVICE_NAME.getName());
      value.setTextContent(deviceName.getTextContent());

      infoElement.appendChild(name);
      infoElement.appendChild(value);
      appinfo.appendChild(infoElement);

      if (openCLDeviceIds.getLength() > 1) {
        log.warn("multiple opencl device declarations for Pcm85LibreOfficeCalc."
            + " First one used in application info, others left to output");
      }
    }

    log.debug("XML Quirk: <{}> - Did nothing", "test_versions");
  }

}
