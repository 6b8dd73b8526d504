/*
 * Contract for a benchmark run's scored results, looked up either by base type or taken as the
 * full map keyed by result type.
 */
package com.nornetec.arielle.scoreformula;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableMap;

/** Interface for score formulae. */
public interface ScoreFormula {

    BenchmarkResult getResult(ResultBaseType type);

    ImmutableMap<ResultType, BenchmarkResult> getResults();

}
