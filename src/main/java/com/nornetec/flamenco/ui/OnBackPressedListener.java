/*
 * A single callback, onLocalBackPressed, that returns a boolean to its caller.
 */
package com.nornetec.flamenco.ui;

public interface OnBackPressedListener {
  boolean onLocalBackPressed();
}
