package com.nornetec.flamenco.ui.main;

/**
 * Implemented by the host that can start a benchmark run for the given tests.
 */
public interface OnRequestStartBenchmark {

    /**
     * @param testAndPresetTypes Java constant names of the tests to run, in run order
     */
    void requestStartBenchmark(String[] testAndPresetTypes);
}
