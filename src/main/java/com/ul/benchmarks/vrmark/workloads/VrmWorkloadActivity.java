package com.ul.benchmarks.vrmark.workloads;

/**
 * The VR workload activity the launcher starts; it runs in the workload process.
 */
public class VrmWorkloadActivity extends GvrWorkloadActivity {
}
