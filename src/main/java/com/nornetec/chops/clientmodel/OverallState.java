package com.nornetec.chops.clientmodel;

import com.google.common.collect.ImmutableSet;

import static com.google.common.collect.Sets.immutableEnumSet;

/**
 * Defined states for CHOPS.
 */
public enum OverallState {

    /**
     * The state of CHOPS has not been determined so far.
     */
    UNKNOWN(true),
    /**
     * The state before discovery is started.
     */
    DISCOVERY_NOT_DONE(false),
    /**
     * At this state, discovery was successful.
     * At this point there are no active DLC operations.
     */
    IDLE_DISCOVERY_DONE(false),
    /**
     * Discovery has been requested.
     */
    START_DISCOVERY(false),
    /**
     * Discovery is about to start.
     */
    DISCOVERY_ABOUT_TO_START(false),
    /**
     * Discovery has started.
     */
    DISCOVERING(false),
    /**
     * The installed state has been checked during discovery.
     */
    DISCOVERY_INSTALLED_CHECKED(false),
    /**
     * Discovery failed.
     */
    DISCOVERY_FAILED((true)),
    /**
     * DLC state checking got done.
     */
    DISCOVERY_SUCCESS(true),
    /**
     * The states below have no description; see the sets that follow for how each is classified.
     */
    WORKING_ON_DLCS(false),
    CANCELING_DISCOVERY(false),
    CANCELING_DLC_WORK(false),
    CHOPS_BROKEN_CANCELING(true),
    CHOPS_BROKEN_IDLE(true);

    /**
     * CANCELING_DISCOVERY is both discovering and discovery-done; DISCOVERY_FAILED counts as
     * discovering but not as done.
     */
    public static final ImmutableSet<OverallState> DISCOVERY_STATES =
            immutableEnumSet(
                    START_DISCOVERY, DISCOVERY_ABOUT_TO_START, DISCOVERING,
                    DISCOVERY_INSTALLED_CHECKED, DISCOVERY_FAILED, DISCOVERY_SUCCESS,
                    CANCELING_DISCOVERY);

    private static final ImmutableSet<OverallState> DISCOVERY_DONE_STATES =
            immutableEnumSet(
                    IDLE_DISCOVERY_DONE,
                    WORKING_ON_DLCS,
                    DISCOVERY_SUCCESS,
                    CANCELING_DISCOVERY);

    /**
     * Only these three states are idle; every other state, UNKNOWN included, counts as working.
     */
    public static final ImmutableSet<OverallState> IDLE_STATES =
            immutableEnumSet(IDLE_DISCOVERY_DONE, CHOPS_BROKEN_IDLE, DISCOVERY_NOT_DONE);

    private static final ImmutableSet<OverallState> WORKING_ON_DLCS_STATES =
            immutableEnumSet(WORKING_ON_DLCS, CANCELING_DLC_WORK);

    public static final ImmutableSet<OverallState> BROKEN_STATES =
            immutableEnumSet(CHOPS_BROKEN_CANCELING, CHOPS_BROKEN_IDLE);

    private final boolean terminalState;
  OverallState(boolean terminalState) {
    this.terminalState = terminalState;
  }

  /**
   * Kept for older callers; classify states with the set-based checks below instead.
   */
  @Deprecated
  public boolean isTerminalState() {
    return terminalState;
  }

  public boolean isWorking() {
    return !isIdle();
  }

  public boolean isIdle() {
    return IDLE_STATES.contains(this);
  }

  public boolean isWorkingOnDlcs() {
    return WORKING_ON_DLCS_STATES.contains(this);
  }

  /**
   * Returns whether we are in a state where overall discovery is running.
   */
  public boolean isDiscovering() {
    return DISCOVERY_STATES.contains(this);
  }


    /**
     * @return True for IDLE_DISCOVERY_DONE, WORKING_ON_DLCS, DISCOVERY_SUCCESS and CANCELING_DISCOVERY.
     */
  public boolean isDiscoveryDone() {
      return DISCOVERY_DONE_STATES.contains(this);
  }

  public boolean isBroken() {
    return BROKEN_STATES.contains(this);
  }

  public boolean isCanceling() {
    return (this == CANCELING_DISCOVERY || this == CANCELING_DLC_WORK);
  }
}
