/*
 * Callbacks the overall state machine calls, several bound by method-name string, so renaming one
 * breaks its binding. startDiscovery, processDiscoveryResult and fireOverallAutomaticTransition
 * run on entering discovery states, and the others on idle, broken and canceling states.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.OverallState;
import com.github.oxo42.stateless4j.transitions.Transition;

public interface ChopsOverallStateHandlers {

    void onUnhandledOverallTrigger(OverallState state, ChopsTrigger trigger);

    void onChopsCancel(Transition<OverallState, ChopsTrigger> transition);

    void onChopsBroken();

    void onChopsBrokeCancel();

    void startDiscovery();

    void processDiscoveryResult();

    void onIdleDiscoveredState();

    void onSomeIdleState();

    // for notifying listener about state entry.
    void onOverallStateEntry(Transition<OverallState, ChopsTrigger> transition);

    void fireOverallAutomaticTransition();

}
