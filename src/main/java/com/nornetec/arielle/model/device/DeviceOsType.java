/*
 * Operating systems a device can report; ANDROID is the only value.
 */
package com.nornetec.arielle.model.device;

public enum DeviceOsType {
    ANDROID
}
