/*
 * An empty event type; posting an instance is the whole message.
 */
package com.nornetec.flamenco.bus.response;

public class ChartUpdatedEvent {
    public ChartUpdatedEvent() { }
}
