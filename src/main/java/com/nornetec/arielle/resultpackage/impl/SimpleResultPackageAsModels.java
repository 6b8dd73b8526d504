/*
 * Holds an already-parsed result package in memory: the benchmark run state, which is required,
 * plus optional system info models, a source identifier and raw monitoring series keyed by name.
 * The shorter constructors all delegate to the five-argument one, filling absent parts with null
 * and absent monitoring data with an empty map. Getters return the stored references as they are,
 * and getProduct reads through to the run state.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class SimpleResultPackageAsModels implements ResultPackageAsModels {

    private final BenchmarkRunState bmRunState;
    private final SystemInfoXmlModel systemInfo;
    private final String sourceId;
    private final MobileSystemInfo mobileSystemInfo;
    /**
     * Monitoring samples as lists of doubles keyed by name; the shorter constructors that omit it
     * supply an empty map rather than null.
     */
    private final ImmutableMap<String, ImmutableList<Double>> rawMonitoringData;


    public SimpleResultPackageAsModels (BenchmarkRunState bmRunState, SystemInfoXmlModel systemInfo, MobileSystemInfo mobileSystemInfo, String sourceId, ImmutableMap<String,
            ImmutableList<Double>> rawMonitoringData) {
        // Only the run state is checked; a null one throws NullPointerException at construction,
        // so getProduct can dereference it later without a check.
        Preconditions.checkNotNull(bmRunState);
        this.bmRunState = bmRunState;
        this.systemInfo = systemInfo;
        this.sourceId = sourceId;
        this.mobileSystemInfo = mobileSystemInfo;
        this.rawMonitoringData = rawMonitoringData;
    }

    /**
     * The file name passed here becomes the source id reported by getSourceId and toString.
     */
    public SimpleResultPackageAsModels(BenchmarkRunState bmRunState, SystemInfoXmlModel systemInfo, MobileSystemInfo mobileSystemInfo, String sourceFileName) {
        this(bmRunState, systemInfo, mobileSystemInfo, sourceFileName, new ImmutableMap.Builder<String, ImmutableList<Double>>().build());
    }

    public SimpleResultPackageAsModels(BenchmarkRunState bmRunState, ImmutableMap<String, ImmutableList<Double>> rawMonitoringData) {
        this(bmRunState, null, null, null, rawMonitoringData);
    }

    public SimpleResultPackageAsModels(BenchmarkRunState bmRunState) {
        this(bmRunState, null, null, null, new ImmutableMap.Builder<String, ImmutableList<Double>>().build());
    }

    @Override
    public SystemInfoXmlModel getSystemInfoModel() {
        return systemInfo;
    }

    @Override
    public MobileSystemInfo getMobileSystemInfo() {
        return mobileSystemInfo;
    }

    @Override
    public ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataModel() {
        return rawMonitoringData;
    }

    @Override
    public BenchmarkRunState getBenchmarkRunState() {
        return bmRunState;
    }

    @Override
    public Product getProduct() {
        return bmRunState.getProduct();
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Nothing is cached, so there is nothing to evict.
     */
    @Override
    public void evictCaches() {
        
    }

    @Override
    public String toString() {
        // Yields "Result file null" when no source id was given.
        return "Result file " + getSourceId();
    }
}
