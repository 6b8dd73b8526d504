/*
 * A response event carrying a dlcId; it has no Throwable form.
 */
package com.nornetec.flamenco.bus.response;

public class DlcDownloadCompleteEvent {

    public final String dlcId;

    public DlcDownloadCompleteEvent(String dlcId) {

        this.dlcId = dlcId;
    }
}
