/*
 * An immutable key that pairs a test and preset type with a result base type. DbImplBuilder uses
 * it to map each pair to its result types. Two keys are equal only when both parts match.
 */
package com.nornetec.arielle.model.testdb;

import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
public class BenchmarkTestAndBaseTypeKey {

    @Nonnull
    private final TestAndPresetType benchmarkTest;
    @Nonnull
    private final ResultBaseType resultBaseType;

    public BenchmarkTestAndBaseTypeKey(@Nonnull TestAndPresetType benchmarkTest,
                                       @Nonnull ResultBaseType resultBaseType) {
        this.benchmarkTest = benchmarkTest;
        this.resultBaseType = resultBaseType;
    }

    @Nonnull
    public TestAndPresetType getBenchmarkTest() {
        return benchmarkTest;
    }

    @Nonnull
    public ResultBaseType getResultBaseType() {
        return resultBaseType;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(benchmarkTest)
                .addValue(resultBaseType)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof makes a subclass instance never equal to
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        BenchmarkTestAndBaseTypeKey that = (BenchmarkTestAndBaseTypeKey) o;

        if (!benchmarkTest.equals(that.benchmarkTest)) return false;
        // The base type is compared by reference, not with equals.
        if (resultBaseType != that.resultBaseType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 × test hash + base type hash, so keys equal under equals
        // get equal hashes.
        int result = benchmarkTest.hashCode();
        result = 31 * result + resultBaseType.hashCode();
        return result;
    }
}
