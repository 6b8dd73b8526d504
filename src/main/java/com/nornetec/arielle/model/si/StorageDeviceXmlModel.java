/*
 * Immutable pair of a storage device's name and its size in bytes, with one shared empty instance
 * to stand in when no device is known.
 */
package com.nornetec.arielle.model.si;

/**
 * A storage device by name and size in bytes. EMPTY_INSTANCE has an empty name and size 0.
 */
public class StorageDeviceXmlModel {

    /**
     * Returned by SystemInfoXmlModel.getSystemDrive when there are no storage devices.
     */
    public static final StorageDeviceXmlModel EMPTY_INSTANCE = new StorageDeviceXmlModel("", 0L);

    private final String name;

    private final long size;

    public StorageDeviceXmlModel(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
