/*
 * Variants of a data series, each with a display label and a short name used for lookup.
 */
package com.nornetec.arielle.monitoring;

public enum DataVariant {

    RAW("Raw", ""),
    HIGH("High", "HIGH"),
    LOW("Low", "LOW"),
    AVERAGE("Average", "AVG");

    /**
     * Exact short-name match: "AVG" gives AVERAGE, while "avg", "Average" or null give RAW.
     */
    public static DataVariant findByName(final String targetName) {
        for (final DataVariant variant : DataVariant.values()) {
            if (variant.name.equals(targetName)) {
                return variant;
            }
        }
        return RAW;
    }

    private final String uiName;
    private final String name;

    DataVariant(final String uiName, final String name) {
        this.uiName = uiName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUiName() {
        return uiName;
    }
}
