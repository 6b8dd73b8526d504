/*
 * Builds immutable snapshots of a benchmark run state: the selected workload set types, the type
 * of each workload set present, or the sets themselves. Each method copies into a new Guava
 * ImmutableList, so later changes to the state's lists don't show in a returned list, and a null
 * element makes the copy throw.
 */
package com.nornetec.arielle.model.util;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ModelWorkloadSetsUtil {
    public static ImmutableList<WorkloadSetType> getSelectedWorkloadSetTypes(BenchmarkRunState state) {
        return ImmutableList.copyOf(state.getSelectedWorkloadSetTypes());
    }

    /**
     * Gives one type per set in the order of state.getSets(), so two sets of the same type give
     * that type twice.
     */
    public static ImmutableList<WorkloadSetType> getPresentWorkloadSetTypes(BenchmarkRunState state) {
        List<WorkloadSet> workloadSets = state.getSets();
        ImmutableList.Builder<WorkloadSetType> result = new ImmutableList.Builder<WorkloadSetType>();
        for (WorkloadSet workloadSet : workloadSets) {
            result.add(workloadSet.getType());
        }
        return result.build();
    }

    /**
     * The list is new, but its elements are the same WorkloadSet objects held by the state.
     */
    public static ImmutableList<WorkloadSet> getWorkloadSets(BenchmarkRunState state) {
        List<WorkloadSet> workloadSets = state.getSets();
        ImmutableList.Builder<WorkloadSet> result = new ImmutableList.Builder<WorkloadSet>();
        for (WorkloadSet workloadSet : workloadSets) {
            result.add(workloadSet);
        }
        return result.build();
    }
}
