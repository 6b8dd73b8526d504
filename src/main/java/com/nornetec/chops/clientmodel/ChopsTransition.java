/*
 * Pairs a previous and a new ChopsState and itself acts as a ChopsState: every ChopsState method
 * it overrides reads the new state, so a transition can be handed on wherever the latest state is
 * expected. The other predicates compare the two snapshots to detect edges such as entering or
 * leaving discovery, DLC work, idle or broken idle, either for the overall state or per DLC key.
 * getChangedInstallStates derives the DLC keys whose install state differs, and toString uses it
 * together with overall-state and progress changes to print a compact diff. Both states are set
 * once in the constructor and never replaced.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.arielle.model.Version;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets.SetView;

import java.util.Collection;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import static com.google.common.collect.Sets.symmetricDifference;

@Immutable
public final class ChopsTransition implements ChopsState {
  @Nonnull
  private final ChopsState prevState;
  @Nonnull
  private final ChopsState newState;
  /**
   * Both sides are the same empty state, so this transition reports no change;
   * TransitionListHelper returns it when its list is empty.
   */
  public static final ChopsTransition EMPTY = new ChopsTransition(ChopsStateImpl.EMPTY, ChopsStateImpl.EMPTY);

  public ChopsTransition(ChopsState prevState, ChopsState newState) {
    Preconditions.checkNotNull(prevState);
    Preconditions.checkNotNull(newState);
    this.prevState = prevState;
    this.newState = newState;
  }

  /**
   * Each segment is appended only when its value differs, so an unchanged transition prints "{}";
   * a full example is "{IDLE_DISCOVERY_DONE -> WORKING_ON_DLCS, 0% -> 10%, k:INSTALL_AVAILABLE ->
   * INSTALLING}".
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("{");

    if (prevState.getOverallState() != newState.getOverallState())
      sb.append(prevState.getOverallState().toString()).append(" -> ")
              .append(newState.getOverallState().toString());

    if (prevState.getProgress().getPercentage() != newState.getProgress().getPercentage()) {
      sb.append(", ").append(prevState.getProgress().getPercentage()).append("% -> ")
              .append(newState.getProgress().getPercentage()).append("%");
    }

    // One segment per key from getChangedInstallStates, printing the previous and new install
    // state looked up by that key.
    for (ChopsDlcToProductBindingKey dlcKey : getChangedInstallStates()) {
      sb.append(", ");
      sb.append(dlcKey.toString());
      sb.append(":");
      sb.append(prevState.getDlcInstallState(dlcKey));
      sb.append(" -> ");
      sb.append(newState.getDlcInstallState(dlcKey));
    }

    sb.append("}");
    return sb.toString();
  }

  /**
   * Keys whose entry differs between the two install-state maps, including keys present on one
   * side only; empty exactly when the maps are equal, matching didInstallStateChange.
   */
  public ImmutableSet<ChopsDlcToProductBindingKey> getChangedInstallStates() {
    Set<Entry<ChopsDlcToProductBindingKey, InstallState>> oldValues = prevState.getDlcInstallStateMap().entrySet();
    Set<Entry<ChopsDlcToProductBindingKey, InstallState>> newValues = newState.getDlcInstallStateMap().entrySet();

    // An entry lands in the symmetric difference when its key is missing on the other side or maps
    // to another value there. Example: prev {A=INSTALLING, B=INSTALLED}, new {A=INSTALLED, C=IDLE}
    // gives entries A=INSTALLING, B=INSTALLED, A=INSTALLED, C=IDLE.
    SetView<Entry<ChopsDlcToProductBindingKey, InstallState>> symDiff = symmetricDifference(oldValues, newValues);
    // The set builder drops the second A from the example above, so a changed key is reported
    // once, giving {A, B, C}.
    ImmutableSet.Builder<ChopsDlcToProductBindingKey> builder = ImmutableSet.builder();
    for (Entry<ChopsDlcToProductBindingKey, InstallState> entry : symDiff) {
      final ChopsDlcToProductBindingKey dlcId = entry.getKey();
      builder.add(dlcId);
    }
    return builder.build();
  }

  @Nonnull
  public ChopsState getNewState() {
    return newState;
  }

  @Nonnull
  public ChopsState getPrevState() {
    return prevState;
  }

  @Nonnull
  @Override
  public Progress getProgress() {
    return newState.getProgress();
  }

  @Nonnull
  @Override
  public InstallState getDlcInstallState(ChopsDlcToProductBindingKey key) {
    return newState.getDlcInstallState(key);
  }

  @Override
  public Version getDlcVersion(ChopsDlcToProductBindingKey key) {
    return newState.getDlcVersion(key);
  }

  @Override
  public Version getCurrentDlcVersion(ChopsDlcToProductBindingKey key) {
    return newState.getCurrentDlcVersion(key);

  }

  @Nonnull
  @Override
  public ImmutableMap<ChopsDlcToProductBindingKey, InstallState> getDlcInstallStateMap() {
    return newState.getDlcInstallStateMap();
  }

  @Nonnull
  @Override
  public Progress getDlcProgress(String dlcId) {
    return newState.getDlcProgress(dlcId);
  }

  @Nonnull
    @Override
    public Progress getDlcProgress(ChopsDlcToProductBindingKey dlcKey) {
        return newState.getDlcProgress(dlcKey);
    }

  @Override
  @Nonnull
  public String getDlcError(ChopsDlcToProductBindingKey dlcKey) {
      return newState.getDlcError(dlcKey);
  }

  @Nonnull
  @Override
  public ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> getChainedDlcParentMap() {
    return newState.getChainedDlcParentMap();
  }

  @Override
  @Nonnull
  public OverallState getOverallState() {
    return newState.getOverallState();
  }

  /**
   * True only on the edge out of OverallState.DISCOVERY_STATES, not while staying outside them.
   */
  public boolean isStopDiscovery() {
    return prevState.getOverallState().isDiscovering()
        && !newState.getOverallState().isDiscovering();
  }

  /**
   * Edge into WORKING_ON_DLCS or CANCELING_DLC_WORK; a move between those two is not a start.
   */
  public boolean isStartWorkingOnDlcs() {
    return !prevState.getOverallState().isWorkingOnDlcs()
        && newState.getOverallState().isWorkingOnDlcs();
  }

    /**
     * @return {@code true} if the state changed from {@code fromState} to {@code toState}
     */
    public boolean isFromTo(OverallState fromState, OverallState toState) {
        // Enum constants are compared by identity, so this is an exact match on both sides.
        return  prevState.getOverallState() == fromState
                && newState.getOverallState() == toState;
    }

  public boolean isStopWorkingOnDlcs() {
    return prevState.getOverallState().isWorkingOnDlcs()
        && !newState.getOverallState().isWorkingOnDlcs();
  }

  /**
   * Narrower than isStopWorkingOnDlc: only an installing state followed by INSTALLED or
   * INSTALLED_CHAINED counts, so a finished uninstall does not.
   */
  public boolean isStopWorkOnDlc(ChopsDlcToProductBindingKey dlcKey) {
    return prevState.getDlcInstallState(dlcKey).isInstalling() && newState.getDlcInstallState(dlcKey).isInstalled();
  }

  public boolean isWorkingOnDlcs() {
    return newState.getOverallState().isWorkingOnDlcs();
  }

  /**
   * Idle here means one of OverallState.IDLE_STATES; the mirror method below detects leaving that
   * set.
   */
  public boolean isStartIdle() {
    return !prevState.getOverallState().isIdle() && newState.getOverallState().isIdle();
  }

  public boolean isStopIdle() {
    return prevState.getOverallState().isIdle() && !newState.getOverallState().isIdle();
  }

  /**
   * True when at least one given key went from working to idle and none of the others is still
   * working in the new state; an empty collection gives false. Example: A INSTALLING -> INSTALLED
   * and B IDLE -> IDLE gives 1 stopped and 0 still working, so true; with B UPDATING in the new
   * state it is false.
   */
  public boolean isStopWorkingOnDlcs(Collection<ChopsDlcToProductBindingKey> dlcIds) {
    int countStoppedWorking = 0;
    int countStillWorking = 0;
    for (ChopsDlcToProductBindingKey id : dlcIds) {
      // The else-if keeps a key that just stopped from also being counted as still working.
      if (isStopWorkingOnDlc(id)) {
        countStoppedWorking++;
      } else if (isWorkingOnDlc(id)) {
        countStillWorking++;
      }
    }
    return (countStoppedWorking > 0 && countStillWorking == 0);
  }

    @Override
    public boolean isWorkingOnDlc(ChopsDlcToProductBindingKey dlcKey) {
        return newState.isWorkingOnDlc(dlcKey);
    }

    @Override
    public boolean isDiscovering() {
        return getOverallState().isDiscovering();
    }

    @Override
    public boolean isWorking() {
        return getOverallState().isWorking();
    }

    @Override
    public boolean isIdle() {
        return getOverallState().isIdle();
    }

    /**
     * Idle for an install state means not in its working set, so ERROR -> INSTALLING counts as a
     * start just as IDLE -> INSTALLING does.
     */
    public boolean isStartWorkingOnDlc(ChopsDlcToProductBindingKey dlcKey) {
        final InstallState prevDlcState = prevState.getDlcInstallState(dlcKey);
        final InstallState currDlcState = newState.getDlcInstallState(dlcKey);
        return prevDlcState.isIdle() && currDlcState.isWorking();
    }

    public boolean isStopWorkingOnDlc(ChopsDlcToProductBindingKey dlcKey) {
        final InstallState prevDlcState = prevState.getDlcInstallState(dlcKey);
        final InstallState currDlcState = newState.getDlcInstallState(dlcKey);
        return prevDlcState.isWorking() && currDlcState.isIdle();
    }

    /**
     * Covers cancellation of discovery and of DLC work alike, since isCanceling accepts both
     * canceling states.
     */
    public boolean isCancelled() {
        return  newState.getOverallState().isIdle()
             && prevState.getOverallState().isCanceling();
    }

    public boolean isEnterBrokenIdle() {
        return !prevState.isBrokenIdle() && newState.isBrokenIdle();
    }

  @Override
  public boolean isBroken() {
      return newState.isBroken();
  }

  @Override
  public boolean isBrokenIdle() {
      return newState.isBrokenIdle();
  }

  /**
   * True when at least one given key started working and no other given key was already working in
   * the new state. Example: A IDLE -> INSTALLING with B INSTALLING -> INSTALLING counts 1 started
   * and 1 still working, so false; an empty collection is false.
   */
  public boolean isStartWorkingOnDlcs(Collection<ChopsDlcToProductBindingKey> dlcIds) {
    int countStartedWorking = 0;
    int countStillWorking = 0;
    for (ChopsDlcToProductBindingKey id : dlcIds) {
      if (isStartWorkingOnDlc(id)) {
        countStartedWorking++;
      } else if (isWorkingOnDlc(id)) {
        countStillWorking++;
      }
    }
    return (countStartedWorking > 0 && countStillWorking == 0);
  }

  /**
   * Reads only the new state and returns at the first working key; an empty collection gives
   * false.
   */
  public boolean isWorkingOnDlcs(Collection<ChopsDlcToProductBindingKey> dlcIds) {
    for (ChopsDlcToProductBindingKey id : dlcIds) {
      if (newState.getDlcInstallState(id).isWorking()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact class, then compares both states, so two transitions with swapped states
    // are not equal.
    if (o == null || getClass() != o.getClass()) return false;

    ChopsTransition that = (ChopsTransition) o;
    return newState.equals(that.newState) && prevState.equals(that.prevState);
  }

  @Override
  public int hashCode() {
    // Combines the same two fields as equals, with the previous state weighted by 31 so order
    // matters.
    return 31 * prevState.hashCode() + newState.hashCode();
  }

  public boolean didOverallStateChange() {
    return newState.getOverallState() != prevState.getOverallState();
  }

  public boolean didInstallStateChange() {
    // Whole-map equality, so an added or removed key counts as a change, not only a changed value.
    return !newState.getDlcInstallStateMap().equals(prevState.getDlcInstallStateMap());
  }

  public boolean isNowWorkingOnDlcs() {
    // Exact match, unlike isWorkingOnDlcs, which also accepts CANCELING_DLC_WORK.
    return newState.getOverallState() == OverallState.WORKING_ON_DLCS;
  }

  /**
   * Builds the key from a bare id and checks both states by identity; either side being another
   * state gives false.
   */
  public boolean isDlcInstallStateTransition(String id, InstallState before, InstallState after) {
    ChopsDlcToProductBindingKey dlcKey = new ChopsDlcToProductBindingKey(id);
    return before == prevState.getDlcInstallState(dlcKey) && after == newState.getDlcInstallState(dlcKey);
  }
}
