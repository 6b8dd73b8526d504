/*
 * Renders a duration in seconds as hours and minutes, plus seconds when the constructor asks for
 * them, through localized templates. A value of zero or below gives not available. Otherwise the
 * value is rounded and split into parts, and with spans each two-digit part found in the text is
 * enlarged to 1.3 times its size.
 */
package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.SpanUtils;

import java.text.NumberFormat;

import javax.annotation.Nonnull;

public class TimeResultFormatter extends AndroidResultFormatterLocal {

  private final boolean withSeconds;
  private final NumberFormat integerFormat;

  public TimeResultFormatter(boolean withSeconds) {
    this.withSeconds = withSeconds;
    // Pads each part to at least two digits, so 5 minutes becomes "05". These strings are used
    // only to find the text to enlarge.
    integerFormat = NumberFormat.getIntegerInstance();
    integerFormat.setMinimumIntegerDigits(2);
    integerFormat.setMaximumFractionDigits(0);
  }

  @Nonnull
  @Override
  public CharSequence format(double value, boolean withSpans) {
    Context context = getContext();
    if (value <= 0d) {
      return context.getString(R.string.flm_data_not_available);
    }
    // For example, 3725.4 rounds to 3725, which gives 1 hour, 2 minutes and 5 seconds.
    int totalSeconds = (int)Math.round(value);
    int hours = totalSeconds / 3600; // 3600 = 60 * 60
    totalSeconds %= 3600;
    int minutes = totalSeconds / 60;
    int seconds = totalSeconds % 60;

    String hoursString = integerFormat.format(hours);
    String minutesString = integerFormat.format(minutes);
    String secondsString = integerFormat.format(seconds);

    CharSequence resultText;
    if (withSeconds) {
      // The templates receive the raw integers, not the padded strings.
      resultText = context.getString(R.string.flm_formatter_time_with_seconds, hours, minutes, seconds);
    } else {
      resultText = context.getString(R.string.flm_formatter_time_no_seconds, hours, minutes);
    }

    if (withSpans) {
      SpanUtils.Builder builder = SpanUtils.applyTo(resultText).relativeSize(hoursString, 1.3f);
      if (!minutesString.equals(hoursString)) {
        // Minutes may read the same as hours; size that text only once.
        builder.relativeSize(minutesString, 1.3f);
      }
      if (withSeconds) {
        if (!secondsString.equals(minutesString) && !secondsString.equals(hoursString)) {
          // Seconds may read the same as minutes or hours, e.g. "05:05".
          builder.relativeSize(secondsString, 1.3f);
        }
      }
      resultText = builder.build();
    }

    return resultText;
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
    // A duration of zero or below shows as not available, so it is not animated.
    return value > 0d;
  }
}
