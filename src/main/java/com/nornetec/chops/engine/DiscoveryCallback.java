/*
 * Listener a discovery run reports to: state changes, errors, progress, the installed DLC
 * manifests keyed by DLC, the update analysis result, and a final failure. Its DiscoveryState enum
 * marks which states end a run, sorts states into idle and working sets, and tags each state with
 * the discovery engine as event source.
 */
package com.nornetec.chops.engine;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.ChopsTriggerCommon;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsEventSource;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

public interface DiscoveryCallback {
    void onStateChange(DiscoveryState state);

    void onError(DiscoveryError reason);

    /**
     * When discovery finishes without manifests or parse errors.
     */
    void onInstalledDlcs(ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> installedDlcs);
    
    void onUpdateAnalysisCompleted(DiscoveryResult discoveryResult);

    /**
     * When discovery finishes with unstoppable error like erroneous manifest.
     */
    void onFailed();

    void onDiscoveryProgress(Progress progress);

    enum DiscoveryError {
        RESOURCE_NOT_FOUND;
    }

    public enum DiscoveryState implements ChopsTrigger {
        NOT_STARTED(false), 
        DISCOVERY_ABOUT_TO_START(false), 
        DISCOVERING(false), 
        INSTALLED_COMPLETED(false), 
        FAILED(true),
        COMPLETED(true);

        /**
         * True for FAILED and COMPLETED only; NOT_STARTED is idle but not terminal, so
         * isTerminalState and IDLE_STATES answer different questions.
         */
        private final boolean terminalState;

        private DiscoveryState(boolean finalState) {
            this.terminalState = finalState;
        }

        public boolean isTerminalState() {
            return terminalState;
        }

        public boolean isInitialState() {
            return this == NOT_STARTED;
        }

        @Override
        public ChopsEventSource getEventSource() {
            return ChopsEventSource.DISCOVERY_ENGINE;
        }

        @Override
        public String toString() {
            return ChopsTriggerCommon.toString(this);
        }
        
        public static final ImmutableSet<DiscoveryState> IDLE_STATES = Sets.immutableEnumSet(NOT_STARTED, COMPLETED, FAILED);
        /**
         * Derived as every state minus IDLE_STATES, giving DISCOVERY_ABOUT_TO_START, DISCOVERING
         * and INSTALLED_COMPLETED, so a new state counts as working unless it is added to
         * IDLE_STATES. It must stay below IDLE_STATES, since static fields initialize in textual
         * order.
         */
        public static final ImmutableSet<DiscoveryState> WORKING_STATES = Sets.immutableEnumSet(Sets.difference(ImmutableSet.copyOf(DiscoveryState.values()), DiscoveryState.IDLE_STATES));        
    }
}
