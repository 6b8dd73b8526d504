/*
 * Names a trigger and the event source it came from.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.chops.model.ChopsEventSource;

public interface ChopsTrigger {

  String name();

  ChopsEventSource getEventSource();

}
