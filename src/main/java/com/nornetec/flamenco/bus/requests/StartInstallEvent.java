/*
 * A request event carrying a dlcId; unlike StartDownloadEvent, it extends BaseEvent.
 */
package com.nornetec.flamenco.bus.requests;

import com.nornetec.flamenco.bus.BaseEvent;

public class StartInstallEvent extends BaseEvent {

    public final String dlcId;

    public StartInstallEvent(String dlcId) {

        this.dlcId = dlcId;
    }
}
