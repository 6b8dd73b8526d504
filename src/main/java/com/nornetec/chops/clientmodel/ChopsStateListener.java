/*
 * Single-method callback that receives a ChopsTransition; configs keep these in order.
 */
package com.nornetec.chops.clientmodel;

public interface ChopsStateListener {
  void onTransition(ChopsTransition state);
}
