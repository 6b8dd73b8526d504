package com.nornetec.arielle.util;

import com.nornetec.arielle.model.types.WorkloadType;

/**
 * Implementations decide which workloads in a group are run.
 */
public interface WorkloadSelector {

	/**
	 * Returns whether workload is selected to run (in a workload group).
	 */
	boolean inSelectedToRun(WorkloadType workload);

}
