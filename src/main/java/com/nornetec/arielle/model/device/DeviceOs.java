/*
 * Immutable pair of OS type and version string, created by Jackson through the annotated
 * constructor, with unknown JSON properties skipped.
 */
package com.nornetec.arielle.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

/**
 * Operating system of a device and its version string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceOs {

    /**
     * Read from the enum constant's name. Under Jackson's default settings a name other than
     * ANDROID fails the read.
     */
    private final DeviceOsType osType;
    /**
     * Kept as free text and never parsed into numbers.
     */
    private final String osVersion;

    @JsonCreator
    public DeviceOs(
            @JsonProperty("osType") DeviceOsType osType,
            @JsonProperty("osVersion") String osVersion) {
        this.osType = osType;
        this.osVersion = osVersion;
    }

    public DeviceOsType getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("osType", osType)
                .add("osVersion", osVersion)
                .toString();
    }
}
