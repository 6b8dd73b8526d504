/*
 * Adds an OpenCL device id and a required OpenCL version to a workload set type.
 */
package com.nornetec.arielle.model.types;

public interface WorkloadSetTypeOpenCl extends WorkloadSetType {

  String getOpenClDeviceId();

  String getOpenClRequiredVersion();
}
