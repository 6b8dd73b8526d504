/*
 * Maps output item keys to constants, accepting either a constant's full name or its short name;
 * both "opencl_device" and "opencl" give OPENCL_DEVICE. Unmatched or null input gives UNKNOWN.
 */
package com.nornetec.arielle.model.types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OutputItemType {
    UNKNOWN("unknown", "unknown"),

    OPENCL_DEVICE("opencl_device", "opencl"),
    ENCODING_DEVICE("encoding_device", "encoding");


    private static final Logger log = LoggerFactory.getLogger(OutputItemType.class);

    private final String name;
    private final String shortname;

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }

    OutputItemType(String name, String shortname) {
        this.name = name;
        this.shortname = shortname;

    }

    /**
     * For each constant in declaration order, the full name is tested and then the short name
     * before moving to the next constant, so the first constant matching either string wins.
     */
    public static OutputItemType get(String s) {
        for (OutputItemType type : OutputItemType.values()) {
            if (type.getName().equals(s)) {
                return type;
            }
            if (type.getShortname().equals(s)) {
                return type;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("InfoItemType not found with name: {}", s);
        }
        return UNKNOWN;
    }
}
