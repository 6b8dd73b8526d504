/*
 * A bus event in one of two shapes. The progress form carries a discovering flag and an optional
 * map of install states keyed by string id. The error form carries only a message; in that form
 * isDiscovering is false and the map is null.
 */
package com.nornetec.flamenco.bus.progress;

import android.support.annotation.Nullable;

import com.nornetec.flamenco.controller.product.DlcInstallState;

import java.util.Map;

public class ChopsProgressEvent {

    public final boolean isDiscovering;
    @Nullable public final Map<String, DlcInstallState> dlcInstallStateMap;
    @Nullable public final String errorMessage;

    public ChopsProgressEvent(boolean isDiscovering, @Nullable Map<String, DlcInstallState> dlcInstallStateMap) {

        this.isDiscovering = isDiscovering;
        this.dlcInstallStateMap = dlcInstallStateMap;
        this.errorMessage = null;
    }

    public ChopsProgressEvent(@Nullable String errorMessage) {

        this.isDiscovering = false;
        this.dlcInstallStateMap = null;
        this.errorMessage = errorMessage;

    }
}
