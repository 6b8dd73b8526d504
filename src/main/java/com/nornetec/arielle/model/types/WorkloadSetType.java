package com.nornetec.arielle.model.types;

public interface WorkloadSetType {

  String getName();

  @Deprecated
  Preset getPreset();

  @Deprecated
  boolean isDemo();

  @Deprecated
  String getUiName();

  /**
   * The default workload set types are their own root types. Some types are added dynamically, and
   * are based on different static types. This value can be used for finding the original type the
   * dynamic one is based on.
   */
  WorkloadSetType getRootType();
}
