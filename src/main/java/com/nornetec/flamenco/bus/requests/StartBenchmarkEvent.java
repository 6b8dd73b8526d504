/*
 * A request event naming the benchmark id to start; it uses the no-argument BaseEvent constructor.
 */
package com.nornetec.flamenco.bus.requests;

import com.nornetec.flamenco.bus.BaseEvent;

public class StartBenchmarkEvent extends BaseEvent {

    public final String benchmarkId;

    public StartBenchmarkEvent(String benchmarkId) {

        this.benchmarkId = benchmarkId;
    }
}
