/*
 * Immutable per-core record holding integer thread count, clock frequency, clock multiplier and
 * temperature, each returned unchanged by its getter; nothing validates or derives these values.
 */
package com.nornetec.arielle.model.si;

public class CoreXmlModel {
    private final int threadCount;
    private final int coreClockFrequency;
    private final int coreClockMultiplier;
    private final int coreTemperature;

    /**
     * The no-argument form sets all four values to zero, so a default core reads as zero threads,
     * zero clock and zero temperature.
     */
    public CoreXmlModel() {
        this(0, 0, 0, 0);
    }

    public CoreXmlModel(int threadCount, int coreClockFrequency, int coreClockMultiplier, int coreTemperature) {
        this.threadCount = threadCount;
        this.coreClockFrequency = coreClockFrequency;
        this.coreClockMultiplier = coreClockMultiplier;
        this.coreTemperature = coreTemperature;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getCoreClockFrequency() {
        return coreClockFrequency;
    }

    public int getCoreClockMultiplier() {
        return coreClockMultiplier;
    }

    public int getCoreTemperature() {
        return coreTemperature;
    }
}
