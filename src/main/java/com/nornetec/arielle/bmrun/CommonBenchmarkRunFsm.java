/*
 * Drives one benchmark run forward one step per event, with one method for each execution state.
 * Each method reads the event's flags (run error, system info refreshed, workload cleaned up,
 * current result) and returns either the event's execution state unchanged, which means stay and
 * poll again, or that state moved to a new `BmRunExecutionFsmState`. The happy path goes
 * NOT_STARTED, INITIALIZE_BENCHMARK, WAIT_BENCHMARK_PRECONDITIONS, BEFORE_FIRST_WORKLOAD,
 * WILL_RUN_NEXT_WORKLOAD and START_WORKLOAD; after a workload it goes
 * WAIT_SERVICES_AFTER_WORKLOAD, WORKLOAD_RESULT_AVAILABLE and then either the next workload or
 * PASS_COMPLETED. Cancelled and failed workloads record a `BenchmarkRunError` in the shared
 * `bmRunState` and end in FINALIZE_BENCHMARK_RESULT and then BENCHMARK_COMPLETED.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.SettingUtil;
import com.google.common.base.Preconditions;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonBenchmarkRunFsm extends AbstractBmRunFsm {
    private static final Logger log = LoggerFactory.getLogger(CommonBenchmarkRunFsm.class);

    /**
     * Run-wide state that receives the errors found for cancelled and failed workloads.
     */
    private final BenchmarkRunState bmRunState;

    public CommonBenchmarkRunFsm(BenchmarkRunState bmRunState) {
        this.bmRunState = bmRunState;
    }

    @Override
    protected BmRunExecutionState stateNotStarted(BmRunFsmEvent event) {
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.INITIALIZE_BENCHMARK);
    }

    @Override
    public BmRunExecutionState stateInitializeBenchmark(BmRunFsmEvent event) {
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.WAIT_BENCHMARK_PRECONDITIONS);
    }

    /**
     * A run error skips straight to finalization; otherwise the state is held until system info
     * has been refreshed.
     */
    @Override
    public BmRunExecutionState stateWaitBenchmarkPreconditions(BmRunFsmEvent event) {
        if (event.isRunError()) {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
        }

        if (!event.isSystemInfoRefreshed()) {
            return event.getExecutionState();
        }

        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.BEFORE_FIRST_WORKLOAD);
    }

    @Override
    public BmRunExecutionState stateBeforeFirstWorkload(BmRunFsmEvent event) {
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD);
    }

    /**
     * Checks are ordered: a run error wins over the progress-screen delay, which wins over a
     * workload that has not been cleaned up.
     */
    @Override
    protected BmRunExecutionState stateWillRunNextWorkload(BmRunFsmEvent event) {
        if (event.isRunError()) {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
        }
        if (isWaitForProgressScreen(event)) {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WAIT_PROGRESS_SCREEN);
        }
        // While the previous workload is not cleaned up, control moves to a polling state, which
        // returns here once cleanup is reported or a run error occurs.
        if (!event.isWorkloadCleanedUp()) {
            log.info("Acquiring workload lock failed. Polling once per second.");
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WAIT_PREVIOUS_WORKLOAD_CLEANUP);
        }
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.START_WORKLOAD);
    }

    @Override
    protected BmRunExecutionState stateWaitProgressScreen(BmRunFsmEvent event) {
        if (isWaitForProgressScreen(event)) {
            return event.getExecutionState();
        }
        else {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD);
        }
    }

    @Override
    protected BmRunExecutionState stateNoMoreWorkloadsToRun(BmRunFsmEvent event) {
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
    }

    @Override
    protected BmRunExecutionState stateWorkloadResultAvailable(BmRunFsmEvent event) {
        // `checkState` throws `IllegalStateException` when neither flag is set, because
        // `stateWaitServicesAfterWorkload` only moves here once one of them is true.
        Preconditions.checkState(event.isSystemInfoRefreshed() || event.isRunError(), // NOPMD
                                 "Assume stateWaitServicesAfterWorkload did its job");

        if (event.isRunError()) {
            return event.getExecutionState()
                        .stateTransition(
                                BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
        }

        WorkloadResult currentResult = event.getCurrentResult();
        // A cancelled status is recorded as an error and ends the run; any status that is neither
        // ok nor cancel goes through WORKLOAD_ERROR.
        if (currentResult.getStatus().isOk()) {
            return nextWorkloadTransition(event);
        }
        else if (currentResult.getStatus().isCancel()) {
            bmRunState.addRunError(new BenchmarkRunError(currentResult.getStatus(),
                                                         currentResult.getErrorMessage()));
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
        }
        else {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WORKLOAD_ERROR);
        }
    }

    /**
     * Holds after a workload until system info has been refreshed; a run error also releases it,
     * so a failed run cannot wait here forever.
     */
    @Override
    protected BmRunExecutionState stateWaitServicesAfterWorkload(BmRunFsmEvent event) {
        if (event.isSystemInfoRefreshed() || event.isRunError()) {
            return event.getExecutionState()
                        .stateTransition(
                                BmRunExecutionFsmState.WORKLOAD_RESULT_AVAILABLE);
        }
        else {
            return event.getExecutionState();
        }
    }

    /**
     * Ends the pass when the current index equals the maximum index, and otherwise advances by
     * one. Example: with a maximum of 3, index 3 gives PASS_COMPLETED, while index 2 gives
     * WILL_RUN_NEXT_WORKLOAD with the index raised to 3.
     */
    private BmRunExecutionState nextWorkloadTransition(BmRunFsmEvent event) {
        BmRunExecutionState state = event.getExecutionState();
        if (state.getCurrentWorkloadIndex() == event.getMaxWorkloadIndex()) {
            return state.stateTransition(BmRunExecutionFsmState.PASS_COMPLETED);
        }
        else {
            return state.stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD)
                        .incrementCurrentWorkloadIndex();
        }
    }

    @Override
    protected BmRunExecutionState stateWorkloadError(BmRunFsmEvent event) {
        // A failure in a demo workload records no error and moves on as if the workload had
        // passed.
        if (event.getCurrentWorkload().isDemo()) {
            return nextWorkloadTransition(event);
        }

        WorkloadResult currentResult = event.getCurrentResult();
        // An ok status here contradicts the state, so a generic unknown-problem error is recorded
        // in its place, and the run still finalizes.
        if (currentResult.getStatus().isOk()) {
            log.warn("Result does not report error, but we are in state WORKLOAD_ERROR. "
                     + "Patching...");
            bmRunState.addRunError(
                    new BenchmarkRunError(Status.ERROR_UNKNOWN_WORKLOAD_PROBLEM,
                                          "Workload failed for unknown reason."));
        }
        else {
            bmRunState.addRunError(new BenchmarkRunError(currentResult.getStatus(),
                                                         currentResult.getErrorMessage()));
        }

        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT);
    }

    @Override
    public BmRunExecutionState stateWaitPreviousWorkloadCleanup(BmRunFsmEvent event) {
        if (event.isWorkloadCleanedUp() || event.isRunError()) {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD);
        }

        return event.getExecutionState();
    }

    @Override
    protected BmRunExecutionState stateFinalizeBenchmarkResult(BmRunFsmEvent event) {
        return event.getExecutionState()
                    .stateTransition(BmRunExecutionFsmState.BENCHMARK_COMPLETED);
    }

    /**
     * Returns true while fewer than the configured milliseconds have passed since the last
     * workload ended. A delay of zero or less disables the wait, and a speed run shortens any
     * positive delay to 500 ms.
     */
    private boolean isWaitForProgressScreen(BmRunFsmEvent event) {
        long delayMs = SettingUtil.getIntSetting(event.getSettings(),
                                                 SettingType.PROGRESS_SCREEN_DELAY_MS, 0);
        if (delayMs <= 0) {
            return false;
        }
        if (SettingUtil.getBooleanSetting(event.getSettings(), SettingType.SPEED_RUN,
                                          false)) {
            delayMs = 500;
        }
        // Nanosecond times are turned into milliseconds by integer division, which truncates.
        // Example: with a 2000 ms delay and 1,500,000,000 ns elapsed, `sinceWorkloadEndMs` is 1500
        // and `waitLeftMs` is 500, so the method keeps waiting.
        long nanoInMs = TimeUnit.NANOSECONDS.convert(1L, TimeUnit.MILLISECONDS);
        long sinceWorkloadEndMs =
                ((event.getCurrentNanos() - event.getLastWorkloadEndNanos())
                 / nanoInMs);
        long waitLeftMs = delayMs - sinceWorkloadEndMs;
        log.info("Progress screen wait delay non zero {}ms. waitLeft: {}ms. sinceWorkloadEnd: "
                 + "{}ms, current:{}ms, lastWorkloadEnd:{}ms",
                 delayMs, waitLeftMs, sinceWorkloadEndMs,
                 event.getCurrentNanos() / nanoInMs,
                 event.getLastWorkloadEndNanos() / nanoInMs);
        return waitLeftMs > 0;
    }
}
