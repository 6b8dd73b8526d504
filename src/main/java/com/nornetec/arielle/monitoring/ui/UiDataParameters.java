/*
 * Holds public, mutable settings read by UiDataBuilder and UiDataSampleFilter: which data type to
 * read, which event types open and close collection, which event types and workloads qualify, and
 * how gaps between collection periods are contracted.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;

import java.util.List;

public class UiDataParameters<T> {
    public UiDataType<T> UiDataType;

    public int minContractTime;
    public boolean contractSkippedTime;

    public BenchmarkEventType EventTypeKeepStart;
    public BenchmarkEventType EventTypeKeepEnd;
    public List<BenchmarkEventType> EventTypesKeep;
    public List<WorkloadType> Workloads;
    public List<WorkloadSetType> WorkloadSets;

}
