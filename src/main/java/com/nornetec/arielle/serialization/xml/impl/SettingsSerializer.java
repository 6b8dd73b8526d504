/*
 * Converts lists of ConcreteSetting to and from two formats. One is an XML settings element
 * holding setting children, each with name and value elements. The other is a flat JSON object
 * keyed by each setting's raw name. Both readers resolve the setting type from the name through
 * SettingType.get.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SettingsSerializer {

  private static final Logger logger = LoggerFactory.getLogger(SettingsSerializer.class);

  /**
   * Builds a detached settings element that the caller must append. An empty list gives an empty
   * settings element. The name text comes from the type's name, not from the raw name.
   */
  public static Element serializeSettings(Document document, List<ConcreteSetting> value) {
    Element settingsNode = document.createElement("settings");

    for (ConcreteSetting setting : value) {
      Element settingNode = document.createElement("setting");

      Element nameNode = document.createElement("name");
      nameNode.setTextContent(setting.getType().getName());
      settingNode.appendChild(nameNode);

      Element valueNode = document.createElement("value");
      valueNode.setTextContent(setting.getStringValue());
      settingNode.appendChild(valueNode);

      settingsNode.appendChild(settingNode);
    }

    return settingsNode;
  }

  /**
   * A missing or empty name raises SerializationException. The name text is also kept as the raw
   * name, which later becomes the JSON key. The value element is required but may hold empty text.
   */
  public static ConcreteSetting deserializeSetting(Element settingNode) {

    ConcreteSetting setting = new ConcreteSetting();

    Element nameNode = XmlUtil.findSingleChildElement(settingNode, "name");
    if (XmlUtil.elementIsNotEmpty(nameNode)) {
      setting.setType(SettingType.get(nameNode.getTextContent()));
      setting.setRawName(nameNode.getTextContent());
    } else {
      throw new SerializationException("Setting node does not have name " + settingNode);
    }

    Element valueNode = XmlUtil.findSingleChildElement(settingNode, "value");
    if (valueNode != null) {
      setting.setValue(valueNode.getTextContent());
    } else {
      throw new SerializationException("Setting node does not have value node " + settingNode);
    }
    return setting;
  }

  /**
   * When the root has no settings child, null is passed on, and the overload below turns it into
   * an empty list.
   */
  static ImmutableList<ConcreteSetting> deserializeSettings(Document document) {

    Element rootNode = XmlUtil.getRootElement(document, "benchmark");
    Element settingsNode = XmlUtil.findSingleChildElement(rootNode, "settings");
    return deserializeSettings(settingsNode);
  }

  static ImmutableList<ConcreteSetting> deserializeSettings(Element settingsNode) {

    ImmutableList.Builder<ConcreteSetting> listBuilder = new ImmutableList.Builder<>();
    if (settingsNode != null) {
      for (Element settingNode : XmlUtil.getElementChildren(settingsNode, "setting")) {
        listBuilder.add(deserializeSetting(settingNode));
      }
    }
    return listBuilder.build();
  }

  public static String serializeSettingsToJson(List<ConcreteSetting> settings) {
    ObjectMapper mapper = new ObjectMapper();
    Map<String, Object> map = new HashMap<>();
    for (ConcreteSetting s : settings) {
      // Keys are raw names, so two settings with the same raw name keep only the last value, and
      // HashMap gives no key order.
      map.put(s.getRawName(), s.getValue());
    }
    // exclude the launch binary path
    map.remove("launch_binary");
    // A serialization error is logged and an empty string is returned instead of an exception.
    String jsonStr = "";
    try {
      jsonStr = mapper.writeValueAsString(map);
    } catch (JsonProcessingException e) {
      logger.error("Error during serializeSettingsToJson", e);
    }
    return jsonStr;
  }

  public static List<ConcreteSetting> deserializeSettingsFromJson(String str) {
    List<ConcreteSetting> result = new ArrayList<>();
    // Null or empty input gives an empty list, as does a null parse result from JsonUtil.
    if (StringUtils.isEmptyOrNull(str)) {
      return result;
    }
    Map<String, Object> settingsMap = JsonUtil
        .deserialize(str, new TypeReference<Map<String, Object>>() {
        });
    if (settingsMap == null) {
      return result;
    }
    for (Map.Entry<String, Object> entry : settingsMap.entrySet()) {
      // Entries whose JSON value is null are skipped with a warning, so they are dropped rather
      // than stored as settings.
      if (entry.getKey() != null && entry.getValue() != null) {
        result.add(new ConcreteSetting(SettingType.get(entry.getKey()), entry.getValue()));
      } else {

        logger.warn("Cannot deserialize setting entry: {}:{}", entry.getKey(), entry.getValue());

      }
    }
    return result;
  }


}
