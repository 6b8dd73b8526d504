/*
 * A request event that carries only a dlcId and no error form.
 */
package com.nornetec.flamenco.bus.requests;

public class StartDownloadEvent {

    public final String dlcId;

    public StartDownloadEvent(String dlcId) {

        this.dlcId = dlcId;
    }
}
