package com.nornetec.arielle.benchmarkresult;

import com.nornetec.arielle.benchmarkresult.impl.BenchmarkResultConfig;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;

/**
 * Turns a parsed result package into a BenchmarkResult, with the config choosing which result
 * levels and tests are kept.
 */
public interface BenchmarkResultService
{

    /**
     * Creates a BenchmarkResult from a Result Package
     *
     * @param rsp Result Package
     * @param config BenchmarkResult Configuration
     * @return A newly created BenchmarkResult object
     */
    public BenchmarkResult extractBenchmarkResult(ResultPackageAsModels rsp, BenchmarkResultConfig config);

}
