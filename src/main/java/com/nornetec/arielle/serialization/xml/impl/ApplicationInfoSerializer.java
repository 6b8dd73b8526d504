/*
 * Writes an ApplicationInfo into an application_info element, in the layout that
 * ApplicationInfoDeserializer reads back. The element holds info children with name and value,
 * then an optional file_info section of name/checksum pairs, then an optional opencl_device_info
 * section. serializeBenchmarkTestVersion separately builds a test_version element that carries
 * test and version attributes. Elements are created from the given Document and returned
 * unattached, so the caller appends them where they belong.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.serialization.xml.impl.BmRunXmlConstants.*;

import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.FileInfoItem;
import com.nornetec.arielle.model.InfoItem;
import com.nornetec.arielle.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationInfoSerializer {

  static Element serializeApplicationInfo(Document document,
          ApplicationInfo applicationInfo) {
    Element applicationInfoElement = document.createElement(NODE_APPLICATION_INFO);
    // Each info item becomes an info element with name and value children. The name text is the
    // type's getName(), so the reader can map it back through InfoItemType.get.
    if (!applicationInfo.getInfoItems().isEmpty()) {
      for (InfoItem infoItem : applicationInfo.getInfoItems()) {
        Element infoElement = document.createElement(NODE_INFO);

        Element name = document.createElement(NODE_NAME);
        name.setTextContent(infoItem.getType().getName());

        Element value = document.createElement(NODE_VALUE);
        value.setTextContent(infoItem.getValue());

        infoElement.appendChild(name);
        infoElement.appendChild(value);

        applicationInfoElement.appendChild(infoElement);
      }
    }
    // file_info is written only when there are file items. The reader treats its absence as an
    // empty list.
    if (!applicationInfo.getFileInfoItems().isEmpty()) {
      Element fileInfoItems = document.createElement(NODE_FILE_INFO);
      for (FileInfoItem fileInfoItem : applicationInfo.getFileInfoItems()) {

        Element infoElement = document.createElement(NODE_INFO);

        Element name = document.createElement(NODE_NAME);
        name.setTextContent(fileInfoItem.getName());
        infoElement.appendChild(name);

        Element checksum = document.createElement(NODE_CHECKSUM);
        checksum.setTextContent(fileInfoItem.getChecksum());
        infoElement.appendChild(checksum);

        fileInfoItems.appendChild(infoElement);
      }
      applicationInfoElement.appendChild(fileInfoItems);
    }
    // The OpenCL section is written only when device info exists and at least one of the 1.1 or
    // 1.2 lists is non-empty. Each non-empty list goes into its own child, opencl_11_devices or
    // opencl_12_devices.
    if (applicationInfo.getOpenCLDeviceInfo() != null
            && (applicationInfo.getOpenCLDeviceInfo().getOpenCL11Devices().size() > 0
            || applicationInfo.getOpenCLDeviceInfo().getOpenCL12Devices().size() > 0)) {
      Element openCLDeviceInfoElement = document.createElement(NODE_OPENCL_DEVICE_INFO);
      if (applicationInfo.getOpenCLDeviceInfo().getOpenCL11Devices().size() > 0) {
        openCLDeviceInfoElement.appendChild(OpenClDeviceSerializer.serializeOpenCLDevices(
                document,
                applicationInfo.getOpenCLDeviceInfo().getOpenCL11Devices(),
                NODE_OPENCL11_DEVICES));
      }
      if (applicationInfo.getOpenCLDeviceInfo().getOpenCL12Devices().size() > 0) {
        openCLDeviceInfoElement.appendChild(OpenClDeviceSerializer.serializeOpenCLDevices(
                document,
                applicationInfo.getOpenCLDeviceInfo().getOpenCL12Devices(),
                NODE_OPENCL12_DEVICES));
      }
      applicationInfoElement.appendChild(openCLDeviceInfoElement);
    }
    return applicationInfoElement;
  }

  public static Element serializeBenchmarkTestVersion(Document document,
          BenchmarkTestVersion testVersion) {
    Element testVersionElement = document.createElement(NODE_TEST_VERSION);
    // The test attribute uses the camel-case name of the test and preset type. The version
    // attribute uses the version's toString().
    testVersionElement.setAttributeNode(XmlUtil.newAttribute(
            document,
            ATTRIBUTE_TEST,
            testVersion.getTestAndPresetType().getCamelCaseName()));
    testVersionElement.setAttributeNode(XmlUtil.newAttribute(
            document,
            ATTRIBUTE_VERSION,
            testVersion.getVersion().toString()));
    // Setting empty text content leaves the element with no child nodes.
    testVersionElement.setTextContent("");
    return testVersionElement;
  }
}
