/*
 * Declares a callback that takes no argument and returns nothing, invoked through run().
 */
package com.nornetec.flamenco.observable;

public interface ActionSafe {
  void run();
}
