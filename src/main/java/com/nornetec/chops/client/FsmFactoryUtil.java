/*
 * Wires stateless4j state machines to handler objects. Install machines, one per DLC, report
 * unhandled triggers and every state entry to ChopsDlcStateHandlers with the DLC key captured in
 * the closure. The overall machine reports to ChopsOverallStateHandlers, and its config gets a
 * CHOPS_BROKE permit from each state that is not broken. The config methods change the given
 * configuration in place.
 */
package com.nornetec.chops.client;

import com.nornetec.arielle.fsmutil.ReflectionAction1;
import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.clientmodel.OverallState;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action1;
import com.github.oxo42.stateless4j.delegates.Action2;
import com.github.oxo42.stateless4j.transitions.Transition;

public final class FsmFactoryUtil {

  /**
   * Passed only as a type token for ReflectionAction1; its null source, destination and trigger
   * are not read in this class.
   */
  public static final Transition<OverallState, ChopsTrigger> OVERALL_TRANSITION_TYPE_TOKEN = new Transition<OverallState, ChopsTrigger>(null, null, null);


  public static void bindUnhandledTriggerHandler(final ChopsDlcToProductBindingKey dlcKey, final ChopsDlcStateHandlers handlers, StateMachine<InstallState, ChopsTrigger>
          dlcSm) {
    // Installs the handler as the machine's reaction to any trigger the current state does not
    // permit, passing the state and trigger with this DLC's key.
    dlcSm.onUnhandledTrigger(new Action2<InstallState, ChopsTrigger>() {
      @Override
      public void doIt(InstallState arg1, ChopsTrigger arg2) {
        handlers.onUnhandledDlcTrigger(dlcKey, arg1, arg2);
      }
    });
  }

  public static void bindAllStatesHandler(final ChopsDlcToProductBindingKey dlcKey, final ChopsDlcStateHandlers handlers, StateMachineConfig<InstallState, ChopsTrigger> dlcStateConfig) {
    Action1<Transition<InstallState, ChopsTrigger>> action = new Action1<Transition<InstallState, ChopsTrigger>>() {
      @Override
      public void doIt(Transition<InstallState, ChopsTrigger> arg1) {
        handlers.onDlcStateEntry(dlcKey, arg1);
      }
    };
    // The same action goes on every InstallState, so entering any state reports the transition
    // with this DLC's key, and an enum value added later is covered too.
    for (InstallState state : InstallState.values()) {
      dlcStateConfig.configure(state).onEntry(action);
    }
  }

  /**
   * Takes a raw StateMachine, so the Action2 type arguments are not checked against the machine's
   * state and trigger types.
   */
  public static void bindUnhandledStateHandler(final ChopsOverallStateHandlers handlers, StateMachine overallSm) {
    overallSm.onUnhandledTrigger(new Action2<OverallState, ChopsTrigger>() {
      @Override
      public void doIt(OverallState arg1, ChopsTrigger arg2) {
        handlers.onUnhandledOverallTrigger(arg1, arg2);
      }
    });
  }

  public static void bindAnyStateHandler(final ChopsOverallStateHandlers handlers, StateMachineConfig<OverallState, ChopsTrigger> overallStateConfig) {
    for (OverallState state : OverallState.values()) {
      // The handler method is found by the string name onOverallStateEntry, so renaming that
      // method breaks the binding without a compile error.
      overallStateConfig.configure(state).onEntry(ReflectionAction1.bindTransitionArg(handlers, "onOverallStateEntry", OVERALL_TRANSITION_TYPE_TOKEN));
    }
  }

  public static void configureFatalErrorTrigger(StateMachineConfig<OverallState, ChopsTrigger> overallStateConfig) {
    for (OverallState state : OverallState.values()) {
      // Broken states are skipped, so CHOPS_BROKE leads to CHOPS_BROKEN_CANCELING only from states
      // where isBroken is false.
      if (!state.isBroken()) {
        overallStateConfig.configure(state).permit(ChopsClientTrigger.CHOPS_BROKE, OverallState.CHOPS_BROKEN_CANCELING);
      }
    }
  }
}
