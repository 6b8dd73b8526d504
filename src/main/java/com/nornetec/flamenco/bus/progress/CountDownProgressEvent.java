/*
 * Reports the index of the next test. The second constructor also hands a Throwable to the
 * BaseEvent constructor, alongside the same index.
 */
package com.nornetec.flamenco.bus.progress;

import com.nornetec.flamenco.bus.BaseEvent;

public class CountDownProgressEvent extends BaseEvent {

    public final int nextTestIndex;

    public CountDownProgressEvent(int nextTestIndex) {

        this.nextTestIndex = nextTestIndex;
    }

    public CountDownProgressEvent(Throwable throwable, int nextTestIndex) {

        super(throwable);
        this.nextTestIndex = nextTestIndex;
    }
}
