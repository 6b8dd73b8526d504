/*
 * Immutable pair of a thread count and a highest frequency, both kept as the strings passed in,
 * with no parsing or null check.
 */
package com.nornetec.arielle.model.si;

public class CpuIdLoadXmlModel {
    private final String threadCount;

    private final String highestFreq;

    public CpuIdLoadXmlModel(String threadCount, String highestFreq) {
        this.threadCount = threadCount;
        this.highestFreq = highestFreq;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public String getHighestFreq() {
        return highestFreq;
    }
}
