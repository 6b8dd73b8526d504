/*
 * Callbacks the per-DLC state machine calls, each passed the DLC key that machine was built for.
 * They run on entering UNINSTALL_REQUESTED, UPDATING, either repair about-to-start state and
 * NOT_DISCOVERED, and isMediaAvailable chooses between an offered state and NOT_AVAILABLE.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.github.oxo42.stateless4j.transitions.Transition;

public interface ChopsDlcStateHandlers {

    void onUnhandledDlcTrigger(ChopsDlcToProductBindingKey dlc, InstallState state, ChopsTrigger trigger);

    void onEnterDlcNotDiscovered(ChopsDlcToProductBindingKey dlc);

    void onUninstallDlc(ChopsDlcToProductBindingKey dlc);

    void onInstallDlc(ChopsDlcToProductBindingKey dlc);

    void onRepairDlc(ChopsDlcToProductBindingKey dlc);

    boolean isMediaAvailable(ChopsDlcToProductBindingKey dlc);

    void onDlcStateEntry(ChopsDlcToProductBindingKey dlc, Transition<InstallState, ChopsTrigger> transition);

}
