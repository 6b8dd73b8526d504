/*
 * Immutable record of BIOS vendor, version and date, mainboard vendor and model, north bridge
 * vendor and model, and system product name. Each is stored as the string passed in and returned
 * unchanged by its getter.
 */
package com.nornetec.arielle.model.si;

public class CpuIdMotherboardXmlModel {

    private final String biosVendor;

    private final String biosVersion;

    private final String biosDate;

    private final String mainboardVendor;

    private final String mainboardModel;

    private final String northBridgeVendor;

    private final String northBridgeModel;

    private final String systemProductName;

    /**
     * Arguments are assigned by position, and all eight are strings in a row, so swapped arguments
     * compile without error and land in the wrong field.
     */
    public CpuIdMotherboardXmlModel(String biosVendor, String biosVersion, String biosDate, String mainboardVendor, String mainboardModel, String northBridgeVendor, String northBridgeModel, String systemProductName) {
        this.biosVendor = biosVendor;
        this.biosVersion = biosVersion;
        this.biosDate = biosDate;
        this.mainboardVendor = mainboardVendor;
        this.mainboardModel = mainboardModel;
        this.northBridgeVendor = northBridgeVendor;
        this.northBridgeModel = northBridgeModel;
        this.systemProductName = systemProductName;
    }

    /**
     * The default gives all eight fields an empty string rather than null.
     */
    public CpuIdMotherboardXmlModel() {
        this("", "", "", "", "", "", "", "");
    }

    public String getBiosVendor() {
        return biosVendor;
    }

    public String getBiosVersion() {
        return biosVersion;
    }

    public String getBiosDate() {
        return biosDate;
    }

    public String getMainboardVendor() {
        return mainboardVendor;
    }

    public String getMainboardModel() {
        return mainboardModel;
    }

    public String getNorthBridgeVendor() {
        return northBridgeVendor;
    }

    public String getNorthBridgeModel() {
        return northBridgeModel;
    }

    public String getSystemProductName() {
        return systemProductName;
    }
}
