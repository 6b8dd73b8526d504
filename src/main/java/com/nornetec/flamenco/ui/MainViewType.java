/*
 * Lists four values, and ordinal() follows declaration order, starting with BENCHMARKS.
 */
package com.nornetec.flamenco.ui;

public enum MainViewType {
  BENCHMARKS, RESULTS, MY_DEVICE, DEVICES
}
