/*
 * Reduces a list of SystemInfo snapshots to one HiLoSystemInfo holding averages for graphing, with
 * highest values attached through setHigh and lowest values through setLow. One pass over the
 * snapshots feeds HiloCollector instances for battery level, battery temperature, CPU load,
 * average core frequency and each thermal sensor type, and builds per-core frequency means. A
 * second stage turns those collectors into BatteryData, CpuData and ThermalData values. Battery
 * and CPU data are set only when values were collected, while the thermal lists are always set and
 * may be empty.
 */
package com.nornetec.flamenco.controller.system;

import com.nornetec.arielle.model.systeminfo.BatteryData;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.systeminfo.ThermalData;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoDataProcessor implements DataProcessor<SystemInfo> {

    /**
     * Divides the average frequency of each CpuData before it is collected, e.g. 1500000 becomes
     * 1500.0.
     */
    public static final double KHZ_TO_MHZ = 1000;

    @Override
    public SystemInfo filter(List<SystemInfo> systemInfoList) {
        // An empty list fails with IllegalStateException, since every average needs at least one
        // snapshot.
        Preconditions.checkState(!systemInfoList.isEmpty(), "Filtered data " +
                "wont make sens with empty input.");
        HiLoSystemInfo.HiloCollector batteryLevelCollector = new HiLoSystemInfo.HiloCollector();
        HiLoSystemInfo.HiloCollector batteryTempCollector = new HiLoSystemInfo.HiloCollector();
        HiLoSystemInfo.HiloCollector avgCpuLoad = new HiLoSystemInfo.HiloCollector();
        HiLoSystemInfo.HiloCollector avgAvgFreq = new HiLoSystemInfo.HiloCollector();
        Map<String, HiLoSystemInfo.HiloCollector> thermalMap = new HashMap<>();
        double[] sumOfAllFrequencies = null;
        int[] avgAllFrequencies = null;

        for (SystemInfo systemInfo : systemInfoList) {
            BatteryData batteryData = systemInfo.getBattery();
            int batteryLevel = batteryData.getLevel();
            // Battery level and temperature of zero or less count as missing and are left out of
            // the averages.
            if (batteryLevel > 0) {
                batteryLevelCollector.collect(batteryLevel);
            }

            int batteryTemp = batteryData.getTemperature();
            if (batteryTemp > 0) {
                batteryTempCollector.collect(batteryTemp);
            }

            for (CpuData cpuData : systemInfo.getCpus()) {
                avgCpuLoad.collect(cpuData.getLoadPercentage());
                // The per-core arrays are sized from the first CpuData seen, and every later
                // CpuData adds into the same slots by core index.
                if (sumOfAllFrequencies == null) {
                    sumOfAllFrequencies = new double[cpuData.getCoreFrequenciesHz().length];
                    avgAllFrequencies = new int[cpuData.getCoreFrequenciesHz().length];
                }
                long totalFrequencyForAverage = 0;
                for (int i = 0; i < cpuData.getCoreFrequenciesHz().length; i++) {
                    int frequency = cpuData.getCoreFrequenciesHz()[i];
                    // Each frequency is divided by the snapshot count before summing, so a slot
                    // ends as a mean across snapshots: core 0 at 1000 and 2000 in two snapshots
                    // gives 500 + 1000 = 1500.
                    sumOfAllFrequencies[i] += (double)frequency / (double)systemInfoList.size();
                    totalFrequencyForAverage += frequency;
                }
                // Long division of the total by the core count truncates before the double
                // conversion: cores at 1800001 and 1200000 give 3000001 / 2 = 1500000, then
                // 1500.0.
                avgAvgFreq.collect((double)(totalFrequencyForAverage / (long)cpuData.getCoreFrequenciesHz().length) / KHZ_TO_MHZ);
            }

            for (ThermalData thermalData : systemInfo.getThermalData()) {
                Double temperature = thermalData.getTemperature();
                // Only positive readings count, and readings of one sensor type from all snapshots
                // share the collector stored under that type.
                if (temperature > 0) {
                    String type = thermalData.getType();
                    HiLoSystemInfo.HiloCollector thermal = thermalMap.get(type);
                    if (thermal == null) {
                        thermal = new HiLoSystemInfo.HiloCollector();
                        thermalMap.put(thermalData.getType(), thermal);
                    }
                    thermal.collect(temperature);
                }
            }
        }
        if (sumOfAllFrequencies != null) {
            for (int i = 0; i < sumOfAllFrequencies.length; i++) {
                // The cast truncates each per-core mean toward zero, e.g. 1499.9 becomes 1499.
                avgAllFrequencies[i] = (int)sumOfAllFrequencies[i];
            }
        } else {
            // With no CPU data at all the array is empty, not null.
            avgAllFrequencies = new int[]{};
        }

        HiLoSystemInfo dataForGraphing = new HiLoSystemInfo();
        SystemInfo dataForHiCards = new SystemInfo();
        SystemInfo dataForLoCards = new SystemInfo();
        if (batteryLevelCollector.hasItems()) {
            BatteryData dataPoint = new BatteryData();
            dataPoint.setLevel((int)batteryLevelCollector.getRoundedAverage());
            dataPoint.setTemperature((int)batteryTempCollector.getRoundedAverage());
            dataForGraphing.setBattery(dataPoint);
        }
        // The CpuData objects are built when either collector has values; only the graph point
        // gets the per-core frequency array, while the high and low points carry just load and
        // average frequency.
        if (avgCpuLoad.hasItems() || avgAvgFreq.hasItems()) {
            CpuData dataPointGraphs = new CpuData();
            CpuData dataPointHighCard = new CpuData();
            CpuData dataPointLowCard = new CpuData();
            dataPointGraphs.setCoreFrequenciesHz(avgAllFrequencies);
            if (avgCpuLoad.hasItems()) {
                dataPointGraphs.setLoadPercentage(avgCpuLoad.getRoundedAverage());
                dataPointHighCard.setLoadPercentage(avgCpuLoad.getRoundedHighestValue());
                dataPointLowCard.setLoadPercentage(avgCpuLoad.getRoundedLowestValue());
            }
            if (avgAvgFreq.hasItems()) {
                dataPointGraphs.setAvgOfCoreFrequenciesMhz(avgAvgFreq.getRoundedAverage());
                dataPointHighCard.setAvgOfCoreFrequenciesMhz(avgAvgFreq.getRoundedHighestValue());
                dataPointLowCard.setAvgOfCoreFrequenciesMhz(avgAvgFreq.getRoundedLowestValue());
            }
            dataForGraphing.setCpus(ImmutableList.of(dataPointGraphs));
            dataForHiCards.setCpus(ImmutableList.of(dataPointHighCard));
            dataForLoCards.setCpus(ImmutableList.of(dataPointLowCard));
        }
        List<ThermalData> thermalAveragesForGraph = new ArrayList<>();
        List<ThermalData> thermalHighForCards = new ArrayList<>();
        List<ThermalData> thermalLowForCards = new ArrayList<>();

        for(Map.Entry<String, HiLoSystemInfo.HiloCollector> entry : thermalMap.entrySet()) {
            String type = entry.getKey();
            HiLoSystemInfo.HiloCollector collector = entry.getValue();

            // Thermal values use the unrounded average, highest and lowest, unlike the rounded CPU
            // and battery values; HashMap iteration gives the sensor types no fixed order.
            thermalAveragesForGraph.add(new ThermalData(type, collector.getAverage()));
            thermalHighForCards.add(new ThermalData(type, collector.getHighestValue()));
            thermalLowForCards.add(new ThermalData(type, collector.getLowestValue()));
        }

        dataForGraphing.setThermalData(thermalAveragesForGraph);
        dataForHiCards.setThermalData(thermalHighForCards);
        dataForLoCards.setThermalData(thermalLowForCards);

        // The high and low SystemInfo objects are carried inside the returned graph object rather
        // than returned on their own.
        dataForGraphing.setHigh(dataForHiCards);
        dataForGraphing.setLow(dataForLoCards);

        return dataForGraphing;
    }
}
