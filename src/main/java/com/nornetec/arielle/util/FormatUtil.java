/*
 * Holds date-time pattern strings, two Joda formatters and a set of fixed number formats. The
 * pattern strings are built by joining a date-time body with optional sub-second and offset
 * fragments. Each number helper delegates to one shared DecimalFormat built by the three-argument
 * decimalFormat, which sets root-locale symbols, turns grouping off and rounds HALF_UP.
 */
package com.nornetec.arielle.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class FormatUtil {

  // No support for sub second time zones (offset has no support for fractions of seconds)
  public static final String TZ = "XXX";
  public static final String SUB_SECOND_FORMAT_RFC_3339 = "'.'SSSSS";
  public static final String MS_SUB_SECOND_FORMAT_RFC_3339 = "'.'SSS";
  public static final String SINGLE_DIGIT_SUB_SECOND_FORMAT_RFC_3339 = "[.S]";

  /**
   * Joins to "yyyy-MM-dd'T'HH:mm:ss'.'SSSSSXXX": the quoted dot is a literal, followed by five S
   * letters and the XXX offset.
   */
  public static final String ACCURATE_DATE_TIME_TZ_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss" + SUB_SECOND_FORMAT_RFC_3339 + TZ;
  public static final String ACCURATE_DATE_TIME_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss" + SUB_SECOND_FORMAT_RFC_3339;
  public static final String MILLISECOND_ACCURATE_DATE_TIME_WITH_TZ_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss" + MS_SUB_SECOND_FORMAT_RFC_3339 + TZ;
  public static final String TENTH_SECOND_ACCURATE_DATE_TIME_TZ_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss" + SINGLE_DIGIT_SUB_SECOND_FORMAT_RFC_3339 + TZ;
  public static final String TENTH_SECOND_ACCURATE_DATE_TIME_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss" + SINGLE_DIGIT_SUB_SECOND_FORMAT_RFC_3339;
  public static final String TIME_FORMAT_RFC_3339 = "HH:mm:ss";
  public static final String ACCURATE_TIME_FORMAT_RFC_3339 = TIME_FORMAT_RFC_3339 + SUB_SECOND_FORMAT_RFC_3339;
  public static final String DATE_TIME_FORMAT_RFC_3339 = "yyyy-MM-dd'T'HH:mm:ss";
  public static final String DATE_TIME_TZ_FORMAT_RFC_3339 = DATE_TIME_FORMAT_RFC_3339 + TZ;
  public static final String DATE_FORMAT_RFC_3339 = "yyyy-MM-dd";

  /**
   * Prints a four-digit year through to seconds, then the offset as signed hours and minutes with
   * a colon. Because the zero-offset text is null, a zero offset prints as +00:00 rather than Z.
   * No fraction of a second is included.
   */
  public static final DateTimeFormatter DATE_TIME_TZ_FORMATTER_RFC_3339 = new DateTimeFormatterBuilder()
      .appendYear(4, 4)
      .appendLiteral('-')
      .appendMonthOfYear(2)
      .appendLiteral('-')
      .appendDayOfMonth(2)
      .appendLiteral('T')
      .appendHourOfDay(2)
      .appendLiteral(':')
      .appendMinuteOfHour(2)
      .appendLiteral(':')
      .appendSecondOfMinute(2)
      .appendTimeZoneOffset(null, true, 2, 2).toFormatter();

  /**
   * Uses the same body as above but adds no offset; after a literal dot it appends
   * millisecond-of-second as a fixed decimal of one digit.
   */
  public static final DateTimeFormatter ACCURATE_DATE_TIME_FORMATTER_RFC_3339 = new DateTimeFormatterBuilder()
      .appendYear(4, 4)
      .appendLiteral('-')
      .appendMonthOfYear(2)
      .appendLiteral('-')
      .appendDayOfMonth(2)
      .appendLiteral('T')
      .appendHourOfDay(2)
      .appendLiteral(':')
      .appendMinuteOfHour(2)
      .appendLiteral(':')
      .appendSecondOfMinute(2)
      .appendLiteral('.')
      .appendFixedDecimal(DateTimeFieldType.millisOfSecond(), 1)
      .toFormatter();

  /**
   * With a minimum of 1 and a maximum of 6 fraction digits, 3 prints as "3.0" and 0.1234567 prints
   * as "0.123457".
   */
  private static final DecimalFormat plainDoubleFormat = FormatUtil.decimalFormat(1, 6);

  private static final DecimalFormat oneDecimalFormat = FormatUtil.decimalFormat(1, 1);

  private static final DecimalFormat twoDecimalFormat = FormatUtil.decimalFormat(2, 2);

  /**
   * Uses zero fraction digits and one integer digit: 2.5 prints "3", -2.5 prints "-3" and 0.4
   * prints "0".
   */
  private static final DecimalFormat plainIntegerFormat = FormatUtil.decimalFormat(0, 0);

  /**
   * Sets a minimum of two integer digits: 7 prints "07", 7.5 prints "08", and 123 stays "123".
   */
  private static final DecimalFormat min2DigitsFormat = FormatUtil.decimalFormat(2, 0, 0);

  public static DecimalFormat decimalFormat(int decimals) {
    return FormatUtil.decimalFormat(decimals, decimals);
  }

  public static DecimalFormat decimalFormat(int minimumFractionDigits, int maximumFractionDigits) {
    return FormatUtil.decimalFormat(1, minimumFractionDigits, maximumFractionDigits);
  }

  /**
   * Rounding is HALF_UP, without grouping, using Locale.ROOT symbols
   */
  public static DecimalFormat decimalFormat(int minimumIntegerDigits, int minimumFractionDigits, int maximumFractionDigits) {
    // Locale.ROOT fixes the decimal separator to a dot, whatever the default locale is.
    DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ROOT);
    format.setGroupingUsed(false);
    // The maximum is set before the minimum. If the minimum is larger, setMinimumFractionDigits
    // raises the maximum to match, so decimalFormat(1, 3, 1) keeps 3 fraction digits.
    format.setMaximumFractionDigits(maximumFractionDigits);
    format.setRoundingMode(RoundingMode.HALF_UP);
    format.setMinimumFractionDigits(minimumFractionDigits);
    format.setMinimumIntegerDigits(minimumIntegerDigits);
    return format;
  }

  /**
   * Will give at least 1 integer and no decimals
   */
  public static String toIntegerString(double val) {
    return plainIntegerFormat.format(val);
  }

  /**
   * Will give at least 1 integer and at most 6 decimals
   */
  public static String toPlainString(double val) {
    return plainDoubleFormat.format(val);
  }

  /**
   * Will give at least 1 integer and exactly 1 decimals
   */
  public static String to1DecimalString(double val) {
    return oneDecimalFormat.format(val);
  }

  /**
   * Will give at least 1 integer and exactly 2 decimals
   */
  public static String to2DecimalString(double val) {
    return twoDecimalFormat.format(val);
  }

  /**
   * Will give at least 2 integer digits and no decimals
   */
  public static String to2DigitString(double val) {
    return min2DigitsFormat.format(val);
  }

}
