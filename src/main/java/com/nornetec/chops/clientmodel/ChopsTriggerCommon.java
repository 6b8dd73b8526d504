/*
 * Formats any trigger as event source and name joined by a colon.
 */
package com.nornetec.chops.clientmodel;

public final class ChopsTriggerCommon {

  public static String toString(ChopsTrigger trigger) {
    return trigger.getEventSource() + ":" + trigger.name();
  }

}
