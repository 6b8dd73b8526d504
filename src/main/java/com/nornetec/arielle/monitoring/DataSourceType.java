/*
 * Names the sources that monitoring data can come from, each with a display name and a short name.
 * Lookup and toString both use the short name.
 */
package com.nornetec.arielle.monitoring;

public enum DataSourceType {
    UNKNOWN("Unknown", ""),
    CPU_ID("CpuZ", "CPUID"),
    GPU_Z("GPU-Z", "GPUZ"),
    BENCHMARK("", "BM"),
    BATTERY("Battery", "Battery"),
    NV_API("Nvidia API", "NVAPI"),
    ADL_API("AMD_API", "ADL"),
    ROOT_COLLECTOR("SystemInfo", "RootCollector"),
    SYSFS("Linux Sysfs driver", "Sysfs"),
    ;

    /**
     * Matches the short name exactly: "GPUZ" finds GPU_Z, but "GPU-Z", the display name, falls
     * back to UNKNOWN.
     */
    public static DataSourceType findByName(final String targetName) {
        for (final DataSourceType type : DataSourceType.values()) {
            if (type.name.equals(targetName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    private final String uiName;
    private final String name;

    DataSourceType(final String uiName, final String name) {
        this.uiName = uiName;
        this.name = name;
    }

    public String getUiName() {
        return uiName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the short name, so string concatenation, as in series keys, writes "BM" for
     * BENCHMARK.
     */
    @Override
    public String toString() {
        return name;
    }
}
