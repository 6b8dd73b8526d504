/*
 * Base class for the benchmark-run state machine. processFsmEvent wraps a dispatch that sends each
 * event to one protected handler for its FSM state. The base handlers return the event's execution
 * state unchanged, so a subclass overrides only the states it acts on. A handler must return the
 * next state rather than set it on the event: processFsmEvent checks afterwards that the event's
 * own state is still equal to the one it held before, then logs whether a transition happened. The
 * handler's result is what the caller receives.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBmRunFsm implements BmRunFsm {

    /**
     * Named after this base class rather than the subclass, so subclass messages go to this
     * logger; the log lines in processFsmEvent name the concrete FSM through toString().
     */
    protected static final Logger log = LoggerFactory.getLogger(AbstractBmRunFsm.class);

    /**
     * Convenience method for processing common tasks for all instances of {@link BmRunFsm} like state transitions
     * and logging. Calls {@link #invokeStateMethod(BmRunFsmEvent)}
     */
    public BmRunExecutionState processFsmEvent(BmRunFsmEvent event) {
        // Captured before dispatch, then compared both with the event's state afterwards and with
        // the handler's result.
        BmRunExecutionState executionState = event.getExecutionState();

        BmRunExecutionState state = invokeStateMethod(event);

        // Throws if the event now reports a state that is not equal to the captured one, so a
        // handler that replaced the event's state never has its result returned.
        if (!event.getExecutionState().equals(executionState)) {
            throw new IllegalStateException("BmRunFsm implementation should never directly change execution state in " +
                    "BenchmarkRunState. It should be returned instead. Orig: " + executionState +
                    ", new modified: " + event.getExecutionState() + " event: " + event);
        }

        // Equality, not identity, decides whether this counts as a transition: a handler that
        // returns an equal copy is logged at trace as "same state" rather than at info.
        if (!state.equals(executionState)) {
            log.info("{} transitioned {}->{}, on event type: {}, full new state: {}", toString(),
                    executionState.getFsmState(), state.getFsmState(), event.getType(), state);
            log.trace("fsmEvent that caused transition: {}", event);
        } else {
            log.trace("{} invoked, but returned same state: {}, event: {}", toString(), state, event);
        }

        return state;
    }

    /**
     * Invokes the appropriate handler method for state present in <tt>event</tt>.
     * The return value is the verbatim return value from the invocation.
     */
    public BmRunExecutionState invokeStateMethod(BmRunFsmEvent event) {
        // Dispatch uses event.getFsmState(), and this class keeps no state of its own between
        // events. PASS_COMPLETED is routed to stateNoMoreWorkloadsToRun. A null FSM state makes
        // the switch throw NullPointerException, and any state not listed falls through and comes
        // back unchanged.
        switch (event.getFsmState()) {
            case NOT_STARTED:
                return stateNotStarted(event);
            case INSTALL_DLC:
                return stateInstallDlc(event);
            case INITIALIZE_BENCHMARK:
                return stateInitializeBenchmark(event);
            case WAIT_BENCHMARK_PRECONDITIONS:
                return stateWaitBenchmarkPreconditions(event);
            case WAIT_BATTERY_CHARGING:
                return stateWaitBatteryCharging(event);
            case WAIT_NOT_ENOUGH_BATTERY:
                return stateWaitNotEnoughBattery(event);
            case BEFORE_FIRST_WORKLOAD:
                return stateBeforeFirstWorkload(event);
            case WAIT_PROGRESS_SCREEN:
                return stateWaitProgressScreen(event);
            case WAIT_PREVIOUS_WORKLOAD_CLEANUP:
                return stateWaitPreviousWorkloadCleanup(event);
            case WILL_RUN_NEXT_WORKLOAD:
                return stateWillRunNextWorkload(event);
            case START_WORKLOAD:
                return stateStartWorkload(event);
            case WORKLOAD_STARTED:
                return stateWorkloadStarted(event);
            case WORKLOAD_ERROR:
                return stateWorkloadError(event);
            case WAIT_SERVICES_AFTER_WORKLOAD:
                return stateWaitServicesAfterWorkload(event);
            case WORKLOAD_RESULT_AVAILABLE:
                return stateWorkloadResultAvailable(event);
            case PASS_COMPLETED:
                return stateNoMoreWorkloadsToRun(event);
            case CLOSE_BATTERY_WAIT_DIALOG:
                return stateCloseBatteryWaitDialog(event);
            case FINALIZE_BENCHMARK_RESULT:
                return stateFinalizeBenchmarkResult(event);
            case BENCHMARK_COMPLETED:
                return stateBenchmarkCompleted(event);
        }

        // Other states require no action and will be untouched.
        return event.getExecutionState();
    }

    /**
     * Default handlers: each returns the event's current state, which means stay put. Subclasses
     * override the ones that should advance.
     */
    protected BmRunExecutionState stateWorkloadError(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateFinalErrorDialog(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWorkloadResultAvailable(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateInstallDlc(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateBeforeFirstWorkload(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateFinalizeBenchmarkResult(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateBenchmarkCompleted(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWillRunNextWorkload(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWorkloadStarted(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitServicesAfterWorkload(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateNotStarted(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateNoMoreWorkloadsToRun(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateInitializeBenchmark(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitBenchmarkPreconditions(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateStartWorkload(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitBatteryCharging(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitNotEnoughBattery(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitProgressScreen(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateCloseBatteryWaitDialog(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    protected BmRunExecutionState stateWaitPreviousWorkloadCleanup(BmRunFsmEvent event) {
        return event.getExecutionState();
    }

    /**
     * Uses the runtime class name, so the processFsmEvent log lines show the concrete FSM, e.g.
     * BatteryTestFsm.
     */
    public String toString() {
        return getClass().getSimpleName();
    }
}
