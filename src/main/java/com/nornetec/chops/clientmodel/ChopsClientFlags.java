/*
 * Named switches that a client config holds as a set.
 */
package com.nornetec.chops.clientmodel;

public enum ChopsClientFlags {
  IGNORE_COMMANDS_IN_WRONG_STATE,
  IGNORE_ENGINE_LOCKS_ON_IDLE_TRANSITION,
  IGNORE_COMMANDS_ON_UNKNOWN_DLCS,
  SEND_CHOPS_STATE_IN_SAME_THREAD
}
