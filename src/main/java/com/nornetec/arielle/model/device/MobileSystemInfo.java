/*
 * Read-only view of what a device reports about itself; any of the four getters may return null.
 */
package com.nornetec.arielle.model.device;

import com.nornetec.arielle.model.systeminfo.SystemInfo;

/**
 * What a mobile device reports about itself: how it is classified, how it is identified, its OS
 * and a system info snapshot.
 */
public interface MobileSystemInfo {

    DeviceClassifier getDeviceClassifier();

    DeviceIdentifier getDeviceIdentifier();

    DeviceOs getDeviceOs();

    SystemInfo getSystemData();
}
