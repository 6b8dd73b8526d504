/*
 * Immutable record of one graphics card: card, GPU and vendor names, memory and process size,
 * current and default GPU, memory and shader clocks, driver version and date, and multi-GPU
 * status, all held as strings. A single shared empty instance is the fallback that
 * GpuzInfoXmlModel returns when it has no GPUs.
 */
package com.nornetec.arielle.model.si;

public class GpuXmlModel {

    /**
     * All callers of the fallback share this one instance; its fields are final strings, so no
     * caller can change what the others see.
     */
    public static final GpuXmlModel EMPTY_INSTANCE = new GpuXmlModel();

    private final String cardName;

    private final String gpuName;

    private final String vendorName;

    private final String memSize;

    private final String processSize;

    private final String clockGpu;

    /**
     * Each clock is paired with a matching default field; both are strings, so any numeric
     * comparison needs parsing by the caller.
     */
    private final String clockGpuDefault;

    private final String clockMem;

    private final String clockMemDefault;

    private final String clockShader;

    private final String clockShaderDefault;

    private final String driverVer;

    private final String driverDate;

    private final String multiGpuStatus;

    /**
     * Fills all fourteen fields with empty strings; EMPTY_INSTANCE is built this way.
     */
    public GpuXmlModel() {
        this("", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    /**
     * Fourteen string arguments map by position in field order, so a swapped pair compiles and
     * lands in the wrong field.
     */
    public GpuXmlModel(String cardName, String gpuName, String vendorName, String memSize, String processSize, String clockGpu, String clockGpuDefault, String clockMem, String clockMemDefault, String clockShader, String clockShaderDefault, String driverVer, String driverDate, String multiGpuStatus) {
        this.cardName = cardName;
        this.gpuName = gpuName;
        this.vendorName = vendorName;
        this.memSize = memSize;
        this.processSize = processSize;
        this.clockGpu = clockGpu;
        this.clockGpuDefault = clockGpuDefault;
        this.clockMem = clockMem;
        this.clockMemDefault = clockMemDefault;
        this.clockShader = clockShader;
        this.clockShaderDefault = clockShaderDefault;
        this.driverVer = driverVer;
        this.driverDate = driverDate;
        this.multiGpuStatus = multiGpuStatus;
    }


    public String getCardName() {
        return cardName;
    }

    public String getGpuName() {
        return gpuName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getMemSize() {
        return memSize;
    }

    public String getProcessSize() {
        return processSize;
    }

    public String getClockGpu() {
        return clockGpu;
    }

    public String getClockGpuDefault() {
        return clockGpuDefault;
    }

    public String getClockMem() {
        return clockMem;
    }

    public String getClockMemDefault() {
        return clockMemDefault;
    }

    public String getClockShader() {
        return clockShader;
    }

    public String getClockShaderDefault() {
        return clockShaderDefault;
    }

    public String getDriverVer() {
        return driverVer;
    }

    public String getDriverDate() {
        return driverDate;
    }

    public String getMultiGpuStatus() {
        return multiGpuStatus;
    }
}
