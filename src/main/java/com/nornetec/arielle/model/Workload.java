/*
 * Holds one workload of a run: its type, version, parent workload set, a compound result, the
 * per-pass results and a log of FPS values. Results and FPS values are kept in immutable lists,
 * and every mutator replaces them with a rebuilt copy rather than editing in place.
 * findResultForPassIndex is the main lookup. It returns a stored result for a pass index or, when
 * several repeats share that index, a freshly built average of them, and findCustomResults builds
 * on it. Equality and hashing cover the inherited state, type, compound result and results,
 * leaving version and FPS values out.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.scores.FmScoreMath;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class Workload extends AbstractWorkloadSettingSource {

    private WorkloadType type;
    private Version version;
    private CompoundResult compoundResult;
    /**
     * These start empty rather than null, so getFirstResult and the result lookups work on a fresh
     * workload.
     */
    private ImmutableList<WorkloadResult> results = ImmutableList.of();
    private ImmutableList<Float> fpsLogValues = ImmutableList.of();

    public Workload(WorkloadType type, WorkloadSet parent) {
        super();
        this.setParent(parent);
        this.type = type;
    }

    public Workload(WorkloadSet parent) {
        // Leaves the type null; isDemo needs a type set through setType before it is called.
        this(null, parent);
    }

    @JsonIgnore
    public WorkloadSet getParentWorkload() {
        // The parent is stored by the superclass; anything other than a WorkloadSet, or no parent
        // at all, yields null.
        SettingSource<ConcreteSetting> parent = super.getParent();
        if (parent instanceof WorkloadSet) {
            return (WorkloadSet) parent;
        }
        return null;
    }

    @JsonIgnore
    public boolean isDemo() {
        return type.isDemo();
    }

    public WorkloadType getType() {
        return type;
    }

    public void setType(WorkloadType type) {
        this.type = type;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void addResult(WorkloadResult r) {
        // Copies the current list plus r into a new ImmutableList; Guava's builder rejects null
        // elements, so adding null throws NullPointerException.
        ImmutableList.Builder<WorkloadResult> builder = ImmutableList.builder();
        builder.addAll(getResults());
        builder.add(r);
        setResults(builder.build());
    }

    @JsonIgnore
    public WorkloadResult getFirstResult() {
        WorkloadResult ret = null;
        if (!results.isEmpty()) {
            ret = results.get(0);
        }
        return ret;
    }

    @Deprecated
    public ImmutableList<Score> findCustomResults(int index) {
        // Uses the possibly averaged result for the pass. Custom secondary scores come first and a
        // custom primary score, if any, is appended last; typed items are skipped.
        WorkloadResult res = findResultForPassIndex(index);
        if (res == null) {
            return ImmutableList.of();
        }
        ImmutableList.Builder<Score> result = ImmutableList.<Score>builder();
        for (WorkloadResultItem item : res.getSecondaryResultItems()) {
            if (item instanceof CustomWorkloadResultItem) {
                result.add(item.getAsScore());
            }
        }
        WorkloadResultItem primaryResultItem = res.getPrimaryResultItem();
        if (primaryResultItem instanceof CustomWorkloadResultItem) {
            result.add(primaryResultItem.getAsScore());
        }
        return result.build();
    }

    /**
     * Replaces the first result of this workload, or adds it if there is none.
     *
     * @param result
     *            the new first result
     * @return previous first result, if any
     */
    public WorkloadResult replaceFirstResult(WorkloadResult result) {
        // Rebuilds the list with result at position 0 and the later entries in their old order; on
        // an empty list the result is simply added and null is returned.
        ImmutableList.Builder<WorkloadResult> builder = ImmutableList.builder();
        WorkloadResult oldResult = null;
        if (results.isEmpty()) {
            builder.add(result);
        } else {
            for (int i = 0; i < results.size(); ++i) {
                if (i == 0) {
                    oldResult = results.get(i);
                    builder.add(result);
                } else {
                    builder.add(results.get(i));
                }
            }
        }
        setResults(builder.build());
        return oldResult;
    }

    public ImmutableList<WorkloadResult> getResults() {
        return results;
    }

    @JsonIgnore
    public WorkloadResult findResultForPassIndex(int index) {
        // Collects the results whose pass index matches, in list order; two of them with the same
        // repeat value make the workload inconsistent and raise IllegalStateException.
        List<WorkloadResult> filtered = new ArrayList<>();
        for (WorkloadResult wr : getResults()) {
            if (wr.getPassIndex() == index) {
                for (WorkloadResult previousResult : filtered) {
                    if (previousResult.getRepeat() == wr.getRepeat()) {
                        // a pass index may only have several results if they are different repeats
                        throw new IllegalStateException("Workload should never have more than 1 result with same passIndex. index:" +
                        index + " result 1:" + filtered.get(0) + " result 2:" + wr);
                    }
                }
                filtered.add(wr);
            }
        }

        if (filtered.isEmpty()) {
            return null;
        } else if (filtered.size() > 1) {
            // Repeated results for the same pass index are averaged
            Status status = Status.OK;
            double[] values = new double[filtered.size()];
            for (int i = 0; i < filtered.size(); ++i) {
                WorkloadResult result = filtered.get(i);
                values[i] = result.getPrimaryResultItem().getValue();
                // The status stays OK until the first result with another status and then stops
                // updating, so statuses OK, X, Y give X.
                if (status == Status.OK) {
                    status = result.getStatus();
                }
            }

            // Averages the primary values through FmScoreMath.averageZero; the averaged result is
            // built anew on each call and is never stored in results.
            double workloadScore = FmScoreMath.averageZero(values).doubleValue();

            // The first matching result supplies the outputs and the kind of primary item. A typed
            // first item yields a typed averaged item with the same result type; otherwise the
            // averaged item is custom, with the first item's quantity and unit.
            WorkloadResult exampleResult = filtered.get(0);
            WorkloadResult averagedResult = new WorkloadResult(index, status);
            averagedResult.setOutputs(exampleResult.getOutputs());
            if (exampleResult.getPrimaryResultItem() instanceof TypedWorkloadResultItem) {
                averagedResult.setPrimaryResultItem(new TypedWorkloadResultItem(exampleResult.getPrimaryResultItem().getResultType(),
                        workloadScore));
            } else {
                averagedResult.setPrimaryResultItem(new CustomWorkloadResultItem(
                        exampleResult.getPrimaryResultItem().getQuantity(),
                        exampleResult.getPrimaryResultItem().getUnit(),
                        workloadScore));
            }
            return averagedResult;
        } else {
            // A single match is returned as stored, not copied.
            return filtered.get(0);
        }
    }

    public void setResults(ImmutableList<WorkloadResult> results) {
        this.results = results;
    }

    public CompoundResult getCompoundResult() {
        return compoundResult;
    }

    public void setCompoundResult(CompoundResult compoundResult) {
        this.compoundResult = compoundResult;
    }

    public void addFpsLogValue(float value) {
        ImmutableList.Builder<Float> builder = ImmutableList.builder();
        builder.add(value);
        // The new value goes in front of the existing ones, so the list runs newest first: adding
        // 1 then 2 gives [2, 1].
        builder.addAll(getFpsLogValues());
        setFpsLogValues(builder.build());
    }

    public void setFpsLogValues(ImmutableList<Float> fpsLogValues) {
        this.fpsLogValues = fpsLogValues;
    }

    public ImmutableList<Float> getFpsLogValues() {
        return fpsLogValues;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes in the same fields equals checks and leaves out version and FPS values, so two
        // workloads that differ only there compare and hash alike.
        int result = super.hashCode();
        result = prime * result + ((compoundResult == null) ? 0 : compoundResult.hashCode());
        result = prime * result + ((results == null) ? 0 : results.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Workload other = (Workload) obj;
        if (compoundResult == null) {
            if (other.compoundResult != null) {
                return false;
            }
        } else if (!compoundResult.equals(other.compoundResult)) {
            return false;
        }
        if (results == null) {
            if (other.results != null) {
                return false;
            }
        } else if (!results.equals(other.results)) {
            return false;
        }
        // Type is compared by reference.
        return type == other.type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Workload [type=").append(type).append(", settings=")
                .append(StringUtils.countOrNull(getLocalSettings())).append(", results=")
                .append(StringUtils.countOrNull(results))
                .append(", compoundResult=").append(compoundResult).append("]");
        return builder.toString();
    }

}
