/*
 * Callback that receives state-machine events, such as polling timer firings.
 */
package com.nornetec.flamenco.controller.benchmark;

import com.nornetec.arielle.bmrun.BmRunFsmEventType;

public interface FsmEventProcessor {

  public void processFsmEvent(BmRunFsmEventType eventType);
}
