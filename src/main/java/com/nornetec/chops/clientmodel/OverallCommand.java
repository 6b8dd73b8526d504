/*
 * Overall commands to start discovery or cancel, reported as triggers from the overall command
 * source and printed as source:name.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.chops.model.ChopsEventSource;

public enum OverallCommand implements ChopsTrigger {
  START_DISCOVERY,
  CANCEL;

  @Override
  public ChopsEventSource getEventSource() {
    return ChopsEventSource.OVERALL_COMMAND;
  }

  @Override
  public String toString() {
    return ChopsTriggerCommon.toString(this);
  }

}
