package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * UI-side formatting contract; the context is passed in per call, not held.
 */
public interface ResultFormatter {

  /**
   * Formats a result value for UI, e.g. returns a CharSequence with the value converted to a specified format and appended by
   * the phrase "fps".
   *
   * Whether the value should be animated can be determined with shouldAnimateToValue().
   */
  @NonNull
  CharSequence formatForUi(@NonNull Context c, double score, boolean spans, boolean dataNotAvailable);

  /**
   * Returns the unit of the final value to be shown in UI. To be shown beside an animating value if that's the case.
   */
  @NonNull
  CharSequence getUnitForUi(@NonNull Context c);

  /**
   * Whether the result, when it is ready, should be animated to the target value or not.
   */
  boolean shouldAnimateToValue(double value);
}
