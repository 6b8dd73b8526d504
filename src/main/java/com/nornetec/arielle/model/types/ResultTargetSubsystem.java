/*
 * Enum of the hardware subsystems a result can depend on, plus ready-made immutable sets of them.
 * ResultType.isDependentOn tests whether a subsystem is in the set that a ResultBaseType reports.
 */
package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableSet;

public enum ResultTargetSubsystem
{
  GPU,            //GPU Benchmark
  CPU,            //CPU Benchmark
  STORAGE,        //IO Metric
  DISPLAY_DEVICE
  ;

  /**
   * Lists CPU before GPU, and ImmutableSet.of keeps that order, so iterating ALL differs from
   * declaration order.
   */
  public static final ImmutableSet<ResultTargetSubsystem> ALL = ImmutableSet.of(CPU, GPU, STORAGE, DISPLAY_DEVICE);
  public static final ImmutableSet<ResultTargetSubsystem> CPU_AND_GPU = ImmutableSet.of(CPU, GPU);
  public static final ImmutableSet<ResultTargetSubsystem> GPU_ONLY = ImmutableSet.of(ResultTargetSubsystem.GPU);
  public static final ImmutableSet<ResultTargetSubsystem> CPU_ONLY = ImmutableSet.of(ResultTargetSubsystem.CPU);
  public static final ImmutableSet<ResultTargetSubsystem> DISPLAY_ONLY = ImmutableSet.of(ResultTargetSubsystem.DISPLAY_DEVICE);
  public static final ImmutableSet<ResultTargetSubsystem> GPU_CPU_STORAGE = ImmutableSet.of(GPU, CPU, STORAGE);
  /**
   * contains returns false on this set for every subsystem.
   */
  public static final ImmutableSet<ResultTargetSubsystem> NONE = ImmutableSet.of();

}
