/*
 * Turns a pass/fail result into a localized label: 0 is not passed, 1 is passed, and anything else
 * is not available. No unit is shown and the value never animates.
 */
package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;

import com.nornetec.flamenco.R;

import javax.annotation.Nonnull;

public class BinaryResultFormatter extends AndroidResultFormatterLocal {

  @Nonnull
  @Override
  public CharSequence format(double value, boolean withSpans) {
    Context context = getContext();
    // The cast truncates, so 1.7 becomes 1 and counts as passed, while 2 or -1 give not available.
    switch ((int)value) {
      case 0:
        return context.getString(R.string.flm_formatter_binary_not_passed);
      case 1:
        return context.getString(R.string.flm_formatter_binary_passed);
      default:
        return context.getString(R.string.flm_data_not_available);
    }
  }

  @Nonnull
  @Override
  public CharSequence formatNoUnit(double value, boolean withSpans) {
    return format(value, withSpans);
  }

  @Nonnull
  @Override
  public CharSequence formatOnlyUnit(boolean withSpans) {
    return "";
  }

  @Override
  public boolean isValueAnimatable(double value) {
    return false;
  }
}
