/*
 * Top-level system report joining a version, an operating system record, a storage device list,
 * CPU data and GPU data. The main constructor rejects a null for any part with
 * NullPointerException, and the default fills each part from its own no-argument constructor, so
 * the getters never return null. Validity is decided by the version alone.
 */
package com.nornetec.arielle.model.si;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.Version;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class SystemInfoXmlModel {

    /**
     * A shared report built with default parts when the class loads.
     */
    public static final SystemInfoXmlModel EMPTY_INSTANCE = new SystemInfoXmlModel();

    private final Version version;

    private final OperatingSystemInfoXmlModel operatingSystemInfo;

    private final ImmutableList<StorageDeviceXmlModel> storageDevices;

    private final CpuIdInfoXmlModel cpuIdInfo;

    private final GpuzInfoXmlModel gpuZInfo;

    public SystemInfoXmlModel(Version version, OperatingSystemInfoXmlModel operatingSystemInfo, ImmutableList<StorageDeviceXmlModel> storageDevices, CpuIdInfoXmlModel cpuIdInfo, GpuzInfoXmlModel gpuZInfo) {
        Preconditions.checkNotNull(version);
        Preconditions.checkNotNull(operatingSystemInfo);
        Preconditions.checkNotNull(storageDevices);
        Preconditions.checkNotNull(cpuIdInfo);
        Preconditions.checkNotNull(gpuZInfo);
        this.version = version;
        this.operatingSystemInfo = operatingSystemInfo;
        this.storageDevices = storageDevices;
        this.cpuIdInfo = cpuIdInfo;
        this.gpuZInfo = gpuZInfo;
    }

    public SystemInfoXmlModel() {
        this(new Version(), new OperatingSystemInfoXmlModel(), ImmutableList.of(), new CpuIdInfoXmlModel(), new GpuzInfoXmlModel());
    }

    public OperatingSystemInfoXmlModel getOperatingSystemInfo() {
        return operatingSystemInfo;
    }

    public List<StorageDeviceXmlModel> getStorageDevices() {
        return storageDevices;
    }

    public Version getVersion() {
        return version;
    }

    public CpuIdInfoXmlModel getCpuIdInfo() {
        return cpuIdInfo;
    }

    public GpuzInfoXmlModel getGpuZInfo() {
        return gpuZInfo;
    }

    /**
     * Treats the first storage device as the system drive, or returns the shared empty device when
     * the list is empty.
     */
    @JsonIgnore
    public StorageDeviceXmlModel getSystemDrive() {
        if(storageDevices.size() > 0) {
            return this.getStorageDevices().get(0);
        } else {
            return StorageDeviceXmlModel.EMPTY_INSTANCE;
        }
    }

    /**
     * The result depends only on the version; empty operating system, storage, CPU or GPU data
     * does not change it.
     */
    public boolean isValid() {
        return version.isValid();
    }
}
