/*
 * An empty event type with no fields: posting an instance is the whole message.
 */
package com.nornetec.flamenco.bus.progress;

public class AllTestsFinishedEvent {

    public AllTestsFinishedEvent() {
    }
}
