/*
 * Combines several FSMs by giving each one, in list order, the same event and returning the first
 * state that differs from the event's current execution state; later FSMs are not called.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionState;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ChainedFsm implements BmRunFsm
{
    private final ImmutableList<BmRunFsm> chainedSubFsmList;


    public ChainedFsm(List<BmRunFsm> subFsms)
    {
        // copyOf doesn't create a new instance when subFsms is already an ImmutableList
        this.chainedSubFsmList = ImmutableList.copyOf(subFsms);
    }


    @Override
    public BmRunExecutionState processFsmEvent(BmRunFsmEvent fsmEvent)
    {
        BmRunExecutionState prevState = fsmEvent.getExecutionState();
        for (BmRunFsm fsm : chainedSubFsmList)
        {
            BmRunExecutionState newState = fsm.processFsmEvent(fsmEvent);
            // Compared with equals; if no FSM changes the state, the event's own state is
            // returned.
            if (!newState.equals(prevState))
                return newState;
        }
        return prevState;
    }


    @Override
    public String toString()
    {
        return "ChainedFsm:" + chainedSubFsmList;
    }

}
