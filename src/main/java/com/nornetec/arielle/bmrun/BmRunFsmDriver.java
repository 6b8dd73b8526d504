/*
 * Advances a benchmark run's state by asking an FSM for the next execution state and accepting the
 * move only if the allowed-transition table lists it. processEvent builds an event through the
 * factory, lets the FSM compute the new state, then validates and stores it. It keeps feeding
 * INTERNAL_TRANSITION while the matched transition says HANDLE_NEXT_STATE_INTERNALLY. A guard copy
 * of the last stored state detects changes that anyone else makes to the run state between calls.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmRunFsmDriver
{

    protected static final Logger log = LoggerFactory.getLogger(BmRunFsmDriver.class);
    /**
     * Maps each transition to itself, so a probe built with the default control finds the
     * registered instance and its real FsmControl; this works because equality ignores control.
     */
    private final ImmutableMap<BmRunFsmTransition, BmRunFsmTransition> allowedTransitions;
    private final BenchmarkRunState bmRunState;
    private final BmRunFsmEventFactory eventFactory;
    private final BmRunFsm bmRunFsm;

    /**
     * The last execution state set by this driver. If the run state's execution state differs
     * from it, the state was changed from outside the driver and an exception is thrown.
     */
    private BmRunExecutionState executionStateGuard;


    public BmRunFsmDriver(BenchmarkRunState bmRunState,
        Collection<BmRunFsmTransition> allowedTransitions, BmRunFsm bmRunFsm,
        BmRunFsmEventFactory eventFactory)
    {
        // ImmutableMap.Builder.build rejects duplicate keys, so a collection holding two equal
        // transitions makes construction fail with IllegalArgumentException.
        ImmutableMap.Builder<BmRunFsmTransition, BmRunFsmTransition> mapBuilder =
            ImmutableMap.builder();
        for (BmRunFsmTransition bmRunFsmTransition : allowedTransitions)
        {
            mapBuilder.put(bmRunFsmTransition, bmRunFsmTransition);
        }
        this.allowedTransitions = mapBuilder.build();
        this.bmRunState = bmRunState;
        this.eventFactory = eventFactory;
        this.bmRunFsm = bmRunFsm;
        // The guard starts at the state present at construction, so any later outside change makes
        // the next processEvent throw.
        this.executionStateGuard = bmRunState.getBmRunExecutionState();

    }


    public void processEvent(BmRunFsmEventType eventType)
    {
        ensureStateNotChangedFromOutside();

        BmRunFsmTransition transition = processSingleEvent(eventType);

        // The loop ends only on an entry marked RETURN_CONTROL, such as the wait-state self-loops
        // or WORKLOAD_STARTED.
        while (transition.getFsmControl()
            == BmRunFsmTransition.FsmControl.HANDLE_NEXT_STATE_INTERNALLY)
        {
            eventType = BmRunFsmEventType.INTERNAL_TRANSITION;
            transition = processSingleEvent(eventType);
        }
    }


    private BmRunFsmTransition processSingleEvent(BmRunFsmEventType eventType)
    {
        BmRunFsmEvent fsmEvent = eventFactory.getFsmEvent(eventType);
        final BmRunExecutionState newExecState = bmRunFsm.processFsmEvent(fsmEvent);
        return doTransition(newExecState, eventType);
    }


    private BmRunFsmTransition doTransition(BmRunExecutionState newExecState,
        BmRunFsmEventType eventType)
    {

        // The probe's source is the stored state, read before the run state is updated.
        BmRunFsmTransition transition =
            new BmRunFsmTransition(getFsmState(), eventType, newExecState.getFsmState());
        // Catches a state change made to the run state during the event factory or FSM call.
        ensureStateNotChangedFromOutside();
        // Throws before anything is stored, so an invalid move leaves both the run state and the
        // guard untouched.
        BmRunFsmTransition originalTransition = getOriginalTransition(transition);
        // Guard and run state are set together so the next outside-change check passes.
        executionStateGuard = newExecState;
        getBenchmarkRunState().setBmRunExecutionState(newExecState);

        if (originalTransition.getFrom() == originalTransition.getTo())
            log.info(
                "Identity transition {}, full new state: {}",
                originalTransition,
                newExecState);

        return originalTransition;
    }


    private BmRunFsmTransition getOriginalTransition(BmRunFsmTransition transition)
    {
        if (!allowedTransitions.containsKey(transition))
        {
            throw new IllegalArgumentException("Invalid FSM state transition: "
                + transition);
        }

        return allowedTransitions.get(transition);
    }


    private void ensureStateNotChangedFromOutside()
    {
        if (!executionStateGuard.equals(getBmRunExecutionState()))
            throw new IllegalStateException(
                "Benchmark run execution state changed in between calls to methods of "
                    + getClass().getSimpleName() + " old: " + executionStateGuard
                    + " new: " + getBmRunExecutionState());
    }


    private BmRunExecutionFsmState getFsmState()
    {
        return getBenchmarkRunState().getFsmState();
    }


    private BenchmarkRunState getBenchmarkRunState()
    {
        return bmRunState;
    }


    public BmRunExecutionState getBmRunExecutionState()
    {
        return getBenchmarkRunState().getBmRunExecutionState();
    }
}
