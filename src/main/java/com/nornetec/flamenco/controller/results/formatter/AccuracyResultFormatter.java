/*
 * Maps a numeric accuracy level to a localized label. format and formatNoUnit return the same
 * text, there is no unit, and the value is never animated.
 */
package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;

import com.nornetec.flamenco.R;

import javax.annotation.Nonnull;

public class AccuracyResultFormatter extends AndroidResultFormatterLocal {

  @Nonnull
  @Override
  public CharSequence format(double value, boolean withSpans) {
    Context context = getContext();
    // The cast truncates toward zero, so 2.9 reads as level 2 (medium) and -0.5 as level 0 (none),
    // while 5 or above falls to not available.
    switch ((int)value) {
      case 0:
        return context.getString(R.string.flm_formatter_accuracy_none);
      case 1:
        return context.getString(R.string.flm_formatter_accuracy_low);
      case 2:
        return context.getString(R.string.flm_formatter_accuracy_medium);
      case 3:
        return context.getString(R.string.flm_formatter_accuracy_high);
      case 4:
        return context.getString(R.string.flm_formatter_accuracy_optimal);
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
