/*
 * Wraps an already built benchmark run state as a models view for mobile results. Only the run
 * state, and the product taken from it, carry data. System info, mobile system info and monitoring
 * data are null, the source id is empty, and there are no caches to evict.
 */
package com.nornetec.arielle.resultpackage.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class MobileResultPackageAsModels implements ResultPackageAsModels {

	private final BenchmarkRunState bmRunState;

	/**
	 * Rejects a null run state up front, so getProduct and toString can use it without checks.
	 */
	public MobileResultPackageAsModels(BenchmarkRunState bmRunState) {
		super();
		checkNotNull(bmRunState);
		this.bmRunState = bmRunState;
	}

	/* (non-Javadoc)
	 * @see com.nornetec.arielle.resultpackage.ResultPackageAsModels#getBenchmarkRunState()
	 */
	@Override
	public BenchmarkRunState getBenchmarkRunState() {
		return bmRunState;
	}

	@Override
	public Product getProduct() {
		return bmRunState.getProduct();
	}

	@Override
	public String toString() {
		return "BenchmarkRunState " + bmRunState.toString();
	}

	@Override
	public void evictCaches() {
		// DO nothing
	}

	@Override
	public MobileSystemInfo getMobileSystemInfo() {
		return null;
	}

	@Override
	public ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataModel() {
		return null;
	}

	@Override
	public String getSourceId() {
		return "";
	}

	@Override
	public SystemInfoXmlModel getSystemInfoModel() {
		return null;
	}

}
