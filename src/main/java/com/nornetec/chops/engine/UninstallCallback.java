/*
 * Listener an uninstall run reports to; every method receives the DLC keys the run covers, along
 * with per-file progress, per-file delete errors or the IOException that ended the run.
 * UninstallState marks three terminal outcomes and tags states with the uninstall engine as event
 * source.
 */
package com.nornetec.chops.engine;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.ChopsTriggerCommon;
import com.nornetec.chops.model.ChopsEventSource;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;

public interface UninstallCallback {
    void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UninstallState state);

    void onProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, String filename, int index, int count);

    void onError(ImmutableCollection<ChopsDlcKey> dlcKeys, String filePath, int index, int totalFiles, UninstallError error);

    void onUninstallFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, IOException error);

    public enum UninstallError {
        COULD_NOT_DELETE;
    }

    public enum UninstallState implements ChopsTrigger {
        UNINSTALL_ABOUT_TO_START(false),
        ANALYZING_INSTALLATION(false),
        FAILED(true), 
        PREMATURE_EXIT(true), 
        COMPLETED(true);

        /**
         * True for FAILED, PREMATURE_EXIT and COMPLETED; unlike discovery, there is no initial
         * state.
         */
        private final boolean terminalState;

        private UninstallState(boolean finalState) {
            this.terminalState = finalState;
        }

        public boolean isTerminalState() {
            return terminalState;
        }

        @Override
        public ChopsEventSource getEventSource() {
            return ChopsEventSource.UNINSTALL_ENGINE;
        }

        @Override
        public String toString() {
            return ChopsTriggerCommon.toString(this);
        }
        
        /**
         * Listed by hand rather than derived, so it matches the non-terminal states only while
         * each new working state is added here too.
         */
        public static final ImmutableSet<UninstallState> WORKING_STATES = ImmutableSet.of(
                UNINSTALL_ABOUT_TO_START,
                ANALYZING_INSTALLATION);
    }
}
