/*
 * Declares the fixed set of state transitions the Android benchmark run FSM may take. Each entry
 * names a source state, an event type and a target state, and says whether the driver keeps going
 * or hands control back. A run starts at NOT_STARTED, may pass through INSTALL_DLC, then
 * initializes and waits for preconditions, with a detour through the battery wait states. It then
 * loops around WILL_RUN_NEXT_WORKLOAD to start workloads and collect results, and ends at
 * BENCHMARK_COMPLETED. The private helpers expand each polling wait state into self-loops that
 * return control and exits that continue internally, and the driver rejects any state change this
 * set does not list.
 */
package com.nornetec.arielle.bmrun;

import static com.nornetec.arielle.bmrun.BmRunFsmTransition.FsmControl.RETURN_CONTROL;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.BEFORE_FIRST_WORKLOAD;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.BENCHMARK_COMPLETED;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.CLOSE_BATTERY_WAIT_DIALOG;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.INITIALIZE_BENCHMARK;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.INSTALL_DLC;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.NOT_STARTED;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.PASS_COMPLETED;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.START_WORKLOAD;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_BATTERY_CHARGING;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_BENCHMARK_PRECONDITIONS;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_NOT_ENOUGH_BATTERY;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_PREVIOUS_WORKLOAD_CLEANUP;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_PROGRESS_SCREEN;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_SERVICES_AFTER_WORKLOAD;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WORKLOAD_ERROR;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WORKLOAD_RESULT_AVAILABLE;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WORKLOAD_STARTED;

import com.nornetec.arielle.bmrun.BmRunFsmTransition.FsmControl;
import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;

/**
 * Holds only static data; the transition set is built once during class initialization into an
 * ImmutableSet and is not changed afterwards.
 */
public class BmRunFsmConstants
{
    /**
     * Entries added without an explicit FsmControl use HANDLE_NEXT_STATE_INTERNALLY, so the driver
     * at once feeds INTERNAL_TRANSITION from the new state; entries with RETURN_CONTROL end that
     * loop. For example, a resume in NOT_STARTED that the FSM maps to INSTALL_DLC continues
     * internally, and INSTALL_DLC then either stays put with RETURN_CONTROL or moves on to
     * INITIALIZE_BENCHMARK and continues. Transition equality ignores FsmControl, so the set
     * builder keeps only the first of two entries that differ only in control. A (state, event,
     * target) triple missing here makes the driver throw; WORKLOAD_STARTED, for instance, accepts
     * only resume, watchdog and result-added events.
     */
    public static final ImmutableSet<BmRunFsmTransition> ANDROID_ALLOWED_TRANSITIONS =
        ImmutableSet.<BmRunFsmTransition> builder()
            // An activity resume starts the run, either directly with benchmark
            // initialization or with DLC installation first.
            .add(new BmRunFsmTransition(NOT_STARTED,
                                        BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                        INITIALIZE_BENCHMARK))

            .add(new BmRunFsmTransition(NOT_STARTED,
                                        BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                        INSTALL_DLC))

            .addAll(androidStandardWaitTransitions(INSTALL_DLC, INITIALIZE_BENCHMARK))

            // INITIALIZE_BENCHMARK works the same as a normal "WAIT" state.
            .addAll(androidStandardWaitTransitions(INITIALIZE_BENCHMARK,
                                                   WAIT_BENCHMARK_PRECONDITIONS))

            // WAIT_BENCHMARK_PRECONDITIONS proceeds to BEFORE_FIRST_WORKLOAD when the
            // preconditions are met.
            .addAll(androidStandardWaitTransitions(WAIT_BENCHMARK_PRECONDITIONS,
                                                   BEFORE_FIRST_WORKLOAD))
            // ... or exits to finalization or to one of the battery wait states, which
            // lead to CLOSE_BATTERY_WAIT_DIALOG.
            .addAll(androidStandardWaitExitTransitions(WAIT_BENCHMARK_PRECONDITIONS,
                                                       FINALIZE_BENCHMARK_RESULT))
            .addAll(androidStandardWaitExitTransitions(WAIT_BENCHMARK_PRECONDITIONS,
                                                       WAIT_BATTERY_CHARGING))
            .addAll(androidStandardWaitExitTransitions(WAIT_BENCHMARK_PRECONDITIONS,
                                                       WAIT_NOT_ENOUGH_BATTERY))
            .addAll(androidStandardWaitTransitions(WAIT_BATTERY_CHARGING,
                                                   CLOSE_BATTERY_WAIT_DIALOG))
            .addAll(androidStandardWaitTransitions(WAIT_NOT_ENOUGH_BATTERY,
                                                   CLOSE_BATTERY_WAIT_DIALOG))

            // CLOSE_BATTERY_WAIT_DIALOG is always passed through towards waiting for preconditions.
            .add(new BmRunFsmTransition(CLOSE_BATTERY_WAIT_DIALOG,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WAIT_BENCHMARK_PRECONDITIONS))

            // BEFORE_FIRST_WORKLOAD is passed through to WILL_RUN_NEXT_WORKLOAD.
            .add(new BmRunFsmTransition(BEFORE_FIRST_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WILL_RUN_NEXT_WORKLOAD))


            // WILL_RUN_NEXT_WORKLOAD is a hub which enters WAIT_PROGRESS_SCREEN,
            // WAIT_PREVIOUS_WORKLOAD_CLEANUP, START_WORKLOAD or FINALIZE_BENCHMARK_RESULT.
            // The wait states return to WILL_RUN_NEXT_WORKLOAD when they are done.
            .add(new BmRunFsmTransition(WILL_RUN_NEXT_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WAIT_PROGRESS_SCREEN))
            // WAIT_PROGRESS_SCREEN works as a standard state.
            .addAll(androidStandardWaitTransitions(WAIT_PROGRESS_SCREEN, WILL_RUN_NEXT_WORKLOAD))

            .add(new BmRunFsmTransition(WILL_RUN_NEXT_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WAIT_PREVIOUS_WORKLOAD_CLEANUP))
            .addAll(androidStandardWaitTransitions(WAIT_PREVIOUS_WORKLOAD_CLEANUP,
                                                   WILL_RUN_NEXT_WORKLOAD))


            .add(new BmRunFsmTransition(WILL_RUN_NEXT_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        START_WORKLOAD))
            .add(new BmRunFsmTransition(WILL_RUN_NEXT_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        FINALIZE_BENCHMARK_RESULT))


            // START_WORKLOAD always leads to WORKLOAD_STARTED and returns control to the caller.
            .add(new BmRunFsmTransition(START_WORKLOAD,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WORKLOAD_STARTED,
                                        RETURN_CONTROL))


            // WORKLOAD_STARTED receiving a resume causes no state transition.
            .add(new BmRunFsmTransition(WORKLOAD_STARTED,
                                        BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                        WORKLOAD_STARTED,
                                        RETURN_CONTROL))


            // WORKLOAD_STARTED receiving watchdog fire:
            .add(new BmRunFsmTransition(WORKLOAD_STARTED,
                                        BmRunFsmEventType.WORKLOAD_WATCHDOG_FIRED,
                                        WAIT_SERVICES_AFTER_WORKLOAD))


            // WORKLOAD_STARTED receiving the result event waits for services, which
            // eventually leads to the WORKLOAD_RESULT_AVAILABLE state.
            .add(new BmRunFsmTransition(WORKLOAD_STARTED,
                                        BmRunFsmEventType.WORKLOAD_RESULT_ADDED,
                                        WAIT_SERVICES_AFTER_WORKLOAD))
            .addAll(androidStandardWaitTransitions(WAIT_SERVICES_AFTER_WORKLOAD,
                                                   WORKLOAD_RESULT_AVAILABLE))
            // WORKLOAD_RESULT_AVAILABLE goes through different possible transitions, or
            // signals the end of the workload-running chain of states.
            .add(new BmRunFsmTransition(WORKLOAD_RESULT_AVAILABLE,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WORKLOAD_ERROR))
            .add(new BmRunFsmTransition(WORKLOAD_RESULT_AVAILABLE,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        FINALIZE_BENCHMARK_RESULT))
            .add(new BmRunFsmTransition(WORKLOAD_RESULT_AVAILABLE,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WILL_RUN_NEXT_WORKLOAD))
            .add(new BmRunFsmTransition(WORKLOAD_RESULT_AVAILABLE,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        PASS_COMPLETED))


            // PASS_COMPLETED is handled internally.
            .add(new BmRunFsmTransition(PASS_COMPLETED,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        FINALIZE_BENCHMARK_RESULT))
            .add(new BmRunFsmTransition(PASS_COMPLETED,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WILL_RUN_NEXT_WORKLOAD))


            // WORKLOAD_ERROR is processed internally and goes to the next workload or
            // to finalization.
            .add(new BmRunFsmTransition(WORKLOAD_ERROR,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        WILL_RUN_NEXT_WORKLOAD))
            .add(new BmRunFsmTransition(WORKLOAD_ERROR,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        FINALIZE_BENCHMARK_RESULT))



            .add(new BmRunFsmTransition(FINALIZE_BENCHMARK_RESULT,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        BENCHMARK_COMPLETED))


            // BENCHMARK_COMPLETED is the final state: further events keep it and return control.
            .add(new BmRunFsmTransition(BENCHMARK_COMPLETED,
                                        BmRunFsmEventType.INTERNAL_TRANSITION,
                                        BENCHMARK_COMPLETED, FsmControl.RETURN_CONTROL))
            .add(new BmRunFsmTransition(BENCHMARK_COMPLETED,
                                        BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                        BENCHMARK_COMPLETED, FsmControl.RETURN_CONTROL))
            .build();


    /**
     * Builds just the three exits from a state to the given target, for INTERNAL_TRANSITION,
     * POLLING_TIMER_FIRED and BM_RUN_ACTIVITY_RESUME. It adds no self-loops, so it suits extra
     * targets of a state whose self-loops are already registered through
     * androidStandardWaitTransitions, as with WAIT_BENCHMARK_PRECONDITIONS above.
     */
    private static ArrayList<BmRunFsmTransition> androidStandardWaitExitTransitions(
        BmRunExecutionFsmState from, BmRunExecutionFsmState to)
    {
        ArrayList<BmRunFsmTransition> result = new ArrayList<BmRunFsmTransition>(6);
        // Delegates to the shared exit builder so both helpers produce identical exit entries.
        amdroidStandardWaitExitStates(result, from, to);
        return result;
    }


    /**
     * Appends instead of returning a new list, so androidStandardWaitTransitions can place the
     * exits after its self-loops in one list. Each exit uses the three-argument constructor, so
     * after the move the driver keeps processing the target state with INTERNAL_TRANSITION.
     */
    private static void amdroidStandardWaitExitStates(ArrayList<BmRunFsmTransition> result,
                                                      BmRunExecutionFsmState from,
                                                      BmRunExecutionFsmState to)
    {
        // Lets the FSM leave the state in the same driver loop that entered it, because the driver
        // sends INTERNAL_TRANSITION after every internally handled transition.
        result.add(new BmRunFsmTransition(from,
                                          BmRunFsmEventType.INTERNAL_TRANSITION,
                                          to));
        // Exit taken when the FSM returns the target state in answer to a periodic poll.
        result.add(new BmRunFsmTransition(from,
                                          BmRunFsmEventType.POLLING_TIMER_FIRED,
                                          to));
        // Exit on activity resume, so a resume that arrives while waiting can also advance the
        // run.
        result.add(new BmRunFsmTransition(from,
                                          BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                          to));
    }


    /**
     * Describes a polling wait state. For each of the three events the state may either stay where
     * it is and return control, which ends the driver loop until the next poll or resume, or move
     * to the target and continue internally. Example: WAIT_PROGRESS_SCREEN receives
     * POLLING_TIMER_FIRED. If the FSM keeps it there, the lookup finds the RETURN_CONTROL
     * self-loop and the driver returns; otherwise it finds the exit to WILL_RUN_NEXT_WORKLOAD and
     * goes on with INTERNAL_TRANSITION.
     */
    private static ArrayList<BmRunFsmTransition> androidStandardWaitTransitions(
        BmRunExecutionFsmState waitState, BmRunExecutionFsmState to)
    {
        // Six entries: three self-loops plus the three exits appended below.
        ArrayList<BmRunFsmTransition> result = new ArrayList<BmRunFsmTransition>(6);
        // The INTERNAL_TRANSITION self-loop must return control. Otherwise, entering a wait state
        // whose condition does not yet hold would make the driver send INTERNAL_TRANSITION again
        // and again without end.
        result.add(new BmRunFsmTransition(waitState,
                                          BmRunFsmEventType.INTERNAL_TRANSITION,
                                          waitState, RETURN_CONTROL));
        result.add(new BmRunFsmTransition(waitState,
                                          BmRunFsmEventType.POLLING_TIMER_FIRED,
                                          waitState, RETURN_CONTROL));
        result.add(new BmRunFsmTransition(waitState,
                                          BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME,
                                          waitState, RETURN_CONTROL));
        // Exits go after the self-loops, but order has no effect on lookup, because the driver
        // matches on from, event and to only.
        amdroidStandardWaitExitStates(result, waitState, to);
        return result;
    }
}
