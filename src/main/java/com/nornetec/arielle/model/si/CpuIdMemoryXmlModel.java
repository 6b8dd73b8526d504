/*
 * Immutable memory timing record of clock frequency, CAS latency, RAS-to-CAS delay, RAS precharge,
 * tras and command rate. All are held as strings with no parsing, so units and format are whatever
 * the caller supplies.
 */
package com.nornetec.arielle.model.si;

public class CpuIdMemoryXmlModel {

    private final String clockFrequency;

    private final String casLatency;

    private final String rasToCasDelay;

    private final String rasPrecharge;

    private final String tras;

    private final String commandRate;

    public CpuIdMemoryXmlModel(String clockFrequency, String casLatency, String rasToCasDelay, String rasPrecharge, String tras, String commandRate) {
        this.clockFrequency = clockFrequency;
        this.casLatency = casLatency;
        this.rasToCasDelay = rasToCasDelay;
        this.rasPrecharge = rasPrecharge;
        this.tras = tras;
        this.commandRate = commandRate;
    }

    /**
     * The no-argument form fills every timing with an empty string rather than null, so each
     * getter returns text for a default instance.
     */
    public CpuIdMemoryXmlModel() {
        this("", "", "", "", "", "");
    }

    public String getClockFrequency() {
        return clockFrequency;
    }

    public String getCasLatency() {
        return casLatency;
    }

    public String getRasToCasDelay() {
        return rasToCasDelay;
    }

    public String getRasPrecharge() {
        return rasPrecharge;
    }

    public String getTras() {
        return tras;
    }

    public String getCommandRate() {
        return commandRate;
    }
}
