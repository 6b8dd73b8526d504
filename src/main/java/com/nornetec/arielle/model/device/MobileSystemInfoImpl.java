/*
 * Immutable implementation of the mobile system info view. Jackson fills its four parts from the
 * properties named in the constructor and ignores any others. It only stores and returns the
 * parts, with nothing validated or derived. equals is inherited from Object, so a freshly built
 * instance with four nulls is not equal to EMPTY_SYSTEMINFO.
 */
package com.nornetec.arielle.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

/**
 * Immutable mobile system info, read from and written to the result's system info JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileSystemInfoImpl implements MobileSystemInfo {

    /**
     * Marker for "no mobile system info"; callers compare against it by reference. All its parts
     * are null.
     */
    public static final MobileSystemInfo EMPTY_SYSTEMINFO = new MobileSystemInfoImpl(null, null, null, null);

    private final DeviceClassifier deviceClassifier;
    private final DeviceIdentifier deviceIdentifier;
    private final DeviceOs deviceOs;
    /**
     * Stored exactly as passed in; the constructor only assigns the reference.
     */
    private final SystemInfo systemData;

    /**
     * Jackson passes null for any of the four properties missing from the JSON, so every getter
     * may return null.
     */
    @JsonCreator
    public MobileSystemInfoImpl(
            @JsonProperty("deviceClassifier") DeviceClassifier deviceClassifier,
            @JsonProperty("deviceIdentifier") DeviceIdentifier deviceIdentifier,
            @JsonProperty("deviceOs") DeviceOs deviceOs,
            @JsonProperty("systemData") SystemInfo systemData) {
        this.deviceClassifier = deviceClassifier;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceOs = deviceOs;
        this.systemData = systemData;
    }

    @Override
    public DeviceClassifier getDeviceClassifier() {
        return deviceClassifier;
    }

    @Override
    public DeviceIdentifier getDeviceIdentifier() {
        return deviceIdentifier;
    }

    @Override
    public DeviceOs getDeviceOs() {
        return deviceOs;
    }

    @Override
    public SystemInfo getSystemData() {
        return systemData;
    }

    @Override
    public String toString() {
        // The device parts print through their own toString, so the text lists every field of each
        // part.
        return MoreObjects.toStringHelper(this)
                .add("deviceClassifier", deviceClassifier)
                .add("deviceIdentifier", deviceIdentifier)
                .add("deviceOs", deviceOs)
                .add("systemData", systemData)
                .toString();
    }
}
