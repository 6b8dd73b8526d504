package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionState;

/**
 * Fsm implementation that handles received {@link BmRunFsmEvent}s.
 *
 */
public interface BmRunFsm {
    /**
     * Handles the event according to the current FSM state.
     */
    public BmRunExecutionState processFsmEvent(BmRunFsmEvent event);
}
