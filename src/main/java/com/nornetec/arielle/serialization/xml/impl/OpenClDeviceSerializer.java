/*
 * Reads and writes OpenCL device lists as XML elements. deserializeOpenCLDeviceInfo looks for an
 * opencl_device_info child holding opencl_11_devices and opencl_12_devices groups and reads each
 * device element through deserializeOpenCLDevice. serializeOpenCLDevices writes one group, whose
 * element name is the version string supplied by the caller, containing device entries with id,
 * name and optional scores.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.OpenCLDevice;
import com.nornetec.arielle.model.OpenCLDeviceInfo;
import com.nornetec.arielle.model.OpenCLDeviceScore;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpenClDeviceSerializer {

    /**
     * Requires id and name children; a missing one makes the text lookups fail on null. The
     * scores child is written only when there are scores, so without it the device has none.
     */
    static OpenCLDevice deserializeOpenCLDevice(Element element) {
        OpenCLDevice device = new OpenCLDevice();
        Element idElement = XmlUtil.findSingleChildElement(element, "id");
        Element nameElement = XmlUtil.findSingleChildElement(element, "name");

        device.setId(idElement.getTextContent());
        device.setName(nameElement.getTextContent());

        Element scoresElements = XmlUtil.findSingleChildElement(element, "scores");

        // A device without a scores child gets an empty list, so the loop adds nothing.
        List<Element> scores = scoresElements == null ? ImmutableList.<Element>of()
                : XmlUtil.getElementChildren(scoresElements, "score");
        for (Element scoreElement : scores) {
            OpenCLDeviceScore score = new OpenCLDeviceScore();
            score.setName(scoreElement.getAttribute("name"));
            // The score text must be a plain integer. Empty or non-numeric text throws
            // NumberFormatException and aborts the read of the whole device. The serializer
            // writes, for example, 42 as "42", which parses back to 42.
            score.setScore(Integer.parseInt(scoreElement.getTextContent()));
            device.addScore(score);
        }

        return device;
    }

    /**
     * A missing opencl_device_info element or a missing group yields an empty info object, not
     * null.
     */
    static OpenCLDeviceInfo deserializeOpenCLDeviceInfo(Element element) {
        OpenCLDeviceInfo device_info = new OpenCLDeviceInfo();

        Element openclElement = XmlUtil.findSingleChildElement(element, "opencl_device_info");
        if (openclElement !=null) {
            // d10Element holds the opencl_11_devices group; its devices go to addOpenCL11Device,
            // while the opencl_12_devices group below feeds addOpenCL12Device.
            Element d10Element = XmlUtil.findSingleChildElement(openclElement, "opencl_11_devices");
            if (d10Element != null) {
                for (Element deviceElement : XmlUtil.getElementChildren(d10Element, "device")) {
                    device_info.addOpenCL11Device(deserializeOpenCLDevice(deviceElement));
                }
            }
            Element d12Element = XmlUtil.findSingleChildElement(openclElement, "opencl_12_devices");
            if (d12Element != null) {
                for (Element deviceElement : XmlUtil.getElementChildren(d12Element, "device")) {
                    device_info.addOpenCL12Device(deserializeOpenCLDevice(deviceElement));
                }
            }
        }
        return device_info;
    }

    /**
     * openCLVersion is used directly as the element name. To be read back by
     * deserializeOpenCLDeviceInfo it must be opencl_11_devices or opencl_12_devices, placed inside
     * an opencl_device_info element.
     */
    static Element serializeOpenCLDevices(Document doc,
                                          List<OpenCLDevice> ocl_devices,
                                          String openCLVersion) {

        Element e_ocl_13_devices = doc.createElement(openCLVersion);

        for (OpenCLDevice ocl_device : ocl_devices) {
            Element device = doc.createElement("device");

            // id and name are written for every device because the reader dereferences both
            // without a null check.
            Element id = doc.createElement("id");
            id.setTextContent(ocl_device.getId());
            device.appendChild(id);

            Element name = doc.createElement("name");
            name.setTextContent(ocl_device.getName());
            device.appendChild(name);

            // The device is attached before its scores are added, which works because DOM appends
            // change the live tree.
            e_ocl_13_devices.appendChild(device);

            // The scores element is written only when scores exist.
            if (ocl_device.getScores().size() > 0) {
                Element scores = doc.createElement("scores");
                for (OpenCLDeviceScore score : ocl_device.getScores()) {
                    Element esc = doc.createElement("score");
                    esc.setAttribute("name", score.getName());
                    // String concatenation turns the int score into decimal text, the form
                    // Integer.parseInt expects on reading.
                    esc.setTextContent("" + score.getScore());
                    scores.appendChild(esc);
                }
                device.appendChild(scores);
            }
        }

        return e_ocl_13_devices;
    }
}
