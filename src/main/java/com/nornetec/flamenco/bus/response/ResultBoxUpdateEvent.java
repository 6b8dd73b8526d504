/*
 * Wraps a single ResultBoxVM for listeners and carries nothing else.
 */
package com.nornetec.flamenco.bus.response;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultBoxVM;

public class ResultBoxUpdateEvent {

    public final ResultBoxVM resultBoxVM;

    public ResultBoxUpdateEvent(ResultBoxVM resultBoxVM) {

        this.resultBoxVM = resultBoxVM;
    }
}
