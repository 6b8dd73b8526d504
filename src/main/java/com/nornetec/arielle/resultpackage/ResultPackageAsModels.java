package com.nornetec.arielle.resultpackage;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import javax.annotation.CheckForNull;

/**
 * Exposes a result package as deserialized models. The annotated getters may return null.
 */
public interface ResultPackageAsModels extends BaseResultPackage {

	/**
	 * @return Might be null
	 * @see javax.annotation.CheckForNull
	 */
	@CheckForNull
	SystemInfoXmlModel getSystemInfoModel();

	/**
	 * @return Mobile system info from the zip result file or null if not available (or not mobile)
	 * @see javax.annotation.CheckForNull
	 */
	@CheckForNull
	MobileSystemInfo getMobileSystemInfo();

	BenchmarkRunState getBenchmarkRunState();

	/**
	 * The ZIP-backed implementation may hold null here, and the mobile implementation always
	 * returns null.
	 */
	ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataModel();

}
