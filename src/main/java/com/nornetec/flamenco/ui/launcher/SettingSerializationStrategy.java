/*
 * Names the two formats, XML or JSON, for serializing settings.
 */
package com.nornetec.flamenco.ui.launcher;

 public enum SettingSerializationStrategy {
    SERIALIZE_TO_XML,
    SERIALIZE_TO_JSON
}
