/*
 * Flattens the workloads of every workload set in a run state into one immutable list, and derives
 * the list of their types. getPresentWorkloadTypes walks getWorkloads, so both lists have the same
 * length and order.
 */
package com.nornetec.arielle.model.util;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.WorkloadType;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ModelWorkloadsUtil {

    /**
     * Gives one type per workload, duplicates kept, so index i here matches index i of
     * getWorkloads.
     */
    public static ImmutableList<WorkloadType> getPresentWorkloadTypes(BenchmarkRunState state) {
        ImmutableList.Builder<WorkloadType> result = ImmutableList.builder();
        for (Workload workload : getWorkloads(state)) {
            WorkloadType workloadType = workload.getType();
            result.add(workloadType);
        }
        return result.build();
    }

    public static ImmutableList<Workload> getWorkloads(BenchmarkRunState state) {
        List<WorkloadSet> workloadSets = state.getSets();
        ImmutableList.Builder<Workload> result = ImmutableList.builder();
        for (WorkloadSet workloadSet : workloadSets) {
            List<Workload> workloads = workloadSet.getWorkloads();
            // A set whose workload list is null adds nothing and does not stop the loop; sets with
            // workloads keep their order, set by set.
            if (workloads == null) {
                continue;
            }
            for (Workload workload : workloads) {
                result.add(workload);
            }
        }
        return result.build();
    }
}
