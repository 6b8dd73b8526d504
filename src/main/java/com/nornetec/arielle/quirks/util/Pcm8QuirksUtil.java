/*
 * Reads and strips the compute-mode entry among the application_info/info children of a result
 * element. getPcm8ComputeModePreset turns that entry into a preset short name, and
 * removePcm8ComputeModeAppInfo deletes it. Read before removing: once the node is gone, the preset
 * falls back to accelerated.
 */
package com.nornetec.arielle.quirks.util;

import static com.nornetec.arielle.util.XmlUtil.findSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.getElementChildren;
import static com.nornetec.arielle.util.XmlUtil.removeNode;

import com.nornetec.arielle.model.types.Preset;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class Pcm8QuirksUtil {

	/**
	 * The result stays accelerated unless an info whose name is the compute-mode key has the exact
	 * value "conventional". A missing application_info, a "custom" value or any other value gives
	 * accelerated.
	 */
	public static String getPcm8ComputeModePreset(Element parent) {
		String preset = Preset.ACCELERATED.getShortName();
		Element applicationInfoElement = findSingleChildElement(parent, "application_info");
		if (applicationInfoElement == null) return preset;
		for (Element appInfo : getElementChildren(applicationInfoElement, "info")) {
			Element nameElement = findSingleChildElement(appInfo, "name");
			if (nameElement.getTextContent().equals(Pcm8QuirksConstants.USERSETTING_COMPUTE_MODE)) {
				Element valueElement = findSingleChildElement(appInfo, "value");
				if (valueElement.getTextContent().equals(Pcm8QuirksConstants.COMPUTE_MODE_CONVENTIONAL)) {
					preset = Preset.CONVENTIONAL.getShortName();
					break;
				}
			}
		}
		return preset;
	}

	public static boolean removePcm8ComputeModeAppInfo(Logger log, Element parent) {
		Element applicationInfoElement = findSingleChildElement(parent, "application_info");
		if (applicationInfoElement == null) return false;
		for (Element appInfo : getElementChildren(applicationInfoElement, "info")) {
			Element nameElement = findSingleChildElement(appInfo, "name");
			if (nameElement.getTextContent().equals(Pcm8QuirksConstants.USERSETTING_COMPUTE_MODE)) {
				log.debug("Removing legacy app info node {} and converting to preset", nameElement.getTextContent());
				// Only the first matching info is removed, and the method returns at once, so
				// later duplicates stay.
				removeNode(appInfo);
				return true;
			}
		}
		return false;
	}
}
