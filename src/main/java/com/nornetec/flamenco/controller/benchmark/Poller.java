/*
 * Schedules a single delayed POLLING_TIMER_FIRED event on the main thread and passes it to an
 * FsmEventProcessor. The delay is either the normal 500 ms or a slower, configurable value. At
 * most one timer is pending at a time, and a non-null handler marks it as active.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.os.Handler;
import android.os.Looper;

import com.nornetec.arielle.bmrun.BmRunFsmEventType;
import com.google.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Poller {

  public static final int POLLING_DELAY_MS = 500;
  public static final int SLOW_POLLING_DELAY_MS = 5000;

  protected final static Logger log = LoggerFactory.getLogger(Poller.class);

  private FsmEventProcessor eventProcessor;
  private volatile Handler pollerHandler;
  private int slowPollingDelay = SLOW_POLLING_DELAY_MS;

  public Poller(FsmEventProcessor eventProcessor) {
    this.eventProcessor = eventProcessor;
  }

  public Poller(FsmEventProcessor eventProcessor, int slowPollingDelay) {
    this.slowPollingDelay = slowPollingDelay;
    this.eventProcessor = eventProcessor;
  }

  /**
   * Clears the handler before notifying, so the processor can schedule the next timer from inside
   * processFsmEvent without failing the active-timer check.
   */
  private final Runnable pollerRunnable = new Runnable() {
    @Override
    public void run() {
      log.debug("poller timer firing");
      pollerHandler = null;
      eventProcessor.processFsmEvent(BmRunFsmEventType.POLLING_TIMER_FIRED);
    }
  };

  public void schedulePollingTimer() {
    schedulePollingTimer(POLLING_DELAY_MS);
  }

  public void scheduleSlowPollingTimer() {
    schedulePollingTimer(slowPollingDelay);
  }

  /**
   * Throws IllegalStateException when a timer is already pending, so callers must cancel it or let
   * it fire first.
   */
  private void schedulePollingTimer(int pollingInterval) {
    Preconditions.checkState(!isPollerActive());
    log.debug("Scheduling polling event in {} ms.", pollingInterval);
    pollerHandler = new Handler(Looper.getMainLooper());
    pollerHandler.postDelayed(pollerRunnable, pollingInterval);
  }

  /**
   * Does nothing when no timer is pending.
   */
  public void cancelPoller() {
    log.debug("cancelPoller called, active {}", isPollerActive());
    if (pollerHandler != null) {
      pollerHandler.removeCallbacks(pollerRunnable);
      pollerHandler = null;
    }
  }

  public boolean isPollerActive() {
    return pollerHandler != null;
  }
}
