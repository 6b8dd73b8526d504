/*
 * Carries one BenchmarkResultDbEntry. In the error form the Throwable goes to BaseEvent and result
 * is null, so receivers check which form they received.
 */
package com.nornetec.flamenco.bus.response;

import com.nornetec.flamenco.bus.BaseEvent;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

public class SingleTestResultsEvent extends BaseEvent {
    public final BenchmarkResultDbEntry result;

    public SingleTestResultsEvent(BenchmarkResultDbEntry result) {
        this.result = result;
    }

    public SingleTestResultsEvent(Throwable throwable) {
        super(throwable);
        this.result = null;
    }
}
