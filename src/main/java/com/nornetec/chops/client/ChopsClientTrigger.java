package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.ChopsTriggerCommon;
import com.nornetec.chops.model.ChopsEventSource;

/**
 * Internal triggers shared by the overall and DLC state machines; every value reports
 * CHOPS_CLIENT_INTERNAL as its event source.
 */
public enum ChopsClientTrigger implements ChopsTrigger {
    /**
     * These triggers always fire immediately, for an immediate change in FSM state.
     */
    IMMEDIATE,
    /**
     * Something broke and Chops is hanging.
     */
    CHOPS_BROKE,
    /**
     * An actual Progress instance is set
     */
    START_DLC_WORK,
    /**
     * Actual progress instance is reset to null.
     * If FSM state is working on DLCs, goes back to the idle discovery done state.
     */
    DLC_WORK_OVER,
    /**
     * Triggers when engine shutdown is over.
     */
    ENGINE_SHUTDOWN_OVER;

    /**
     * All values share one source so handlers can tell these triggers from engine or user events.
     */
    @Override
    public ChopsEventSource getEventSource() {
        return ChopsEventSource.CHOPS_CLIENT_INTERNAL;
    }

    @Override
    public String toString() {
        return ChopsTriggerCommon.toString(this);
    }
}
