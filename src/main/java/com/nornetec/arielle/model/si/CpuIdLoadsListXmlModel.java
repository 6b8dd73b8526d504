/*
 * Holds a maximum-frequency string and a list of load records exactly as given.
 */
package com.nornetec.arielle.model.si;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CpuIdLoadsListXmlModel {

    private final String maxFreq;

    private final List<CpuIdLoadXmlModel> loads;

    /**
     * The default uses an empty string and an empty immutable list, so getLoads returns a list
     * rather than null for a default instance.
     */
    public CpuIdLoadsListXmlModel() {
        maxFreq = "";
        loads = ImmutableList.of();
    }

    public CpuIdLoadsListXmlModel(String maxFreq, List<CpuIdLoadXmlModel> loads) {
        this.maxFreq = maxFreq;
        this.loads = loads;
    }

    public String getMaxFreq() {
        return maxFreq;
    }

    public List<CpuIdLoadXmlModel> getLoads() {
        return loads;
    }
}
