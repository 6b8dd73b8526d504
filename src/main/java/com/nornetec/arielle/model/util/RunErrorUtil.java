/*
 * Picks one representative error from a run's errors, preferring cancellations. findCancelError
 * builds on findSingleError and passes its pick through only when that pick is a cancel.
 */
package com.nornetec.arielle.model.util;

import com.nornetec.arielle.model.BenchmarkRunError;

import java.util.Collection;

public class RunErrorUtil {
    public static BenchmarkRunError findCancelError(final Collection<BenchmarkRunError> benchmarkRunErrors) {
        final BenchmarkRunError e = findSingleError(benchmarkRunErrors);
        // findSingleError returns a cancel whenever one exists, so a null or non-cancel pick here
        // means the collection holds no cancel error.
        if (e == null || !e.getStatus().isCancel())
        {
            return null;
        }
        return e;
    }

    /**
     * Keeps the first cancel and the first non-cancel in iteration order, and the cancel wins
     * wherever it appears: for [failure A, cancel B, cancel C] it returns B. An empty collection
     * returns null.
     */
    public static BenchmarkRunError findSingleError(final Collection<BenchmarkRunError> benchmarkRunErrors) {
        BenchmarkRunError nonCancelError = null;
        BenchmarkRunError cancelError = null;
        for (final BenchmarkRunError e : benchmarkRunErrors) {
            if (e.getStatus().isCancel()) {
                if (cancelError == null) {
                    cancelError = e;
                }
            } else {
                if (nonCancelError == null) {
                    nonCancelError = e;
                }
            }
        }
        return cancelError != null ? cancelError : nonCancelError;
    }
}
