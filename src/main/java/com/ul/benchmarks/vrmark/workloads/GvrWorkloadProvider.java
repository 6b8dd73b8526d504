package com.ul.benchmarks.vrmark.workloads;

import com.nornetec.booga.workload.NativeWorkloadProvider;
import com.nornetec.vrmandroid.NativeWrapper;

/**
 * Native workload provider bound to NativeWrapper that also hands out a GVR context as a raw long.
 */
public interface GvrWorkloadProvider extends NativeWorkloadProvider<NativeWrapper> {
    long getNativeGvrContext();
}
