/*
 * Coordinates one overall state machine and one state machine per DLC binding, both built by
 * ChopsStateMachineFactory with this object as their handler. It starts engine discovery, install,
 * repair, uninstall and shutdown from its handler methods, and feeds engine progress, discovery
 * results and commands back in as triggers. The shared mutable data lives in mutableChopsState,
 * the dlcMachines map and the suppression counter, and almost every method runs under this
 * object's monitor. Each state change becomes a ChopsStateImpl snapshot handed to the transition
 * publisher, and groupTransitionEvents turns a batch of triggers into at most one snapshot.
 * Exceptions, unhandled triggers and engine locks left open while idle all end in CHOPS_BROKE on
 * the overall machine, except where client flags downgrade them.
 */
package com.nornetec.chops.client;

import com.nornetec.arielle.productdb.DlcFlag;
import com.nornetec.chops.ChopsClient;
import com.nornetec.chops.clientmodel.ChopsClientConfig;
import com.nornetec.chops.clientmodel.ChopsClientFlags;
import com.nornetec.chops.clientmodel.ChopsStateImpl;
import com.nornetec.chops.clientmodel.ChopsStateListener;
import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.DlcCommand;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.clientmodel.OverallCommand;
import com.nornetec.chops.clientmodel.OverallState;
import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.engine.ChopsEngine;
import com.nornetec.chops.engine.DiscoveryCallback;
import com.nornetec.chops.engine.impl.ChopsEngineImpl;
import com.nornetec.chops.engine.impl.LockingUtil;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.UpdateInfo;
import com.nornetec.chops.enginemodel.UpdateType;
import com.nornetec.chops.model.ChopsEventSource;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.progress.SimpleProgress;
import com.nornetec.chops.progress.WeightedAverageProgress;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.types.ChopsEnvironment;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.transitions.Transition;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChopsClientImpl implements ChopsClient, ChopsOverallStateHandlers, ChopsDlcStateHandlers, EngineCallbackAggregation {
	private static final Logger log = LoggerFactory.getLogger(ChopsClientImpl.class);
	@GuardedBy("this")
	private final MutableChopsState mutableChopsState = new MutableChopsState();
	@GuardedBy("this")
	private ImmutableBiMap<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> dlcMachines = new ImmutableBiMap.Builder<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>>().build();
	@GuardedBy("this")
	private int sendTransitionEventsSupressed = 0;
	@Nonnull
	private final ImmutableSet<ChopsClientFlags> clientFlags;
	@Nonnull
	private final ImmutableMap<ChopsDlcToProductBindingKey, ImmutableSet<DlcFlag>> dlcFlags;
	@GuardedBy("this")
	private final ChopsEngine chopsEngine;
	@GuardedBy("this")
	private final StateMachine<OverallState, ChopsTrigger> overallMachine;
	private final ChopsEnvironment chopsEnvironment;
	@GuardedBy("this")
	private final ChopsTransitionPublisher chopsTransitionPublisher;
	@GuardedBy("this")
	private final ChopsTransitionListeners chopsTransitionListeners;

	/**
	 * Order matters: overallMachine must exist before registerDlc and buildChopsState run. The
	 * publisher is created last because it is seeded with a snapshot read from the machines and
	 * mutableChopsState.
	 */
	public ChopsClientImpl(ChopsClientConfig clientConfig, ChopsServiceConfig serviceConfig) {
		clientFlags = clientConfig.getClientFlags();
		chopsEngine = new ChopsEngineImpl(clientConfig, serviceConfig);
		overallMachine = ChopsStateMachineFactory.getOverallMachine(this);
		for (Map.Entry<ChopsDlcToProductBindingKey, InstallState> entry : clientConfig.getDlcInstallStateMap().entrySet()) {
			registerDlc(entry.getKey(), entry.getValue());
		}
		dlcFlags = clientConfig.getDlcFlags();
		chopsEnvironment = clientConfig.getEnv();
		chopsTransitionListeners = new ChopsTransitionListeners(clientConfig.getStateListeners());
		// The publisher starts from this initial snapshot, so getState has a value before any
		// transition has been published.
		chopsTransitionPublisher = new ChopsTransitionPublisher(buildChopsState(), chopsTransitionListeners, clientFlags.contains(ChopsClientFlags.SEND_CHOPS_STATE_IN_SAME_THREAD));
	}

	public ChopsClientImpl(ChopsClientConfig clientConfig) {
		// Passes a null service config straight to the engine constructor.
		this(clientConfig, null);
	}

	/**
	 * Creates a fresh machine in initialState and adds it; registering a binding twice fails the
	 * precondition with IllegalArgumentException.
	 */
	private synchronized void registerDlc(ChopsDlcToProductBindingKey productBinding, InstallState initialState) {
		Preconditions.checkArgument(!dlcMachines.containsKey(productBinding));
		StateMachine<InstallState, ChopsTrigger> machine = ChopsStateMachineFactory.getDlcMachine(productBinding, this, initialState);
		ImmutableBiMap.Builder<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> builder = new ImmutableBiMap.Builder<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>>();
		builder.putAll(dlcMachines);
		builder.put(productBinding, machine);
		dlcMachines = builder.build();
	}

	/**
	 * Rebuilds the map without the binding; removing a binding that is not registered fails the
	 * precondition.
	 */
	private synchronized void deregisterDlc(ChopsDlcToProductBindingKey productBinding) {
		Preconditions.checkArgument(dlcMachines.containsKey(productBinding));
		ImmutableBiMap.Builder<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> builder = new ImmutableBiMap.Builder<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>>();
		for (Map.Entry<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> entry : dlcMachines.entrySet()) {
			if (!entry.getKey().equals(productBinding)) {
				builder.put(entry);
			}
		}
		dlcMachines = builder.build();
	}

	/**
	 * Every DLC whose machine is in a working state is replaced by a new machine in
	 * NOT_DISCOVERED, which drops its old transition history. Idle DLC machines are kept as they
	 * are.
	 */
	@Override
	public synchronized void onChopsBroken() {
		// Iterates a snapshot, so the map replacements made inside the loop don't affect which
		// entries are visited.
		for (Map.Entry<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> entry : ImmutableList.copyOf(dlcMachines.entrySet())) {
			ChopsDlcToProductBindingKey productKey = entry.getKey();
			if (entry.getValue().getState().isWorking()) {
				deregisterDlc(productKey);
				registerDlc(productKey, InstallState.NOT_DISCOVERED);
			}
		}
	}

	@Override
	public synchronized void setDiscoveryResult(DiscoveryResult discoveryResult) {
		mutableChopsState.setDiscoveryResult(discoveryResult);
	}

	@Override
	public synchronized void fireOverallAutomaticTransition() {
		fireOverallMachine(ChopsClientTrigger.IMMEDIATE);
	}

	@Override
	public synchronized void onOverallStateEntry(Transition<OverallState, ChopsTrigger> transition) {
		// Throws if the machine has moved past the destination before this entry handler runs,
		// which would make the published snapshot disagree with the transition.
		Preconditions.checkArgument(
				transition.getDestination() == overallMachine.getState(),
				"Check event sanity. If this fails then something is changing state before this handler gets executed.",
				transition.getDestination(), overallMachine.getState());
		sendStateTransitionEvents();
	}

	private synchronized void sendStateTransitionEvents() {
		// Nothing to be done if state change event is suppressed. The one who increased the ctr
		// should fire the event
		if (sendTransitionEventsSupressed == 0) {
			ChopsStateImpl chopsState = buildChopsState();
			chopsTransitionPublisher.sendStateTransitionEvent(chopsState);
		}
	}

	/**
	 * The DLC's UpdateType is fired as a trigger, registering the binding at UNKNOWN first if it
	 * has no machine.
	 */
	@Override
	public synchronized void onEnterDlcNotDiscovered(ChopsDlcToProductBindingKey productKey) {
		// After an uninstall the DLC enters not discovered; feed it fresh update info right away
		UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(productKey);
		log.info("Feeding fresh update info to FSM after uninstall. {}", updateInfo);
		fireDlcTriggerWithRegister(productKey, updateInfo.getUpdateType());
	}

	@Override
	public synchronized void onDlcStateEntry(ChopsDlcToProductBindingKey productKey, Transition<InstallState, ChopsTrigger> transition) {
		// The binding is expected to be registered here; if it is not, machine is null and the
		// sanity check throws.
		StateMachine<InstallState, ChopsTrigger> machine = dlcMachines.get(productKey);
		Preconditions.checkArgument(
				transition.getDestination() == machine.getState(),
				"Check event sanity. If this fails then something is changing state before this handler gets executed.",
				transition.getDestination(), machine.getState());
		// Finishing an uninstall or an install writes the outcome back into the discovery result,
		// so later getUpdateInfo calls and autoinstall checks see the new state.
		boolean uninstalled = (transition.getSource().isUninstalling() && transition.getDestination() == InstallState.NOT_DISCOVERED);
		if (uninstalled) {
			mutableChopsState.getDiscoveryResult().setNotIntalled(productKey);
		}
		boolean installed = (transition.getSource().isInstalling() && transition.getDestination().isInstalled());
		if (installed) {
			mutableChopsState.getDiscoveryResult().setInstalled(productKey);
		}
		// Reconciles the overall machine with the DLC machines: any working DLC starts DLC work,
		// and the last one finishing ends it. Only the final branch publishes directly.
		boolean shouldBeWorkingOnDLCs = InstallState.isWorking(getDlcStateMap().values());
		if (shouldBeWorkingOnDLCs && !overallMachine.getState().isWorkingOnDlcs()) {
			fireOverallMachine(ChopsClientTrigger.START_DLC_WORK);
		} else if (!shouldBeWorkingOnDLCs && overallMachine.getState().isWorkingOnDlcs()) {
			fireOverallMachine(ChopsClientTrigger.DLC_WORK_OVER);
		} else {
			sendStateTransitionEvents();
		}
	}

	@Override
	public synchronized void onUnhandledOverallTrigger(OverallState overallState, ChopsTrigger trigger) {
		// Once broken, further unhandled triggers are only logged, which also stops CHOPS_BROKE
		// from being fired again.
		if (overallMachine.getState().isBroken()) {
			// Already broken. Ignore further problems
			log.info("Chops already broken. Ignoring another problem (unhandled trigger {}).", trigger);
			return;
		}
		// With IGNORE_COMMANDS_IN_WRONG_STATE set, only command-sourced triggers are dropped;
		// automatic triggers still break the client.
		if (clientFlags.contains(ChopsClientFlags.IGNORE_COMMANDS_IN_WRONG_STATE) && trigger.getEventSource().isCommand()) {
			log.info("Silently ignoring {} which can't be safely processed in current state {}. (Not fatal due to flag {})",
					trigger, overallState, ChopsClientFlags.IGNORE_COMMANDS_IN_WRONG_STATE);
		} else {
			log.info("CHOPS_BROKE: UNHANDLED TRIGGER: ChopsClient state machine received {}, current state:{}", trigger, overallState);
			log.error("CHOPS_BROKE:", new RuntimeException());
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void onUnhandledDlcTrigger(ChopsDlcToProductBindingKey productKey, InstallState installState, ChopsTrigger trigger) {
		// Same policy as onUnhandledOverallTrigger, applied to a single DLC machine.
		if (overallMachine.getState().isBroken()) {
			// Already broken. Ignore further problems
			log.info("Chops already broken. Ignoring another problem (unhandled trigger {} on {}).", trigger, productKey);
			return;
		}
		if (clientFlags.contains(ChopsClientFlags.IGNORE_COMMANDS_IN_WRONG_STATE) && trigger.getEventSource().isCommand()) {
			log.info("Silently ignoring {} which can't be safely processed in current state {} {}. (Not fatal due to flag {})",
					trigger, installState, productKey, ChopsClientFlags.IGNORE_COMMANDS_IN_WRONG_STATE);
		} else {
			log.error("CHOPS_BROKE: UNHANDLED TRIGGER: DLC state machine {} received {}, current state:{}, {}", productKey, trigger, installState);
			log.error("CHOPS_BROKE:", new RuntimeException());
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void onInstallDlc(ChopsDlcToProductBindingKey productKey) {
		// Installs toward the target DLC key from the current discovery result; progress and
		// completion reach this client through EngineUpdateListener.
		UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(productKey);
		try {
			// Any exception from starting the engine is turned into CHOPS_BROKE instead of
			// propagating to the machine that invoked this handler.
			chopsEngine.startUpdate(mutableChopsState.getDiscoveryResult(), ImmutableSet.of(updateInfo.getTargetDlcKey()), new EngineUpdateListener(this));
		} catch (Exception e) {
			log.error("Chops engine threw error while trying to start install on " + productKey, e);
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void onRepairDlc(ChopsDlcToProductBindingKey productKey) {
		// Same as onInstallDlc except for the extra true argument passed to startUpdate.
		UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(productKey);
		try {
			chopsEngine.startUpdate(mutableChopsState.getDiscoveryResult(), ImmutableSet.of(updateInfo.getTargetDlcKey()), new EngineUpdateListener(this), true);
		} catch (Exception e) {
			log.error("Chops engine threw error while trying to start install on " + productKey, e);
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void onUninstallDlc(ChopsDlcToProductBindingKey productKey) {
		// Uninstall targets the currently installed DLC key rather than the target key.
		UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(productKey);
		try {
			chopsEngine.startUninstall(mutableChopsState.getDiscoveryResult(), ImmutableSet.of(updateInfo.getCurrentDlcKey()), new EngineUninstallListener(this));
		} catch (Exception e) {
			log.error("Chops engine threw error while trying to start uninstall on " + productKey, e);
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void startDiscovery() {
		try {
			chopsEngine.startDiscovery(new EngineDiscoveryListener(this));
		} catch (Exception e) {
			log.error("Chops engine threw error while trying to start discovery phase", e);
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	@Override
	public synchronized void onSomeIdleState() {
		// Any lock still held by the engine counts as open. The
		// IGNORE_ENGINE_LOCKS_ON_IDLE_TRANSITION flag downgrades this from CHOPS_BROKE to a
		// warning.
		boolean locksOpen = LockingUtil.getCurrentLocks().size() > 0;
		if (clientFlags.contains(ChopsClientFlags.IGNORE_ENGINE_LOCKS_ON_IDLE_TRANSITION)) {
			if (locksOpen) {
				log.warn("Chops Engine locks open when chops should be idle according to FSM. {}", LockingUtil.getCurrentLocks());
			}
		} else {
			if (locksOpen) {
				log.error("CHOPS_BROKE: Chops Engine locks open when chops should be idle according to FSM. {}", LockingUtil.getCurrentLocks());
				fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
			}
		}

		// The publisher is only shut down when it has no pending tasks, so queued state events are
		// not dropped.
		if (chopsTransitionPublisher.getPendingTasks() == 0) {
			chopsTransitionPublisher.shutdown();
		}
	}

	@Override
	public synchronized void onIdleDiscoveredState() {
		// Autoinstall is decided per interesting DLC by isAutoinstallRequired; the switch then
		// picks a command from the update type.
		for (ChopsDlcToProductBindingKey dlcKey : mutableChopsState.getDiscoveryResult().getInterestingDlcs()) {
			if (isAutoinstallRequired(dlcKey)) {
				UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(dlcKey);
				final UpdateType ut = updateInfo.getUpdateType();
				switch (ut) {
					// Autoinstall needed
					case ROLLBACK:
					case ROLLBACK_CHAINED:
					case UPDATE:
					case UPDATE_CHAINED:
					case NEW:
					case NEW_CHAINED:
						log.trace("Autoinstalling {}", updateInfo);
						// Goes through the DLC machine like an external command, so the machine
						// can reject it through the unhandled-trigger path.
						fireCommand(dlcKey, DlcCommand.INSTALL);
						break;
					// Autouninstall needed
					case UNINSTALL:
						log.trace("Autoremoving {}", updateInfo);
						fireCommand(dlcKey, DlcCommand.UNINSTALL);
						break;
					// Nothing to do:
					default:
				}
			}
		}
	}

	@Override
	public synchronized void processDiscoveryResult() {
		// Grouped, so the many DLC transitions fired here produce one snapshot at the end instead
		// of one per transition.
		groupTransitionEvents(new Action() {
			@Override
			public void doIt() {
				ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> allUpdateInfos =
						mutableChopsState.getDiscoveryResult().getAllUpdateInfos();

				// Raw builders; because keys come from a map, each binding is put at most once and
				// build() does not hit duplicate keys.
				ImmutableMap.Builder targetVersions = new ImmutableMap.Builder<>();
				ImmutableMap.Builder currentVersions = new ImmutableMap.Builder<>();
				ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> chainedDlcParents =
						mutableChopsState.getDiscoveryResult().getChainedDlcParentMap();
				log.trace("Processing discovery results:\n{}\nchainedDlcParents:\n{}",
						Joiner.on("\n").join(allUpdateInfos.values()), chainedDlcParents);

				for (Map.Entry<ChopsDlcToProductBindingKey, UpdateInfo> entry : allUpdateInfos.entrySet()) {
					ChopsDlcToProductBindingKey productBinding = entry.getKey();
					UpdateInfo updateInfo = entry.getValue();
					targetVersions.put(productBinding, updateInfo.getTargetDlcVersion());
					currentVersions.put(productBinding, updateInfo.getCurrentlyInstalledVersion());
					// Unknown bindings are registered at UNKNOWN before their update type is fired
					// as a trigger.
					fireDlcTriggerWithRegister(productBinding, updateInfo.getUpdateType());
				}
				// These maps are set after the triggers, but publishing waits for the group to
				// end, so the published snapshot carries both the new states and the new versions.
				mutableChopsState.setDlcParents(chainedDlcParents);
				mutableChopsState.setTargetDlcVersions(targetVersions.build());
				mutableChopsState.setCurrentDlcVersions(currentVersions.build());
			}
		});
	}

	@Override
	public synchronized void onChopsCancel(final Transition<OverallState, ChopsTrigger> transition) {
		// ENGINE_SHUTDOWN_OVER is sent only when the cancel came from an idle source state.
		shutdownEngine(transition.getSource().isIdle());
	}

	@Override
	public synchronized void onChopsBrokeCancel() {
		shutdownEngine(true);
	}

	/**
	 * The daemon thread keeps a slow engine shutdown from keeping the JVM alive. Its
	 * fireOverallMachine call is synchronized, so it waits until the current holder of this
	 * monitor, normally the transition that requested the shutdown, has returned.
	 */
	private synchronized void shutdownEngine(final boolean sendShutdownOverTrigger) {
		log.error("engine shutdown imminent");
		// Shut the engine down on a separate daemon thread
		final Thread shutdownEngineThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					chopsEngine.shutdown();
				} catch (Exception e) {
					log.error("Chops engine threw exception on shutdown", e);
				}
				if (sendShutdownOverTrigger) {
					fireOverallMachine(ChopsClientTrigger.ENGINE_SHUTDOWN_OVER);
				}

			}
		}, "chops-engine-shutdown");
		shutdownEngineThread.setDaemon(true);
		shutdownEngineThread.start();
	}

	@Override
	public synchronized boolean destroy() {
		try {
			return chopsEngine.shutdown();
		} catch (Exception e) {
			log.error("Chops engine threw exception on shutdown", e);
			return false;
		}
	}

	@Override
	public synchronized ChopsStateImpl getState() {
		return chopsTransitionPublisher.getPrevChopsState();
	}

	/**
	 * Bindings without a machine report UNKNOWN rather than null.
	 */
	private synchronized InstallState getDlcState(ChopsDlcToProductBindingKey productKey) {
		if (dlcMachines.containsKey(productKey)) {
			return dlcMachines.get(productKey).getState();
		} else {
			return InstallState.UNKNOWN;
		}
	}

	private synchronized ImmutableMap<ChopsDlcToProductBindingKey, InstallState> getDlcStateMap() {
		ImmutableMap.Builder<ChopsDlcToProductBindingKey, InstallState> stateMapBuilder = new ImmutableMap.Builder<ChopsDlcToProductBindingKey, InstallState>();
		for (Map.Entry<ChopsDlcToProductBindingKey, StateMachine<InstallState, ChopsTrigger>> machineMapEntry : dlcMachines.entrySet()) {
			ChopsDlcToProductBindingKey productKey = machineMapEntry.getKey();
			InstallState installState = machineMapEntry.getValue().getState();
			stateMapBuilder.put(productKey, installState);
		}
		return stateMapBuilder.build();
	}

	/**
	 * The progress map is copied because mutableChopsState keeps updating it; without the copy,
	 * published snapshots would change after being sent.
	 */
	private synchronized ChopsStateImpl buildChopsState() {
		return new ChopsStateImpl(
				overallMachine.getState(),
				getDlcStateMap(),
				ImmutableMap.copyOf(mutableChopsState.getDlcInstallProgress()),
				mutableChopsState.getDlcError(),
				mutableChopsState.getDlcParents(),
				mutableChopsState.getTargetDlcVersions(),
				mutableChopsState.getCurrentDlcVersions(),
				getOverallProgress());
	}

	@Override
	public synchronized void canFireCommand(OverallCommand command) {
		// Only calls the machine's canFire; the method returns nothing.
		overallMachine.canFire(command);
	}

	@Override
	public synchronized void fireCommand(OverallCommand command) {
		fireOverallMachine(command);
	}

	@Override
	public synchronized void fireCommand(ChopsDlcToProductBindingKey productKey, DlcCommand command) {
		fireDlcTrigger(productKey, command);
	}

	public synchronized void fireDlcTrigger(ChopsDlcToProductBindingKey productKey, ChopsTrigger trigger) {
		fireDlcTrigger(productKey, trigger, null);
	}

	/**
	 * The error is recorded before firing and even if the binding turns out to be unknown; the
	 * two-argument overloads pass null.
	 */
	public synchronized void fireDlcTrigger(ChopsDlcToProductBindingKey productKey, ChopsTrigger trigger, DlcError dlcError) {
		mutableChopsState.setDlcError(productKey, dlcError);
		try {
			if (dlcMachines.containsKey(productKey)) {
				dlcMachines.get(productKey).fire(trigger);
			} else {
				// Only DLC_COMMAND triggers may be ignored for unknown bindings, and only with the
				// flag set. Anything else throws and is caught just below, ending in CHOPS_BROKE.
				if (trigger.getEventSource() == ChopsEventSource.DLC_COMMAND && clientFlags.contains(ChopsClientFlags.IGNORE_COMMANDS_ON_UNKNOWN_DLCS)) {
					log.warn("Received {} for {} which is unknown. Ignoring due to flag {}", trigger, productKey, ChopsClientFlags.IGNORE_COMMANDS_ON_UNKNOWN_DLCS);
				} else {
					throw new RuntimeException("Trigger " + trigger + " for unknown dlc" + productKey);
				}
			}
		} catch (Exception e) {
			log.error("CHOPS_BROKE: Exception processing " + trigger + " for " + productKey, e);
			log.error("CHOPS_BROKE:", new RuntimeException());
			fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
		}
	}

	/**
	 * Recursion is bounded: a failure fires CHOPS_BROKE once, and a failure while handling
	 * CHOPS_BROKE itself is only logged.
	 */
	private synchronized void fireOverallMachine(ChopsTrigger trigger) {
		try {
			overallMachine.fire(trigger);
		} catch (Exception e) {
			log.error("CHOPS_BROKE: Exception processing " + trigger, e);
			log.error("CHOPS_BROKE:", new RuntimeException());
			if (trigger == ChopsClientTrigger.CHOPS_BROKE) {
				// This was already the broke trigger. Cannot invoke it again. Just give up
				log.error("CHOPS_BROKE: Chops is so broken it can't even get to the broken state.");
			} else {
				fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
			}
		}
	}

	/**
	 * Registering at UNKNOWN first lets discovery introduce bindings that were not in the client
	 * config.
	 */
	private synchronized void fireDlcTriggerWithRegister(ChopsDlcToProductBindingKey productBinding, ChopsTrigger trigger) {
		if (!dlcMachines.containsKey(productBinding)) {
			registerDlc(productBinding, InstallState.UNKNOWN);
		}
		fireDlcTrigger(productBinding, trigger);
	}

	@Override
	public synchronized void fireDlcTriggerWithRegister(final ImmutableCollection<ChopsDlcKey> dlcKeys, final ChopsTrigger trigger) {
		groupTransitionEvents(new Action() {
			@Override
			public void doIt() {
				for (ChopsDlcKey dlcKey : dlcKeys) {
					ChopsDlcToProductBindingKey productBinding = dlcKey.getChopsDlcToProductBindingKey();
					fireDlcTriggerWithRegister(productBinding, trigger);
				}
			}
		});
	}

	@Override
	public synchronized void fireDlcTrigger(ImmutableCollection<ChopsDlcKey> dlcKeys, ChopsTrigger trigger) {
		fireDlcTrigger(dlcKeys, trigger, null);
	}

	@Override
	public synchronized void fireDlcTrigger(final ImmutableCollection<ChopsDlcKey> dlcKeys, final ChopsTrigger trigger, final DlcError dlcError) {
		groupTransitionEvents(new Action() {
			@Override
			public void doIt() {
				for (ChopsDlcKey dlcKey : dlcKeys) {
					ChopsDlcToProductBindingKey productBinding = dlcKey.getChopsDlcToProductBindingKey();
					fireDlcTrigger(productBinding, trigger, dlcError);
				}
			}
		});
	}


	@Override
	public synchronized boolean canFireCommand(ChopsDlcToProductBindingKey productKey, DlcCommand command) {
		if (dlcMachines.containsKey(productKey)) {
			return dlcMachines.get(productKey).canFire(command);
		} else {
			return false;
		}
	}

	@Override
	public synchronized Progress getOverallProgress() {
		if (overallMachine.getState().isDiscovering()) {
			return mutableChopsState.getDiscoveryProgress();
		} else if (overallMachine.getState().isWorkingOnDlcs()) {
			return new WeightedAverageProgress(ImmutableList.copyOf(mutableChopsState.getDlcInstallProgress().values()));
		} else if (overallMachine.getState().isDiscoveryDone()) {
			return SimpleProgress.DONE;
		} else {
			return SimpleProgress.ZERO;
		}
	}


	@Override
	public synchronized void removeListener(ChopsStateListener listener) {
		chopsTransitionListeners.removeListener(listener);
	}

	@Override
	public synchronized void addListener(ChopsStateListener listener) {
		chopsTransitionListeners.addListener(listener);
	}

	@Override
	public synchronized void fireDiscoveryProgress(final Progress discoveryProgress) {
		groupTransitionEvents(new Action() {
			@Override
			public void doIt() {
				mutableChopsState.setDiscoveryProgress(discoveryProgress);
			}
		});
	}

	@Override
	public synchronized void fireDlcProgress(final ImmutableCollection<ChopsDlcKey> dlcKeys, final Progress progress) {
		groupTransitionEvents(new Action() {
			@Override
			public void doIt() {
				// Every key in the batch gets the same Progress object. Entries stay in the map
				// after work ends, so later averages still include them.
				for (ChopsDlcKey dlcKey : dlcKeys) {
					ChopsDlcToProductBindingKey productKey = dlcKey.getChopsDlcToProductBindingKey();
					mutableChopsState.getDlcInstallProgress().put(productKey, progress);
				}
			}
		});
	}

	/**
	 * Fires a discovery related trigger on the overall state machine.
	 *
	 * @param state The discovery phase related commands or automatic triggers
	 */
	@Override
	public synchronized void fireOverallTrigger(DiscoveryCallback.DiscoveryState state) {
		fireOverallMachine(state);
	}

	/**
	 * Example: a batch of three DLC triggers whose entry handlers each call
	 * sendStateTransitionEvents sees the counter at one, so none of them publish; the finally
	 * block then publishes once. Nested groups publish only when the outermost one finishes.
	 */
	private synchronized void groupTransitionEvents(Action transitions) {
		try {
			++sendTransitionEventsSupressed;
			try {
				transitions.doIt();
			} catch (Exception e) {
				log.error("CHOPS_BROKE: Exception processing a group of triggers " + transitions, e);
				log.error("CHOPS_BROKE:", new RuntimeException());
				// A failing action breaks the client, but the finally block still restores the
				// counter and publishes.
				fireOverallMachine(ChopsClientTrigger.CHOPS_BROKE);
			}
		} finally {
			--sendTransitionEventsSupressed;
			ChopsStateImpl currentState = buildChopsState();
			// Equality with the previous snapshot avoids sending an event when the group changed
			// nothing visible.
			if (!currentState.equals(chopsTransitionPublisher.getPrevChopsState())) {
				sendStateTransitionEvents();
			}
		}
	}

	/**
	 * Package-private accessor for the engine instance created in the constructor.
	 */
	synchronized ChopsEngine getChopsEngine() {
		return chopsEngine;
	}

	/**
	 * Requires an autoinstall flag, an updateable state and available media. After that, the flag
	 * must match the route: for example, a DLC with only SIDELOADABLE_AUTOINSTALL that is online
	 * but not sideloadable passes the media check and still returns false.
	 */
	private boolean isAutoinstallRequired(ChopsDlcToProductBindingKey productKey) {
		ImmutableSet<DlcFlag> dlcFlags = getFlags(productKey);
		if (dlcFlags.contains(DlcFlag.ONLINE_AUTOINSTALL) || dlcFlags.contains(DlcFlag.SIDELOADABLE_AUTOINSTALL)) {
			final InstallState dlcState = getDlcState(productKey);
			if (!dlcState.isUpdateable()) {
				return false;
			}
			if (!isMediaAvailable(productKey)) {
				return false;
			}
			// && binds tighter than ||, so this reads as (online and online flag) or (sideloadable
			// and sideloadable flag).
			if (isOnline() && dlcFlags.contains(DlcFlag.ONLINE_AUTOINSTALL)
					|| isSideloadable(productKey) && dlcFlags.contains(DlcFlag.SIDELOADABLE_AUTOINSTALL)) {
				return true;
			}
		}
		return false;
	}

	private boolean isSideloadable(ChopsDlcToProductBindingKey productKey) {
		return mutableChopsState.getDiscoveryResult().isSideloadable(productKey);
	}

	@Override
	public boolean isMediaAvailable(ChopsDlcToProductBindingKey productKey) {
		// Any one route suffices: online, directly sideloadable, or a NEW_CHAINED update counted
		// by isPartOfSideloadable.
		return isOnline() || isSideloadable(productKey) || isPartOfSideloadable(productKey);
	}

	private boolean isPartOfSideloadable(ChopsDlcToProductBindingKey productKey) {
		UpdateInfo updateInfo = mutableChopsState.getDiscoveryResult().getUpdateInfo(productKey);
		if (updateInfo.getUpdateType() == UpdateType.NEW_CHAINED) {
			return true;
		}
		return false;
	}

	private boolean isOnline() {
		// Online requires both a discovery result that is not offline and an environment that
		// allows network use.
		return !mutableChopsState.getDiscoveryResult().isOffline() && chopsEnvironment.isNetUsageAllowed();
	}

	private ImmutableSet<DlcFlag> getFlags(ChopsDlcToProductBindingKey productKey) {
		if (dlcFlags.containsKey(productKey)) {
			return dlcFlags.get(productKey);
		} else {
			return ImmutableSet.of();
		}
	}
}
