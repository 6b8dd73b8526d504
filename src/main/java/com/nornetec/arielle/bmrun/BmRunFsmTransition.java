/*
 * Represents one edge of the run FSM: a source state, a triggering event type and a target state,
 * plus a flag telling the driver whether to keep processing or stop. Identity depends on the two
 * states and the event alone, which lets lookups ignore the flag.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionFsmState;

public class BmRunFsmTransition
{
    private final BmRunExecutionFsmState from;
    private final BmRunFsmEventType eventType;
    private final BmRunExecutionFsmState to;

    private final FsmControl fsmControl;

    public enum FsmControl {
        /**
         * The FSM driver continues processing the next state internally.
         */
        HANDLE_NEXT_STATE_INTERNALLY,

        /**
        * The FSM driver stops processing and returns control to the caller.
        */
        RETURN_CONTROL
    }


    /**
     * Defaults to continuing internally, so only stopping points need the four-argument form.
     */
    public BmRunFsmTransition(BmRunExecutionFsmState from,
        BmRunFsmEventType eventType,
        BmRunExecutionFsmState to)
    {
        this(from, eventType, to, FsmControl.HANDLE_NEXT_STATE_INTERNALLY);
    }


    public BmRunFsmTransition(BmRunExecutionFsmState from,
        BmRunFsmEventType eventType,
        BmRunExecutionFsmState to,
        FsmControl fsmControl)
    {
        this.from = from;
        this.eventType = eventType;
        this.to = to;
        this.fsmControl=fsmControl;
    }


    public BmRunExecutionFsmState getFrom()
    {
        return from;
    }


    public BmRunFsmEventType getEventType()
    {
        return eventType;
    }


    public BmRunExecutionFsmState getTo()
    {
        return to;
    }


    public FsmControl getFsmControl()
    {
        return fsmControl;
    }


    @Override
    public String toString()
    {
        return "(" + from + " -> " + to + " on " + eventType + ")";
    }


    /**
     * Fields are compared by reference. For example, (WAIT_PROGRESS_SCREEN, POLLING_TIMER_FIRED,
     * WILL_RUN_NEXT_WORKLOAD, RETURN_CONTROL) equals the same triple built with the default
     * control.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BmRunFsmTransition)) return false;

        BmRunFsmTransition that = (BmRunFsmTransition) o;

        if (eventType != that.eventType) return false;
        if (from != that.from) return false;
        return to == that.to;
    }


    /**
     * Hashes the same three fields as equals and tolerates nulls, so equal transitions share a
     * hash.
     */
    @Override
    public int hashCode()
    {
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return result;
    }
}
