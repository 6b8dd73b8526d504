/*
 * Builds the stateless4j machines that drive the client: one overall machine starting in
 * DISCOVERY_NOT_DONE, and one machine per DLC starting in a state the caller supplies. Handler
 * callbacks are bound by method-name string, so renaming a method in ChopsOverallStateHandlers or
 * ChopsDlcStateHandlers silently breaks its binding. Client commands (OverallCommand, DlcCommand),
 * engine callback states (DiscoveryState, UpdateState, UninstallState, UpdateType) and internal
 * ChopsClientTrigger values all share the ChopsTrigger type. Each state therefore lists which of
 * them it permits and which it ignores, and any other trigger is unhandled in that state.
 */
package com.nornetec.chops.client;

import static com.nornetec.chops.client.ChopsClientTrigger.DLC_WORK_OVER;
import static com.nornetec.chops.client.ChopsClientTrigger.ENGINE_SHUTDOWN_OVER;
import static com.nornetec.chops.client.ChopsClientTrigger.IMMEDIATE;
import static com.nornetec.chops.client.ChopsClientTrigger.START_DLC_WORK;

import com.nornetec.arielle.fsmutil.ReflectionAction;
import com.nornetec.arielle.fsmutil.ReflectionAction1;
import com.nornetec.arielle.fsmutil.ReflectionActionWithArg;
import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.DlcCommand;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.clientmodel.OverallCommand;
import com.nornetec.chops.clientmodel.OverallState;
import com.nornetec.chops.engine.DiscoveryCallback.DiscoveryState;
import com.nornetec.chops.engine.UninstallCallback.UninstallState;
import com.nornetec.chops.engine.UpdateCallback.UpdateState;
import com.nornetec.chops.enginemodel.UpdateType;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action1;
import com.github.oxo42.stateless4j.delegates.Func;
import com.github.oxo42.stateless4j.transitions.Transition;

public class ChopsStateMachineFactory {

    /**
     * A Transition whose source, destination and trigger are all null; in this class it is used
     * only when handed to ReflectionAction1.bindTransitionArg together with the method name.
     */
    private static final Transition<OverallState, ChopsTrigger> TRANSITION_TYPE_TOKEN = new Transition<OverallState, ChopsTrigger>(null, null, null);

    /**
     * A fresh config is built on each call because every entry action closes over the given
     * handlers, so two machines never share handlers.
     */
    public static StateMachine<OverallState, ChopsTrigger> getOverallMachine(final ChopsOverallStateHandlers handlers) {
        final StateMachineConfig<OverallState, ChopsTrigger> config = getOverallStateMachineConfig(handlers);

        final StateMachine<OverallState, ChopsTrigger> machine = new StateMachine<>(
                OverallState.DISCOVERY_NOT_DONE,
                config);

        FsmFactoryUtil.bindUnhandledStateHandler(handlers, machine);

        return machine;
    }

    static StateMachineConfig<OverallState, ChopsTrigger> getOverallStateMachineConfig(final ChopsOverallStateHandlers handlers) {
        final StateMachineConfig<OverallState, ChopsTrigger> config = new StateMachineConfig<>();
        FsmFactoryUtil.bindAnyStateHandler(handlers, config);

        // Both idle states run onSomeIdleState on entry; only the discovered idle state also runs
        // onIdleDiscoveredState, which is registered after it.
        config.configure(OverallState.IDLE_DISCOVERY_DONE)
                .onEntry(ReflectionAction.bind(handlers, "onSomeIdleState"))
                .onEntry(ReflectionAction.bind(handlers, "onIdleDiscoveredState"));
        config.configure(OverallState.DISCOVERY_NOT_DONE)
                .onEntry(ReflectionAction.bind(handlers, "onSomeIdleState"));

        // START_DISCOVERY is accepted from each of the three resting states (discovered idle, not
        // yet discovered, broken idle) only while IsChopsEngineIdle.FUNC returns true. When the
        // guard is false, stateless4j treats the command as not permitted in that state.
        config
                .configure(OverallState.IDLE_DISCOVERY_DONE)
                .permitIf(OverallCommand.START_DISCOVERY, OverallState.START_DISCOVERY, IsChopsEngineIdle.FUNC);
        config
                .configure(OverallState.DISCOVERY_NOT_DONE)
                .permitIf(OverallCommand.START_DISCOVERY, OverallState.START_DISCOVERY, IsChopsEngineIdle.FUNC);
        config
                .configure(OverallState.CHOPS_BROKEN_IDLE)
                .permitIf(OverallCommand.START_DISCOVERY, OverallState.START_DISCOVERY, IsChopsEngineIdle.FUNC);

        // Entering START_DISCOVERY calls startDiscovery. The engine's DiscoveryState callbacks
        // then walk the machine through DISCOVERY_ABOUT_TO_START, DISCOVERING and
        // INSTALLED_COMPLETED, then COMPLETED or FAILED. Each step is permitted only from its
        // predecessor, so a callback out of order, such as COMPLETED while still DISCOVERING, is
        // not permitted by these rules.
        config.configure(OverallState.START_DISCOVERY)
                .onEntry(ReflectionAction.bind(handlers, "startDiscovery"));
        config.configure(OverallState.START_DISCOVERY)
                .permit(DiscoveryState.DISCOVERY_ABOUT_TO_START, OverallState.DISCOVERY_ABOUT_TO_START);
        config.configure(OverallState.DISCOVERY_ABOUT_TO_START)
                .permit(DiscoveryState.DISCOVERING, OverallState.DISCOVERING);
        config.configure(OverallState.DISCOVERING)
                .permit(DiscoveryState.INSTALLED_COMPLETED, OverallState.DISCOVERY_INSTALLED_CHECKED);
        // Registered as the last entry action of both result states, whose route to an idle state
        // is the IMMEDIATE trigger.
        final Action fireAutomaticTransition = ReflectionAction.bind(handlers, "fireOverallAutomaticTransition");
        config.configure(OverallState.DISCOVERY_INSTALLED_CHECKED)
                .permit(DiscoveryState.COMPLETED, OverallState.DISCOVERY_SUCCESS);
        config.configure(OverallState.DISCOVERY_INSTALLED_CHECKED)
                .permit(DiscoveryState.FAILED, OverallState.DISCOVERY_FAILED);

        // Failure returns to DISCOVERY_NOT_DONE and success to IDLE_DISCOVERY_DONE, and both
        // targets run onSomeIdleState on entry.
        config.configure(OverallState.DISCOVERY_FAILED)
                .permit(IMMEDIATE, OverallState.DISCOVERY_NOT_DONE);
        config.configure(OverallState.DISCOVERY_SUCCESS)
                .permit(IMMEDIATE, OverallState.IDLE_DISCOVERY_DONE);
        // processDiscoveryResult is registered before the automatic transition, so results are
        // handled while the machine is still in DISCOVERY_SUCCESS.
        config.configure(OverallState.DISCOVERY_SUCCESS)
                .onEntry(ReflectionAction.bind(handlers, "processDiscoveryResult"))
                .onEntry(fireAutomaticTransition);
        config.configure(OverallState.DISCOVERY_FAILED)
                .onEntry(fireAutomaticTransition);

        // DLC work starts only from the discovered idle state, so START_DLC_WORK in
        // DISCOVERY_NOT_DONE is not permitted; DLC_WORK_OVER brings WORKING_ON_DLCS back to idle.
        config.configure(OverallState.IDLE_DISCOVERY_DONE)
                .permit(START_DLC_WORK, OverallState.WORKING_ON_DLCS);
        config.configure(OverallState.WORKING_ON_DLCS)
                .permit(DLC_WORK_OVER, OverallState.IDLE_DISCOVERY_DONE);

        // Broken canceling ignores every client command, while broken idle ignores all except
        // START_DISCOVERY, so rediscovery is the way out of the broken idle state.
        for (OverallCommand command : OverallCommand.values()) {
            config.configure(OverallState.CHOPS_BROKEN_CANCELING).ignore(command);
            // Skipping START_DISCOVERY avoids registering an ignore beside the guarded permit for
            // the same trigger in CHOPS_BROKEN_IDLE.
            if (command != OverallCommand.START_DISCOVERY) {
                // START_DISCOVERY is permitted from the broken idle state above
                config.configure(OverallState.CHOPS_BROKEN_IDLE).ignore(command);
            }
        }

        // Every internal trigger, including a repeated CHOPS_BROKE, is ignored in
        // CHOPS_BROKEN_IDLE. CHOPS_BROKEN_CANCELING ignores all but ENGINE_SHUTDOWN_OVER, which is
        // its exit to CHOPS_BROKEN_IDLE as configured below.
        for (ChopsClientTrigger trigger : ChopsClientTrigger.values()) {
            // blanket blocking to protect ourselves
            config.configure(OverallState.CHOPS_BROKEN_IDLE).ignore(trigger);
            if (trigger != ENGINE_SHUTDOWN_OVER) {
                config.configure(OverallState.CHOPS_BROKEN_CANCELING).ignore(trigger);
            }
        }

        // Entering broken canceling calls onChopsBrokeCancel. When the engine later reports
        // ENGINE_SHUTDOWN_OVER, the machine enters CHOPS_BROKEN_IDLE and onChopsBroken runs.
        config.configure(OverallState.CHOPS_BROKEN_CANCELING)
                .onEntry(ReflectionAction.bind(handlers, "onChopsBrokeCancel"));

        // Unlike the other entry actions, this one receives the Transition, so onChopsCancel can
        // see which state was left and which canceling state was entered. It is shared by both
        // canceling states.
        final Action1<Transition<OverallState, ChopsTrigger>> onChopsCancel =
                ReflectionAction1.bindTransitionArg(handlers, "onChopsCancel", TRANSITION_TYPE_TOKEN);

        config.configure(OverallState.CANCELING_DISCOVERY)
                .onEntry(onChopsCancel);
        config.configure(OverallState.CANCELING_DLC_WORK)
                .onEntry(onChopsCancel);

        config
                .configure(OverallState.CHOPS_BROKEN_CANCELING)
                .permit(ENGINE_SHUTDOWN_OVER, OverallState.CHOPS_BROKEN_IDLE);

        config.configure(OverallState.CHOPS_BROKEN_IDLE)
                .onEntry(ReflectionAction.bind(handlers, "onChopsBroken"));

        // CANCEL from WORKING_ON_DLCS or IDLE_DISCOVERY_DONE goes to CANCELING_DLC_WORK, and from
        // DISCOVERY_NOT_DONE to CANCELING_DISCOVERY. Both canceling states then ignore further
        // CANCEL, so a double cancel is neither unhandled nor a second onChopsCancel call.
        config.configure(OverallState.WORKING_ON_DLCS)
                .permit(OverallCommand.CANCEL, OverallState.CANCELING_DLC_WORK);
        config.configure(OverallState.IDLE_DISCOVERY_DONE)
                .permit(OverallCommand.CANCEL, OverallState.CANCELING_DLC_WORK);
        config.configure(OverallState.DISCOVERY_NOT_DONE)
                .permit(OverallCommand.CANCEL, OverallState.CANCELING_DISCOVERY);

        // we are canceling, no more cancels for you
        config.configure(OverallState.CANCELING_DISCOVERY)
                .ignore(OverallCommand.CANCEL);
        config.configure(OverallState.CANCELING_DLC_WORK)
                .ignore(OverallCommand.CANCEL);

        // A cancel ends either when the work or discovery reports its normal end or when the
        // engine shutdown finishes.
        config.configure(OverallState.CANCELING_DLC_WORK)
                .permit(DLC_WORK_OVER, OverallState.IDLE_DISCOVERY_DONE);
        // A discovery that still completes after CANCEL lands in DISCOVERY_NOT_DONE, not
        // DISCOVERY_SUCCESS, so processDiscoveryResult is not called for it.
        config.configure(OverallState.CANCELING_DISCOVERY)
                .permit(DiscoveryState.COMPLETED, OverallState.DISCOVERY_NOT_DONE);
        config.configure(OverallState.CANCELING_DLC_WORK)
                .permit(ChopsClientTrigger.ENGINE_SHUTDOWN_OVER, OverallState.IDLE_DISCOVERY_DONE);
        config.configure(OverallState.CANCELING_DISCOVERY)
                .permit(ChopsClientTrigger.ENGINE_SHUTDOWN_OVER, OverallState.DISCOVERY_NOT_DONE);

        // The resting states accept a late ENGINE_SHUTDOWN_OVER without change, for example one
        // arriving after DLC_WORK_OVER has already returned CANCELING_DLC_WORK to idle.
        config.configure(OverallState.IDLE_DISCOVERY_DONE)
                .ignore(ChopsClientTrigger.ENGINE_SHUTDOWN_OVER);
        config.configure(OverallState.DISCOVERY_NOT_DONE)
                .ignore(ChopsClientTrigger.ENGINE_SHUTDOWN_OVER);

        // Adds a CANCEL transition to CANCELING_DISCOVERY for each state in
        // OverallState.DISCOVERY_STATES. The canceling state itself is excluded because it already
        // ignores CANCEL above, and a permit beside that ignore would give it two behaviours for
        // one trigger.
        for (OverallState discoveryState : OverallState.DISCOVERY_STATES) {
            // every discovery state except canceling itself can be canceled
            if (discoveryState != OverallState.CANCELING_DISCOVERY) {

                config
                        .configure(discoveryState)
                        .permit(OverallCommand.CANCEL, OverallState.CANCELING_DISCOVERY);

            }
        }

        // Progress callbacks from a discovery that is still winding down are absorbed in
        // CANCELING_DISCOVERY, while COMPLETED and ENGINE_SHUTDOWN_OVER move the machine on.
        for (DiscoveryState state : DiscoveryState.WORKING_STATES) {
            config.configure(OverallState.CANCELING_DISCOVERY)
                    .ignore(state);
        }

        FsmFactoryUtil.configureFatalErrorTrigger(config);
        return config;
    }

    /**
     * A separate config is built for each DLC because the dynamic targets and entry actions
     * capture dlcKey. initialState lets the caller start a DLC machine in any InstallState rather
     * than a fixed one.
     */
    public static StateMachine<InstallState, ChopsTrigger> getDlcMachine(final ChopsDlcToProductBindingKey dlcKey,
                                                                                                 final ChopsDlcStateHandlers handlers,
                                                                                                 final InstallState initialState) {

        StateMachineConfig<InstallState, ChopsTrigger> config = getDlcStateMachineConfig(dlcKey, handlers);
        final StateMachine<InstallState, ChopsTrigger> machine = new StateMachine<>(initialState, config);
        FsmFactoryUtil.bindUnhandledTriggerHandler(dlcKey, handlers, machine);
        return machine;
    }

    static StateMachineConfig<InstallState, ChopsTrigger> getDlcStateMachineConfig(final ChopsDlcToProductBindingKey dlcKey,
                                                                   final ChopsDlcStateHandlers handlers) {
        final StateMachineConfig<InstallState, ChopsTrigger> config = new StateMachineConfig<>();
        FsmFactoryUtil.bindAllStatesHandler(dlcKey, handlers, config);

        // Every idle state except IDLE becomes a substate of IDLE, so triggers not configured on
        // the substate fall through to IDLE's UpdateType rules below. A fresh discovery result can
        // therefore move a DLC out of any idle state; IDLE is skipped since it cannot be its own
        // parent.
        for (final InstallState state : InstallState.IDLE_STATES) {
            if (state != InstallState.IDLE) {
                config.configure(state)
                        .substateOf(InstallState.IDLE);
            }
        }

        // Dynamic target that calls handlers.isMediaAvailable(dlcKey) when the trigger fires, not
        // when the config is built, and falls back to NOT_AVAILABLE. For example, UpdateType.NEW
        // resolves to INSTALL_AVAILABLE when media is available and to NOT_AVAILABLE when it is
        // not.
        class StateOrNotAvailable implements Func<InstallState> {

            private final InstallState optionalTarget;

            StateOrNotAvailable(InstallState optionalTarget) {
                this.optionalTarget = optionalTarget;
            }

            @Override
            public InstallState call() {
                if (handlers.isMediaAvailable(dlcKey)) {
                    return optionalTarget;
                } else {
                    return InstallState.NOT_AVAILABLE;
                }
            }
        }

        // NEW, ROLLBACK and UPDATE and their chained variants all go through the media check, and
        // ROLLBACK and UPDATE land in the same update-required state.
        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.NEW, new StateOrNotAvailable(InstallState.INSTALL_AVAILABLE));
        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.ROLLBACK, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));
        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.UPDATE, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));
        // NO_UPDATE does not check media and goes straight to INSTALLED.
        config.configure(InstallState.IDLE)
                .permit(UpdateType.NO_UPDATE, InstallState.INSTALLED);

        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.NEW_CHAINED, new StateOrNotAvailable(InstallState.INSTALL_AVAILABLE_CHAINED));
        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.ROLLBACK_CHAINED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));
        config.configure(InstallState.IDLE)
                .permitDynamic(UpdateType.UPDATE_CHAINED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));
        config.configure(InstallState.IDLE)
                .permit(UpdateType.NO_UPDATE_CHAINED, InstallState.INSTALLED_CHAINED);

        // UNINSTALL and UNKNOWN also skip the media check; an UNINSTALL result lands in
        // UPDATE_REQUIRED, from where the UNINSTALL command is permitted.
        config.configure(InstallState.IDLE)
                .permit(UpdateType.UNINSTALL, InstallState.UPDATE_REQUIRED);
        config.configure(InstallState.IDLE)
                .permit(UpdateType.UNKNOWN, InstallState.UNKNOWN);

        // UPDATE_REQUIRED inherits INSTALL_AVAILABLE's rules, the INSTALL command and
        // UPDATE_ABOUT_TO_START, and adds its own UNINSTALL and REPAIR. Likewise, the chained
        // required state inherits UPDATE_ABOUT_TO_START from the chained available state.
        config.configure(InstallState.UPDATE_REQUIRED)
                .substateOf(InstallState.INSTALL_AVAILABLE);
        config.configure(InstallState.UPDATE_REQUIRED_CHAINED)
                .substateOf(InstallState.INSTALL_AVAILABLE_CHAINED);

        // A client INSTALL first enters UPDATING, whose entry calls onInstallDlc, and the engine's
        // UPDATE_ABOUT_TO_START then moves it to INSTALLING. Chained available states have no
        // INSTALL command and move only when the engine reports UPDATE_ABOUT_TO_START.
        config.configure(InstallState.INSTALL_AVAILABLE)
                .permit(DlcCommand.INSTALL, InstallState.UPDATING);
        config.configure(InstallState.UPDATING)
                .permit(UpdateState.UPDATE_ABOUT_TO_START, InstallState.INSTALLING);
        config.configure(InstallState.INSTALL_AVAILABLE_CHAINED)
                .permit(UpdateState.UPDATE_ABOUT_TO_START, InstallState.INSTALLING_CHAINED);
        // INSTALL_AVAILABLE also accepts UPDATE_ABOUT_TO_START directly, so an update started by
        // the engine reaches INSTALLING without passing through UPDATING and without calling
        // onInstallDlc.
        config.configure(InstallState.INSTALL_AVAILABLE)
                .permit(UpdateState.UPDATE_ABOUT_TO_START, InstallState.INSTALLING);
        // Update progress reports leave the four busy states unchanged instead of being unhandled.
        for (UpdateState state : UpdateState.WORKING_STATES) {
            config.configure(InstallState.INSTALLING).ignore(state);
            config.configure(InstallState.INSTALLING_CHAINED).ignore(state);
            config.configure(InstallState.REPAIRING).ignore(state);
            config.configure(InstallState.REPAIRING_CHAINED).ignore(state);
        }

        // A failed or cancelled install falls back to the required state of its lane, again
        // through the media check. For example, CANCELLED while INSTALLING with no media ends in
        // NOT_AVAILABLE.
        config.configure(InstallState.INSTALLING)
                .permitDynamic(UpdateState.UPDATE_NOT_POSSIBLE, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));
        config.configure(InstallState.INSTALLING_CHAINED)
                .permitDynamic(UpdateState.UPDATE_NOT_POSSIBLE, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));
        config.configure(InstallState.INSTALLING)
                .permitDynamic(UpdateState.CANCELLED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));
        config.configure(InstallState.INSTALLING_CHAINED)
                .permitDynamic(UpdateState.CANCELLED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));

        // ERROR ignores a late COMPLETED instead of treating it as unhandled.
        config.configure(InstallState.ERROR).ignore(UpdateState.COMPLETED);
        // Each lane completes to its own installed state: plain installs to INSTALLED, chained
        // installs to INSTALLED_CHAINED.
        config.configure(InstallState.INSTALLING)
                .permit(UpdateState.COMPLETED, InstallState.INSTALLED);
        config.configure(InstallState.INSTALLING_CHAINED)
                .permit(UpdateState.COMPLETED, InstallState.INSTALLED_CHAINED);

        // UNINSTALL is accepted from INSTALLED and UPDATE_REQUIRED. Entering UNINSTALL_REQUESTED
        // calls onUninstallDlc, and the engine's UNINSTALL_ABOUT_TO_START then moves the DLC to
        // UNINSTALLING.
        config.configure(InstallState.INSTALLED)
                .permit(DlcCommand.UNINSTALL, InstallState.UNINSTALL_REQUESTED);
        config.configure(InstallState.UPDATE_REQUIRED)
                .permit(DlcCommand.UNINSTALL, InstallState.UNINSTALL_REQUESTED);
        config.configure(InstallState.UPDATE_REQUIRED)
                .permit(DlcCommand.REPAIR, InstallState.REPAIR_ABOUT_TO_START);

        config.configure(InstallState.UNINSTALL_REQUESTED)
                .permit(UninstallState.UNINSTALL_ABOUT_TO_START, InstallState.UNINSTALLING);
        // Both installed states also take UNINSTALL_ABOUT_TO_START directly, skipping
        // UNINSTALL_REQUESTED and onUninstallDlc. The chained state has no UNINSTALL command and
        // only follows the engine.
        config.configure(InstallState.INSTALLED_CHAINED)
                .permit(UninstallState.UNINSTALL_ABOUT_TO_START, InstallState.UNINSTALLING_CHAINED);
        config.configure(InstallState.INSTALLED)
                .permit(UninstallState.UNINSTALL_ABOUT_TO_START, InstallState.UNINSTALLING);

        // REPAIR from either installed state enters that lane's about-to-start state, and both
        // call onRepairDlc on entry.
        config.configure(InstallState.INSTALLED)
                .permit(DlcCommand.REPAIR, InstallState.REPAIR_ABOUT_TO_START);
        config.configure(InstallState.INSTALLED_CHAINED)
                .permit(DlcCommand.REPAIR, InstallState.REPAIR_CHAINED_ABOUT_TO_START);

        // Repair reuses the install's UpdateState callbacks: COMPLETED returns to INSTALLED, and
        // UPDATE_NOT_POSSIBLE or CANCELLED fall back to UPDATE_REQUIRED through the media check.
        config.configure(InstallState.REPAIR_ABOUT_TO_START)
                .permit(UpdateState.UPDATE_ABOUT_TO_START, InstallState.REPAIRING);
        config.configure(InstallState.REPAIRING)
                .permit(UpdateState.COMPLETED, InstallState.INSTALLED);
        config.configure(InstallState.REPAIRING)
                .permitDynamic(UpdateState.UPDATE_NOT_POSSIBLE, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));
        config.configure(InstallState.REPAIRING)
                .permitDynamic(UpdateState.CANCELLED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED));


        // Mirrors the plain repair path while keeping the DLC in the chained states throughout.
        config.configure(InstallState.REPAIR_CHAINED_ABOUT_TO_START)
                .permit(UpdateState.UPDATE_ABOUT_TO_START, InstallState.REPAIRING_CHAINED);
        config.configure(InstallState.REPAIRING_CHAINED)
                .permit(UpdateState.COMPLETED, InstallState.INSTALLED_CHAINED);
        config.configure(InstallState.REPAIRING_CHAINED)
                .permitDynamic(UpdateState.UPDATE_NOT_POSSIBLE, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));
        config.configure(InstallState.REPAIRING_CHAINED)
                .permitDynamic(UpdateState.CANCELLED, new StateOrNotAvailable(InstallState.UPDATE_REQUIRED_CHAINED));

        // Uninstall progress reports leave both uninstalling states unchanged.
        for (UninstallState uninstallState : UninstallState.WORKING_STATES) {
            config.configure(InstallState.UNINSTALLING).ignore(uninstallState);
            config.configure(InstallState.UNINSTALLING_CHAINED).ignore(uninstallState);
        }

        // A failed or prematurely ended uninstall returns the DLC to the required state of its
        // lane without a media check, and from UPDATE_REQUIRED, UNINSTALL or REPAIR can be tried
        // again. A completed uninstall drops the DLC to NOT_DISCOVERED in either lane.
        config.configure(InstallState.UNINSTALLING).permit(UninstallState.FAILED, InstallState.UPDATE_REQUIRED);
        config.configure(InstallState.UNINSTALLING).permit(UninstallState.PREMATURE_EXIT, InstallState.UPDATE_REQUIRED);
        config.configure(InstallState.UNINSTALLING_CHAINED).permit(UninstallState.FAILED, InstallState.UPDATE_REQUIRED_CHAINED);
        config.configure(InstallState.UNINSTALLING_CHAINED).permit(UninstallState.PREMATURE_EXIT, InstallState.UPDATE_REQUIRED_CHAINED);
        config.configure(InstallState.UNINSTALLING).permit(UninstallState.COMPLETED, InstallState.NOT_DISCOVERED);
        config.configure(InstallState.UNINSTALLING_CHAINED).permit(UninstallState.COMPLETED, InstallState.NOT_DISCOVERED);

        // Entry actions pass this machine's dlcKey to the handler. Both repair about-to-start
        // states call onRepairDlc, so this call alone does not tell the handler which lane the DLC
        // is in.
        config.configure(InstallState.NOT_DISCOVERED)
                .onEntry(ReflectionActionWithArg.bindArg(handlers, "onEnterDlcNotDiscovered", dlcKey));
        config.configure(InstallState.UNINSTALL_REQUESTED)
                .onEntry(ReflectionActionWithArg.bindArg(handlers, "onUninstallDlc", dlcKey));
        config.configure(InstallState.UPDATING)
                .onEntry(ReflectionActionWithArg.bindArg(handlers, "onInstallDlc", dlcKey));
        config.configure(InstallState.REPAIR_ABOUT_TO_START)
                .onEntry(ReflectionActionWithArg.bindArg(handlers, "onRepairDlc", dlcKey));
        config.configure(InstallState.REPAIR_CHAINED_ABOUT_TO_START)
                .onEntry(ReflectionActionWithArg.bindArg(handlers, "onRepairDlc", dlcKey));
        return config;
    }

}
