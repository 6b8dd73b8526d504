/*
 * Subclasses choose a constructor to fix the outcome once; the public final throwable field is
 * read directly.
 */
package com.nornetec.flamenco.bus;

/**
 * Base of the bus events. An event made with a throwable reports a failure; throwable is null on
 * success.
 */
public abstract class BaseEvent {

    public final Throwable throwable;

    protected BaseEvent() {
        this.throwable = null;
    }

    protected BaseEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
