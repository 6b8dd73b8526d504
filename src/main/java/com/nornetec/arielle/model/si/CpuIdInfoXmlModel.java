/*
 * Groups the motherboard, memory, SPD and load-list records with a list of processors, and derives
 * totals from that list. getFirstProcessor, getLogicalCoreCount and getPhysicalCoreCount are
 * marked JsonIgnore, so Jackson does not emit them as properties. They read only the processors
 * list, so a null list makes each of them throw NullPointerException.
 */
package com.nornetec.arielle.model.si;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class CpuIdInfoXmlModel {

    private final CpuIdMotherboardXmlModel motherboard;

    private final CpuIdMemoryXmlModel memory;

    private final CpuIdSpdInfoXmlModel spdInfo;

    private final List<CpuIdProcessorXmlModel> processors;

    private final CpuIdLoadsListXmlModel loadsList;

    /**
     * Each part comes from its own no-argument constructor and the processor list is an empty
     * immutable list, so both totals are zero and getFirstProcessor takes its fallback.
     */
    public CpuIdInfoXmlModel() {
        this(new CpuIdMotherboardXmlModel(), new CpuIdMemoryXmlModel(), new CpuIdSpdInfoXmlModel(), ImmutableList.of(), new CpuIdLoadsListXmlModel());
    }

    public CpuIdInfoXmlModel(CpuIdMotherboardXmlModel motherboard, CpuIdMemoryXmlModel memory, CpuIdSpdInfoXmlModel spdInfo, List<CpuIdProcessorXmlModel> processors, CpuIdLoadsListXmlModel loadsList) {
        this.motherboard = motherboard;
        this.memory = memory;
        this.spdInfo = spdInfo;
        this.processors = processors;
        this.loadsList = loadsList;
    }

    public CpuIdMotherboardXmlModel getMotherboard() {
        return motherboard;
    }

    public CpuIdMemoryXmlModel getMemory() {
        return memory;
    }

    public CpuIdSpdInfoXmlModel getSpdInfo() {
        return spdInfo;
    }

    public List<CpuIdProcessorXmlModel> getProcessors() {
        return processors;
    }

    public CpuIdLoadsListXmlModel getLoadsList() {
        return loadsList;
    }

    /**
     * Returns a newly built default processor for an empty list rather than null, so callers can
     * read fields without a null check; each such call creates a new instance.
     */
    @JsonIgnore
    public CpuIdProcessorXmlModel getFirstProcessor() {
        if (processors.isEmpty()) {
            return new CpuIdProcessorXmlModel();
        } else {
            return processors.get(0);
        }
    }

    /**
     * Adds every processor's thread count; two processors with 8 threads each give 16, and an
     * empty list gives 0.
     */
    @JsonIgnore
    public int getLogicalCoreCount() {
        int i = 0;
        for (CpuIdProcessorXmlModel processor : processors) {
            i += processor.getThreadCount();
        }
        return i;
    }

    /**
     * Same summation over core counts, so the result covers all processors, not only the first.
     */
    @JsonIgnore
    public int getPhysicalCoreCount() {
        int i = 0;
        for (CpuIdProcessorXmlModel processor : processors) {
            i += processor.getCoreCount();
        }
        return i;
    }
}
