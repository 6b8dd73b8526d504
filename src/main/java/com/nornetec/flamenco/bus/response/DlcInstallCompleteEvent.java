/*
 * A response event carrying a dlcId, either plain or with a Throwable passed to BaseEvent; both
 * forms keep the id.
 */
package com.nornetec.flamenco.bus.response;

import com.nornetec.flamenco.bus.BaseEvent;

public class DlcInstallCompleteEvent extends BaseEvent {

    public final String dlcId;

    public DlcInstallCompleteEvent(String dlcId) {

        this.dlcId = dlcId;
    }

    public DlcInstallCompleteEvent(Throwable throwable, String dlcId) {

        super(throwable);
        this.dlcId = dlcId;
    }

}
