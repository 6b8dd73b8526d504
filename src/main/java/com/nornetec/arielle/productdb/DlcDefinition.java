/*
 * Describes one DLC by a required name, with an optional size, a set of DlcFlag values and a list
 * of DlcProvidedBenchmarkTest entries. Instances come from Jackson or from the name-only
 * constructor. Null flags and null test lists become empty immutable collections, so the rest of
 * the class can dereference them. getBenchmarkTests projects the test list to test types, and
 * equality covers name, size, tests and flags.
 */
package com.nornetec.arielle.productdb;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class DlcDefinition {
    private final Integer size;
    private final String dlcName;
    private final ImmutableSet<DlcFlag> flags;
    private final ImmutableList<DlcProvidedBenchmarkTest> providedBenchmarkTests;

    /**
     * Builds a DLC that has no size, no tests and no flags.
     */
    public DlcDefinition(String dlcName) {
        this(dlcName, null, ImmutableList.of(), ImmutableSet.of());
    }

    @JsonCreator
    public DlcDefinition(
            @JsonProperty("dlcName") String dlcName,
            @JsonProperty("size") Integer size,
            @JsonProperty("providedBenchmarkTests") ImmutableList<DlcProvidedBenchmarkTest> providedBenchmarkTests,
            @JsonProperty("flags") ImmutableSet<DlcFlag> flags) {
        // The name is mandatory, because equals and hashCode dereference it. A null name throws
        // NullPointerException here, so it never fails later.
        Preconditions.checkNotNull(dlcName);

        this.size = size;
        this.dlcName = dlcName;
        // Missing flags become empty, like the test list, so equals and hashCode never see null.
        this.flags = flags == null ? ImmutableSet.of() : flags;
        if (providedBenchmarkTests == null) {
            this.providedBenchmarkTests = ImmutableList.of();
        } else {
            this.providedBenchmarkTests = providedBenchmarkTests;
        }
    }

    public String getDlcName() {
        return dlcName;
    }

    public Integer getSize() {
        return size;
    }

    public ImmutableList<DlcProvidedBenchmarkTest> getProvidedBenchmarkTests() {
        return providedBenchmarkTests;
    }

    /**
     * Size is left out of the output, so two definitions that differ only in size print the same.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("dlcName", dlcName)
                .add("flags", flags)
                .add("providedBmTests", providedBenchmarkTests)
                .toString();
    }

    public ImmutableSet<DlcFlag> getFlags() {
        return flags;
    }

    /**
     * JsonIgnore keeps this derived list out of serialized JSON. The result follows
     * providedBenchmarkTests order and keeps duplicates, one type per entry.
     */
    @JsonIgnore
    public ImmutableList<TestAndPresetType> getBenchmarkTests() {
        ImmutableList.Builder<TestAndPresetType> builder = new ImmutableList.Builder<>();
        for (DlcProvidedBenchmarkTest benchmarkTest : providedBenchmarkTests) {
            builder.add(benchmarkTest.getBenchmarkTest());
        }
        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DlcDefinition that = (DlcDefinition) o;

        if (!dlcName.equals(that.dlcName)) return false;
        // Size is the only field that can still be null, so it gets a null-aware comparison.
        if (size != null ? !size.equals(that.size) : that.size != null) return false;
        if (!providedBenchmarkTests.equals(that.providedBenchmarkTests)) return false;
        return flags.equals(that.flags);
    }

    /**
     * This uses the same four fields as equals, combined with the usual multiplier of 31, and a
     * null size counts as 0.
     */
    @Override
    public int hashCode() {
        int result = dlcName.hashCode();
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + providedBenchmarkTests.hashCode();
        result = 31 * result + flags.hashCode();
        return result;
    }
}
