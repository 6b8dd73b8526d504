package com.nornetec.flamenco.bus.response;

/**
 * Carries no data; signals that a story can now be shown.
 */
public class StoryAvailableEvent {

    public StoryAvailableEvent() {
    }
}
