/*
 * Delivers chart CombinedData. In the error form the Throwable goes to BaseEvent and data stays
 * null, so receivers must check which form arrived before reading data.
 */
package com.nornetec.flamenco.bus.response;

import com.nornetec.flamenco.bus.BaseEvent;
import com.github.mikephil.charting.data.CombinedData;

public class MonitoringDataAvailableEvent extends BaseEvent {

    public final CombinedData data;

    public MonitoringDataAvailableEvent(Throwable throwable) {

        super(throwable);
        data = null;
    }

    public MonitoringDataAvailableEvent(CombinedData combinedData) {

        data = combinedData;
    }
}
