package com.nornetec.chops;

import com.nornetec.chops.clientmodel.ChopsState;
import com.nornetec.chops.clientmodel.ChopsStateListener;
import com.nornetec.chops.clientmodel.DlcCommand;
import com.nornetec.chops.clientmodel.OverallCommand;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;

/**
 * Client-side view of Chops: listeners observe state changes, and commands are either overall or
 * aimed at one DLC binding key, each with a matching check before firing.
 */
public interface ChopsClient {

    /**
     * Destroys the ChopsClient instance.
     */
    boolean destroy();

    void addListener(ChopsStateListener listener);

    void removeListener(ChopsStateListener listener);

    /**
     * Snapshot of the current state; listeners added above are told about changes to it.
     */
    ChopsState getState();

    /**
     * Get overall progress (sum of completion of DLCs) if we are performing some work.
     */
    Progress getOverallProgress();

    /**
     * Checks whether a command can be fired.
     */
    void canFireCommand(OverallCommand command);

    /**
     * Tells if a command can be fired.
     */
    boolean canFireCommand(ChopsDlcToProductBindingKey dlc, DlcCommand command);

    /**
     * Fires a command.
     */
    void fireCommand(OverallCommand command);

    /**
     * Fires a command.
     */
    void fireCommand(ChopsDlcToProductBindingKey dlc, DlcCommand command);

}
