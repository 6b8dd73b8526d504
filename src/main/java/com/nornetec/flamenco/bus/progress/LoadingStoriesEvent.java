/*
 * Carries one flag, started, describing the story-loading state.
 */
package com.nornetec.flamenco.bus.progress;

public class LoadingStoriesEvent {

    public final boolean started;

    public LoadingStoriesEvent(boolean started) {

        this.started = started;
    }
}
