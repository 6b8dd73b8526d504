/*
 * Immutable description of one processor: integer core and thread counts and stock clock
 * frequency, a set of identifying and feature strings, and a list of per-core records.
 * CpuIdInfoXmlModel sums the core and thread counts across its processors and uses the no-argument
 * form as its fallback when none is present. Nothing here checks that the cores list size matches
 * coreCount or that threadCount is at least coreCount.
 */
package com.nornetec.arielle.model.si;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CpuIdProcessorXmlModel {
    /**
     * Read by CpuIdInfoXmlModel.getPhysicalCoreCount, which adds it across processors.
     */
    private final int coreCount;
    /**
     * Read by CpuIdInfoXmlModel.getLogicalCoreCount; a default processor contributes zero.
     */
    private final int threadCount;

    private final String processorName;

    private final String processorFamily;

    private final String processorExtendedFamily;

    private final String processorModel;

    private final String processorExtendedModel;

    private final String processorSteppingId;

    private final String processorCodeName;

    private final String processorPackage;

    private final String processorSpecification;

    private final String maxCacheLevel;

    private final String voltageId;

    /**
     * Apart from the two counts, this is the only numeric field; the default constructor sets it
     * to zero.
     */
    private final int stockClockFrequency;

    private final String manufacturingProcess;

    /**
     * Both feature flags are stored as strings rather than booleans, so any check on them is a
     * text comparison.
     */
    private final String virtualTechnologyEnabled;

    private final String hyperThreadingEnabled;

    private final String instructions;

    /**
     * The list reference is stored as passed, so a mutable list given by the caller stays shared
     * with this object.
     */
    private final List<CoreXmlModel> cores;

    /**
     * Arguments map by position to the fields in declaration order; most are strings, so a swapped
     * pair compiles and stores values in the wrong fields.
     */
    public CpuIdProcessorXmlModel(int coreCount, int threadCount, String processorName, String processorFamily, String processorExtendedFamily, String processorModel, String processorExtendedModel, String processorSteppingId, String processorCodeName, String processorPackage, String processorSpecification, String maxCacheLevel, String voltageId, int stockClockFrequency, String manufacturingProcess, String virtualTechnologyEnabled, String hyperThreadingEnabled, String instructions, List<CoreXmlModel> cores) {
        this.coreCount = coreCount;
        this.threadCount = threadCount;
        this.processorName = processorName;
        this.processorFamily = processorFamily;
        this.processorExtendedFamily = processorExtendedFamily;
        this.processorModel = processorModel;
        this.processorExtendedModel = processorExtendedModel;
        this.processorSteppingId = processorSteppingId;
        this.processorCodeName = processorCodeName;
        this.processorPackage = processorPackage;
        this.processorSpecification = processorSpecification;
        this.maxCacheLevel = maxCacheLevel;
        this.voltageId = voltageId;
        this.stockClockFrequency = stockClockFrequency;
        this.manufacturingProcess = manufacturingProcess;
        this.virtualTechnologyEnabled = virtualTechnologyEnabled;
        this.hyperThreadingEnabled = hyperThreadingEnabled;
        this.instructions = instructions;
        this.cores = cores;
    }

    /**
     * Zero counts and zero stock clock, an empty string for each text field and an empty immutable
     * cores list, so no getter returns null.
     */
    public CpuIdProcessorXmlModel() {
        this(0, 0, "", "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", ImmutableList.of());
    }

    public int getCoreCount() {
        return coreCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getProcessorName() {
        return processorName;
    }

    public String getProcessorFamily() {
        return processorFamily;
    }

    public String getProcessorExtendedFamily() {
        return processorExtendedFamily;
    }

    public String getProcessorModel() {
        return processorModel;
    }

    public String getProcessorExtendedModel() {
        return processorExtendedModel;
    }

    public String getProcessorSteppingId() {
        return processorSteppingId;
    }

    public String getProcessorCodeName() {
        return processorCodeName;
    }

    public String getProcessorPackage() {
        return processorPackage;
    }

    public String getProcessorSpecification() {
        return processorSpecification;
    }

    public String getMaxCacheLevel() {
        return maxCacheLevel;
    }

    public String getVoltageId() {
        return voltageId;
    }

    public int getStockClockFrequency() {
        return stockClockFrequency;
    }

    public String getManufacturingProcess() {
        return manufacturingProcess;
    }

    public String getVirtualTechnologyEnabled() {
        return virtualTechnologyEnabled;
    }

    public String getHyperThreadingEnabled() {
        return hyperThreadingEnabled;
    }

    public String getInstructions() {
        return instructions;
    }

    public List<CoreXmlModel> getCores() {
        return cores;
    }
}
