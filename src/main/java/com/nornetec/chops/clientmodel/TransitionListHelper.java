/*
 * Wraps a chronologically ordered list of ChopsTransition and answers queries over it: first and
 * last transition, the latest overall and per-DLC states, the runs of distinct overall or install
 * states, and the states between two overall states. "First" queries read the previous state of
 * the first transition, "latest" queries the new state of the last. An empty list falls back to
 * ChopsTransition.EMPTY, so those queries return what the empty state reports instead of failing.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

public class TransitionListHelper {

  /**
   * Every query walks this list front to back; its order defines which states are first and
   * latest.
   */
  private final ImmutableList<ChopsTransition> transitions;

  /**
   * Instantiate a {@code TransitionListHelper} object to store and access
   * a list of state transitions using various access methods.
   */
  public TransitionListHelper(ImmutableList<ChopsTransition> transitions) {
    this.transitions = transitions;
  }

  /**
   * Falls back to EMPTY for an empty list so callers can chain getNewState without a size check.
   */
  public ChopsTransition getLastTransition() {
    if (transitions.size() > 0) {
      return transitions.get((transitions.size() - 1));
    } else {
      return ChopsTransition.EMPTY;
    }
  }

  public ChopsTransition getFirstTransition() {
    if (transitions.size() > 0) {
      return transitions.get(0);
    } else {
      return ChopsTransition.EMPTY;
    }
  }

  public OverallState getFirstOverallState() {
    return getFirstTransition().getPrevState().getOverallState();
  }

  public OverallState getLatestOverallState() {
    return getLastTransition().getNewState().getOverallState();
  }

  /**
   * Gives the chronologically sequential list of overall states, without duplicates, from the
   * very first transition in the transition list, up to and including the very last.
   */
  public ImmutableList<OverallState> getChangedOverallStates() {
    // Seeds with the first previous state, then appends each new overall state that differs from
    // the last one appended, so only consecutive repeats collapse. Example: prev UNKNOWN, then new
    // states START_DISCOVERY, DISCOVERING, DISCOVERING, IDLE_DISCOVERY_DONE gives
    // [START_DISCOVERY, DISCOVERING, IDLE_DISCOVERY_DONE].
    ImmutableList.Builder<OverallState> builder = new ImmutableList.Builder<OverallState>();
    OverallState currentState = getFirstOverallState();
    // UNKNOWN is left out of the result but still kept as currentState, so any different first new
    // state is appended.
    if (currentState != OverallState.UNKNOWN) builder.add(currentState);
    for (ChopsTransition transition : transitions) {
      if (currentState != transition.getOverallState()) {
        currentState = transition.getOverallState();
        builder.add(currentState);
      }
    }
    return builder.build();
  }

  /**
   * Same run-collapsing as for overall states, for one DLC key.
   */
  public ImmutableList<InstallState> getChangedDlcInstallStates(ChopsDlcToProductBindingKey dlcKey) {
    ImmutableList.Builder<InstallState> builder = new ImmutableList.Builder<>();
    InstallState actualState = getFirstDlcInstallState(dlcKey);
    if (actualState != InstallState.UNKNOWN) {
      builder.add(actualState);
    }
    for (ChopsTransition transition : transitions) {
      ImmutableMap<ChopsDlcToProductBindingKey, InstallState> dlcStateMap = transition.getDlcInstallStateMap();
      // A transition whose new map lacks the key is skipped rather than read as a change.
      if (dlcStateMap.containsKey(dlcKey)) {
        if (actualState != dlcStateMap.get(dlcKey)) {
          actualState = dlcStateMap.get(dlcKey);
          builder.add(actualState);
        }
      }
    }
    return builder.build();
  }

  /**
   * Returns the key's value from the earliest previous state that contains it, or UNKNOWN when
   * none does, which the caller then leaves out of the list.
   */
  private InstallState getFirstDlcInstallState(ChopsDlcToProductBindingKey dlcKey) {
    for (ChopsTransition t : transitions) {
      ImmutableMap<ChopsDlcToProductBindingKey, InstallState> dlcStateMap = t.getPrevState().getDlcInstallStateMap();
      if (dlcStateMap.containsKey(dlcKey)) {
        return dlcStateMap.get(dlcKey);
      }
    }
    return InstallState.UNKNOWN;
  }

  public InstallState getInstallStateForDlc(String dlcId) {
    return getInstallStateForDlc(new ChopsDlcToProductBindingKey(dlcId));
  }

  public InstallState getInstallStateForDlc(ChopsDlcToProductBindingKey dlcKey) {
    return getLastTransition().getNewState().getDlcInstallState(dlcKey);
  }

  public ImmutableList<InstallState> getActualDlcStateTransitions(String dlcId) {
    return getChangedDlcInstallStates(new ChopsDlcToProductBindingKey(dlcId));
  }

  /**
   * Collects new states from the first transition whose new overall state equals from, up to and
   * including the first one at or after it that equals to. If to never follows, it collects to the
   * end; if from never occurs, the list is empty. Example: new states A, B, C, D with from B and
   * to C gives [B, C].
   */
  public ImmutableList<ChopsState> getStatesFrom(OverallState from, OverallState to) {
    ImmutableList.Builder<ChopsState> builder = new ImmutableList.Builder<>();
    boolean include = false;
    for (ChopsTransition t : transitions) {
      if (t.getOverallState() == from) {
        include = true;
      }
      if (include) {
        builder.add(t.getNewState());
        if (t.getOverallState() == to) {
          break;
        }
      }
    }
    return builder.build();
  }

  public ImmutableList<ChopsTransition> getTransitions() {
    return transitions;
  }

  public ImmutableMap<ChopsDlcToProductBindingKey, InstallState> getLatestDlcStateMap() {
    return getLastTransition().getNewState().getDlcInstallStateMap();
  }

  public ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> getLatestChainedDlcParentMap() {
    return getLastTransition().getNewState().getChainedDlcParentMap();
  }

  /**
   * Prints one transition per line after a header line.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("Transitions:{\n");
    for (ChopsTransition t : transitions) {
      sb.append(t.toString());
      sb.append("\n");
    }
    sb.append("\n");
    return sb.toString();
  }
}
