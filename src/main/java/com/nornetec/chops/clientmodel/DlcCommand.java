/*
 * DLC commands, reported as triggers from the DLC command source; UNKNOWN is what
 * InstallState.getCorrespondingCommand returns for non-working states.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.chops.model.ChopsEventSource;

public enum DlcCommand implements ChopsTrigger {
  INSTALL,
  UNINSTALL,
  REPAIR,
  UNKNOWN;

  @Override
  public ChopsEventSource getEventSource() {
    return ChopsEventSource.DLC_COMMAND;
  }

  @Override
  public String toString() {
    return ChopsTriggerCommon.toString(this);
  }

  public boolean isUnknown() {
    return this == UNKNOWN;
  }

}
