/*
 * Listener an update run reports to, with every method receiving the DLC keys involved: state
 * changes, optionally carrying a DlcError, progress, the throwable that ended the update, and the
 * outcome of deleting each legacy file. UpdateState names six working steps and three terminal
 * outcomes and tags states with the update engine as event source.
 */
package com.nornetec.chops.engine;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.ChopsTriggerCommon;
import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.model.ChopsEventSource;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import java.io.File;

public interface UpdateCallback {
    void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateState state);
    /**
     * Overload for state changes that come with an error kind, alongside the plain two-argument
     * form.
     */
    void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateState state, DlcError error);            

    void onUpdateProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, Progress progress);

    void onUpdateFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, Throwable error);

    void onLegacyFileDeleteFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, File file);
    
    void onLegacyFileDeleteSucceeded(ImmutableCollection<ChopsDlcKey> dlcKeys, File file);
       
    enum DownloadProblem {
        LENGTH_MISMATCH, CHECKSUM_MISMATCH, DOWNLOAD_FAILED;
    }

    public enum UpdateState implements ChopsTrigger {
        UPDATE_ABOUT_TO_START(false),
        ANALYZING_INSTALLATION(false),
        DOWNLOADING_AND_UPDATING(false),
        ANALYZING_UPDATE_JOBS(false),
        UPDATING(false),
        REMOVING_OLD_FILES(false),
        UPDATE_NOT_POSSIBLE(true),
        COMPLETED(true),
        CANCELLED(true);

        /**
         * True only for UPDATE_NOT_POSSIBLE, COMPLETED and CANCELLED.
         */
        private final boolean terminalState;

        private UpdateState(boolean finalState) {
            this.terminalState = finalState;
        }

        public boolean isTerminalState() {
            return terminalState;
        }

        @Override
        public ChopsEventSource getEventSource() {
            return ChopsEventSource.UPDATE_ENGINE;
        }

        @Override
        public String toString() {
            return ChopsTriggerCommon.toString(this);
        }
        
        /**
         * Listed by hand in declaration order; it holds exactly the non-terminal states only while
         * each new working state is added here too.
         */
        public static final ImmutableSet<UpdateState> WORKING_STATES = ImmutableSet.of(
                UPDATE_ABOUT_TO_START,
                ANALYZING_INSTALLATION,                                                                                  
                DOWNLOADING_AND_UPDATING,
                ANALYZING_UPDATE_JOBS,                
                UPDATING,
                REMOVING_OLD_FILES);
    }
}
