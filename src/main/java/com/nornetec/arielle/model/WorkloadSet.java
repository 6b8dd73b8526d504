/*
 * Holds one workload set of a benchmark run: its type, a position index and the workloads in run
 * order. The owning run state becomes the setting-source parent in the constructor, and
 * getParentBenchmarkRunState reads it back with a type check. Workloads are added and removed one
 * at a time, and each call builds a new ImmutableList. A list taken earlier from getWorkloads
 * therefore keeps its old contents after an add or remove. Equality and hashing combine the
 * inherited setting-source state with index, type and the workload list, so two sets are equal
 * only when their workloads match in order.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;

/**
 * A set of workloads run together, with its own settings on top of the run state it belongs to.
 * The workload list is immutable; every mutator replaces the whole list.
 */
public class WorkloadSet extends AbstractWorkloadSettingSource {

    /**
     * May be null; the one-argument constructor leaves it null, and equals treats two null types
     * as equal.
     */
    private WorkloadSetType type;
    /**
     * A negative index means no index was given.
     */
    private int index = -1;
    /**
     * Starts as the empty list, so counting, searching and adding work before any workload is set.
     */
    private ImmutableList<Workload> workloads = ImmutableList.of();

    public WorkloadSet(BenchmarkRunState parent) {
        // Delegates with a null type, which setType can fill in later.
        this(null, parent);
    }

    public WorkloadSet(WorkloadSetType type, BenchmarkRunState parent) {
        super();
        // Registers the owning run state as this source's parent; getParentBenchmarkRunState casts
        // it back.
        this.setParent(parent);
        this.type = type;
    }

    /**
     * This returns null when the parent is absent or is not a BenchmarkRunState.
     */
    @JsonIgnore
    public BenchmarkRunState getParentBenchmarkRunState() {
        SettingSource<ConcreteSetting> parent = super.getParent();
        if (parent instanceof BenchmarkRunState) {
            return (BenchmarkRunState) parent;
        }
        return null;
    }

    public WorkloadSetType getType() {
        return type;
    }

    public void setType(WorkloadSetType type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ImmutableList<Workload> getWorkloads() {
        return workloads;
    }

    public void setWorkloads(ImmutableList<Workload> workloads) {
        this.workloads = workloads;
    }

    public void addWorkload(Workload workload) {
        // Copies the current list, then appends: [a, b] plus c gives a new list [a, b, c]. Guava's
        // builder rejects null, so a null workload throws here.
        ImmutableList.Builder<Workload> builder = ImmutableList.builder();
        builder.addAll(workloads);
        builder.add(workload);
        setWorkloads(builder.build());
    }

    /**
     * Removes the given workload instance; equal workloads that are other instances stay.
     */
    public void removeWorkload(Workload workload) {
        ImmutableList.Builder<Workload> builder = ImmutableList.builder();
        for (Workload w : workloads) {
            // Compares by reference, not equals. Every occurrence of that instance is dropped, and
            // an instance not in the list leaves it unchanged.
            if (w != workload) {
                builder.add(w);
            }
        }
        setWorkloads(builder.build());
    }

    public int countWorkloads() {
        return workloads.size();
    }

    /**
     * @return the first workload of the given type, or null if none
     */
    @JsonIgnore
    public Workload getWorkloadByType(WorkloadType workloadType) {
        for (Workload w : workloads) {
            // Identity comparison on the type; list order decides which workload wins when several
            // share a type.
            if (w.getType() == workloadType) {
                return w;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash so the inherited setting state counts; keep these fields
        // in step with equals.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + index;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((workloads == null) ? 0 : workloads.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Inherited state is compared first, and only then the class and this class's own fields.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WorkloadSet other = (WorkloadSet) obj;
        if (index != other.index) {
            return false;
        }
        // List equality is element-wise and order-sensitive, so the same workloads in another
        // order make the sets unequal.
        if (workloads == null) {
            if (other.workloads != null) {
                return false;
            }
        } else if (!workloads.equals(other.workloads)) {
            return false;
        }
        // Identity comparison; two null types are equal.
        return type == other.type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Settings are printed through StringUtils.countOrNull rather than in full, while
        // workloads use each Workload's own toString.
        builder.append("WorkloadSet [type=").append(type).append(", index=").append(index)
                .append(", settings=").append(StringUtils.countOrNull(getLocalSettings()))
                .append(", workloads=").append(workloads).append("]");
        return builder.toString();
    }
}
