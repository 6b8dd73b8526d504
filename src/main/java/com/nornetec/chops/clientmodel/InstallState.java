/*
 * Per-DLC install states, each flagged terminal or not, grouped into fixed sets that back the
 * predicates. Working means one of the installing states (UPDATING, REPAIRING, INSTALLING,
 * INSTALLING_CHAINED) or one of the uninstalling states; every other state is idle. IDLE_STATES is
 * computed as the complement of the working set, so no state is ever both. getCorrespondingCommand
 * maps a state back to a DlcCommand by the same installing and uninstalling sets.
 */
package com.nornetec.chops.clientmodel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Iterator;

import static com.google.common.collect.Sets.difference;
import static com.google.common.collect.Sets.immutableEnumSet;
import static java.util.Arrays.asList;

public enum InstallState {
  NOT_DISCOVERED,
  INSTALLED((true)),
  INSTALLED_CHAINED(true),
  UPDATING,
  REPAIRING,
  REPAIR_ABOUT_TO_START,
  REPAIR_CHAINED_ABOUT_TO_START,
  INSTALLING,
  INSTALLING_CHAINED,
  INSTALL_AVAILABLE(true),
  INSTALL_AVAILABLE_CHAINED(true),
  UPDATE_REQUIRED(true),
  UPDATE_REQUIRED_CHAINED(true),
  IDLE(true),
  NOT_AVAILABLE(true),
  NOT_AVAILABLE_DUE_TO_LICENSE(true),
  UNINSTALL_REQUESTED,
  UNINSTALLING,
  UNINSTALLING_CHAINED,
  ERROR(true),
  UNKNOWN,
  REPAIRING_CHAINED,
  FIXED_INSTALL(true),
  NOT_OWNED,
  UPGRADE_REQUIRED,
  UNINSTALL_PENDING;

    /**
     * Holds every constant; used only to derive IDLE_STATES.
     */
    private static final ImmutableSet<InstallState> ALL_STATES = immutableEnumSet(asList(InstallState.values()));
    private static final ImmutableSet<InstallState> INSTALLING_STATES =
            immutableEnumSet(UPDATING, REPAIRING, INSTALLING, INSTALLING_CHAINED);
    private static final ImmutableSet<InstallState> UNINSTALLING_STATES = immutableEnumSet(UNINSTALL_REQUESTED, UNINSTALLING, UNINSTALLING_CHAINED);
    /**
     * Union of the installing and uninstalling sets; isWorking, isIdle and IDLE_STATES all rest on
     * it.
     */
    private static final ImmutableSet<InstallState> WORKING_STATES =
            immutableEnumSet(Sets.union(INSTALLING_STATES, UNINSTALLING_STATES));
    private static final ImmutableSet<InstallState> UPDATEABLE_STATES =
            immutableEnumSet(INSTALL_AVAILABLE, UPDATE_REQUIRED, INSTALL_AVAILABLE_CHAINED, UPDATE_REQUIRED_CHAINED);

    private static final ImmutableSet<InstallState> INSTALLABLE_STATES
            = immutableEnumSet(INSTALL_AVAILABLE, INSTALL_AVAILABLE_CHAINED);

    private static final ImmutableSet<InstallState> UPDATEABLE_ROOT_STATES
            = immutableEnumSet(INSTALL_AVAILABLE, UPDATE_REQUIRED);

    /**
     * Complement of WORKING_STATES over all constants, so any state not named in the installing or
     * uninstalling sets, such as ERROR or NOT_DISCOVERED, counts as idle.
     */
    public static final ImmutableSet<InstallState> IDLE_STATES = immutableEnumSet(difference(ALL_STATES, WORKING_STATES));

    /**
     * True for the constants declared with (true), false for those using the no-argument
     * constructor.
     */
    private final boolean terminalState;


    /**
     * All states are not terminal unless otherwise specified.
     */
    InstallState() {
        this(false);
    }

    InstallState(boolean terminalState) {
        this.terminalState = terminalState;
    }

    public boolean isTerminalState() {
        return terminalState;
    }

    public boolean isInitialState() {
        return this == NOT_DISCOVERED;
    }

  public boolean isWorking() {
    return WORKING_STATES.contains(this);
  }

    public boolean isIdle() {
        return !isWorking();
    }

    /**
     * Returns true if any of the given states is a working state.
     */
    public static boolean isWorking(Iterable<InstallState> states) {
        // Scans every element without stopping early; an empty iterable gives false.
        final Iterator<InstallState> it = states.iterator();
        boolean found = false;
        while (it.hasNext()) {
            InstallState state = it.next();
            found = found || state.isWorking();
        }
        return found;
    }

    /**
     * Only the two update-required states, while isUpdateable also accepts the two
     * install-available states.
     */
    public boolean isUpdateableOnly() {
        return UPDATE_REQUIRED.equals(this) || UPDATE_REQUIRED_CHAINED.equals(this);
    }

    public boolean isUpdateable() {
        return UPDATEABLE_STATES.contains(this);
    }

    /**
     * Return true if it is a root state that is eligible for updating.  For example, INSTALL_AVAILABLE
     * would return true, while INSTALL_AVAILABLE_CHAINED would return false.
     */
    public boolean isUpdateableRootState() {
        return UPDATEABLE_ROOT_STATES.contains(this);
    }

        public boolean isInstallable() {
        return INSTALLABLE_STATES.contains(this);
    }

    public boolean isInstalled() {
        return this == INSTALLED_CHAINED || this == INSTALLED;
    }

    public boolean isInstalling() {
        return INSTALLING_STATES.contains(this);
    }

    public boolean isUninstalling() {
        return UNINSTALLING_STATES.contains(this);
    }

    /**
     * The installing and uninstalling sets are disjoint, so the check order does not matter;
     * REPAIRING and UPDATING also map to INSTALL.
     */
    public DlcCommand getCorrespondingCommand() {
        if (isInstalling()) {
            return DlcCommand.INSTALL;
        } else if (isUninstalling()) {
            return DlcCommand.UNINSTALL;
        } else {
            return DlcCommand.UNKNOWN;
        }
    }

}
