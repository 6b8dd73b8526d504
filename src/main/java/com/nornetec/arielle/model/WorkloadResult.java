/*
 * A mutable record of one workload pass, filled step by step through setters and identified by
 * pass index and repeat. The constructors set only the pass index, the status and optionally the
 * error message, leaving repeat at 0, the primary item null and both lists empty. Equality and
 * hashCode cover every field, including the checksum.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.OutputItemType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Result of one pass (and repeat) of a workload: status, messages, the primary result item, any
 * secondary items and the outputs the workload reported. Lists are immutable and replaced on
 * change; messages and checksum are never null.
 */
public class WorkloadResult {

    private int passIndex;
    private int repeat;
    /**
     * UNKNOWN until a status is set. The constructors overwrite it, even with null.
     */
    private Status status = Status.UNKNOWN;
    private String errorMessage = "";
    private String warningMessage = "";
    private String checksum = "";
    /**
     * Null until set; equals, hashCode and toString all accept a missing primary item.
     */
    private WorkloadResultItem primaryResultItem;
    private ImmutableList<WorkloadResultItem> secondaryResultItems = ImmutableList.of();
    private ImmutableList<WorkloadOutput> outputs = ImmutableList.of();

    public WorkloadResult() {
    }

    public WorkloadResult(int passIndex, Status status) {
        this.passIndex = passIndex;
        setStatus(status);
    }

    public WorkloadResult(int passIndex, Status status, String errorMessage) {
        this(passIndex, status);
        // Goes through the setter so a null message becomes an empty string here too.
        setErrorMessage(errorMessage);
    }

    public int getPassIndex() {
        return passIndex;
    }

    public void setPassIndex(int passIndex) {
        this.passIndex = passIndex;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        // Example: setErrorMessage(null) stores an empty string, so callers can test
        // getErrorMessage().isEmpty() without a null check.
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage == null ? "" : warningMessage;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum == null ? "" : checksum;
    }

    public WorkloadResultItem getPrimaryResultItem() {
        return primaryResultItem;
    }

    public void setPrimaryResultItem(WorkloadResultItem primaryResultItem) {
        this.primaryResultItem = primaryResultItem;
    }

    public ImmutableList<WorkloadResultItem> getSecondaryResultItems() {
        return secondaryResultItems;
    }

    public void setSecondaryResultItems(ImmutableList<WorkloadResultItem> secondaryResultItems) {
        // Stored as given. The list must not be null if addSecondaryResultItem is called later,
        // because that method copies it into a builder.
        this.secondaryResultItems = secondaryResultItems;
    }

    public void addSecondaryResultItem(WorkloadResultItem item) {
        // Builds a new list with the item appended instead of changing the old one, so a list
        // already returned by the getter keeps its contents. Every call copies all existing items,
        // and the builder throws on a null item.
        ImmutableList.Builder<WorkloadResultItem> builder = ImmutableList.builder();
        builder.addAll(secondaryResultItems);
        builder.add(item);
        setSecondaryResultItems(builder.build());
    }

    public ImmutableList<WorkloadOutput> getOutputs() {
        return outputs;
    }

    public void setOutputs(ImmutableList<WorkloadOutput> outputs) {
        // findOutput iterates this list, so it must not be null.
        this.outputs = outputs;
    }

    /**
     * @return the first output of the given type, or null if there is none
     */
    public WorkloadOutput findOutput(OutputItemType type) {
        // A linear scan in list order: when two outputs share a type, the earlier one is returned.
        for (WorkloadOutput output : outputs) {
            if (output.getType() == type) {
                return output;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields that equals compares, keeping equal results at equal hashes.
        return Objects.hashCode(passIndex, repeat, status, errorMessage, warningMessage, checksum,
                primaryResultItem, secondaryResultItems, outputs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WorkloadResult other = (WorkloadResult) obj;
        return passIndex == other.passIndex
                && repeat == other.repeat
                && status == other.status
                && Objects.equal(errorMessage, other.errorMessage)
                && Objects.equal(warningMessage, other.warningMessage)
                && Objects.equal(checksum, other.checksum)
                && Objects.equal(primaryResultItem, other.primaryResultItem)
                && Objects.equal(secondaryResultItems, other.secondaryResultItems)
                && Objects.equal(outputs, other.outputs);
    }

    @Override
    public String toString() {
        // The checksum is left out of the text form, although equals and hashCode include it.
        return MoreObjects.toStringHelper(this)
                .add("passIndex", passIndex)
                .add("repeat", repeat)
                .add("status", status)
                .add("errorMessage", errorMessage)
                .add("warningMessage", warningMessage)
                .add("primaryResultItem", primaryResultItem)
                .add("secondaryResultItems", secondaryResultItems)
                .add("outputs", outputs)
                .toString();
    }
}
