/*
 * Holds two separate device lists, one per OpenCL version, each an immutable Guava list. The add
 * methods never mutate a list. They build a new one with the new device first and the existing
 * ones after it, so the device added last sits at index 0. Setters replace a list outright.
 * Equality and hashing compare both lists element by element.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;

public class OpenCLDeviceInfo {

    private ImmutableList<OpenCLDevice> openCL11Devices = ImmutableList.of();
    private ImmutableList<OpenCLDevice> openCL12Devices = ImmutableList.of();

    public ImmutableList<OpenCLDevice> getOpenCL11Devices() {
        return openCL11Devices;
    }

    public ImmutableList<OpenCLDevice> getOpenCL12Devices() {
        return openCL12Devices;
    }

    public void setOpenCL11Devices(ImmutableList<OpenCLDevice> openCL11Devices) {
        this.openCL11Devices = openCL11Devices;
    }

    public void setOpenCL12Devices(ImmutableList<OpenCLDevice> openCL12Devices) {
        this.openCL12Devices = openCL12Devices;
    }

    public void addOpenCL11Device(OpenCLDevice device) {
        // Rebuilding is needed because an ImmutableList cannot change in place; adding A and then
        // B yields [B, A].
        ImmutableList.Builder<OpenCLDevice> builder = ImmutableList.builder();
        builder.add(device);
        builder.addAll(getOpenCL11Devices());
        this.setOpenCL11Devices(builder.build());
    }

    public void addOpenCL12Device(OpenCLDevice device) {
        ImmutableList.Builder<OpenCLDevice> builder = ImmutableList.builder();
        builder.add(device);
        builder.addAll(getOpenCL12Devices());
        this.setOpenCL12Devices(builder.build());
    }

    @Override
    public String toString() {
        // Passes the lists to StringUtils.countOrNull instead of printing each device.
        return "OpenCLDeviceInfo [openCL11Devices=" + StringUtils.countOrNull(openCL11Devices) + ", openCL12Devices=" + StringUtils.countOrNull(openCL12Devices) + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null lists hash as zero, which matches equals.
        result = prime * result + ((openCL11Devices == null) ? 0 : openCL11Devices.hashCode());
        result = prime * result + ((openCL12Devices == null) ? 0 : openCL12Devices.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OpenCLDeviceInfo other = (OpenCLDeviceInfo) obj;
        // Null lists can only come in through the setters, and two null lists compare equal.
        if (openCL11Devices == null) {
            if (other.openCL11Devices != null)
                return false;
        } else if (!openCL11Devices.equals(other.openCL11Devices))
            return false;
        if (openCL12Devices == null) {
            if (other.openCL12Devices != null)
                return false;
        } else if (!openCL12Devices.equals(other.openCL12Devices))
            return false;
        return true;
    }

}
