/*
 * Runs a one-shot timeout: startWatchdog posts a runnable to the main looper that fires after 8000
 * ms, and cancelWatchdog removes it. When it fires, it feeds WORKLOAD_WATCHDOG_FIRED into the FSM
 * event processor. A non-null handler is the only record of an armed timer, so isActive and the
 * start precondition both depend on it.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.os.Handler;
import android.os.Looper;

import com.nornetec.arielle.bmrun.BmRunFsmEventType;
import com.google.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Watchdog {
    protected final static Logger log = LoggerFactory.getLogger(Watchdog.class);
    private static final int WATCHDOG_DELAY = 8000;
    private volatile Handler watchdogHandler;
    private final Runnable watchdogTriggerRunnable = new Runnable() {
        @Override
        public void run() {
            log.info("watchdogTriggerRunnable tripped");
            // The handler is cleared before the event is dispatched, so isActive is already false
            // and the event handling can call startWatchdog again without failing its state check.
            watchdogHandler = null;
            eventProcessor.processFsmEvent(BmRunFsmEventType.WORKLOAD_WATCHDOG_FIRED);
        }
    };
    private FsmEventProcessor eventProcessor;

    public Watchdog(FsmEventProcessor eventProcessor) {
        this.eventProcessor = eventProcessor;
    }

    public void startWatchdog() {
        // Throws IllegalStateException if a timer is already pending, so at most one watchdog
        // callback is queued at a time.
        Preconditions.checkState(!isActive());
        log.info("Scheduling watchdog event in {} ms.", WATCHDOG_DELAY);
        watchdogHandler = new Handler(Looper.getMainLooper());
        watchdogHandler.postDelayed(watchdogTriggerRunnable, WATCHDOG_DELAY);
    }

    public void cancelWatchdog() {
        log.info("cancelWatchdog called, active {}", isActive());
        if(watchdogHandler != null) {
            watchdogHandler.removeCallbacks(watchdogTriggerRunnable);
            watchdogHandler = null;
        }
    }

    public boolean isActive() {
        return watchdogHandler != null;
    }
}
