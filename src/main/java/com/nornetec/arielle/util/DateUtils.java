package com.nornetec.arielle.util;

import com.google.common.base.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * Date helper tools.
 *
 */
public class DateUtils {

  /**
   * Full month name and an unpadded day, for example "January 5 2015" in an English locale.
   */
  private static final String NORNETEC_DATE_FORMAT = "MMMMM d yyyy";

  /**
   * Build a java.util.Date in UTC from the given fields, with milliseconds set to zero.
   *
   * @param year 1970-2049
   * @param month 1-12
   * @param day 1-31
   * @param hour 0-23
   * @param minute 0-59
   * @param second not checked
   * @return java.util.Date
   */
  public static Date getJavaUtilDateIso8601Utc(int year, int month, int day, int hour, int minute, int second) {
    Preconditions.checkArgument(year >= 1970);
    Preconditions.checkArgument(year < 2050);
    Preconditions.checkArgument(month >= 1);
    Preconditions.checkArgument(month <= 12);
    Preconditions.checkArgument(day >= 1);
    Preconditions.checkArgument(day <= 31);
    Preconditions.checkArgument(hour >= 0);
    Preconditions.checkArgument(hour < 24);
    Preconditions.checkArgument(minute >= 0);
    Preconditions.checkArgument(minute < 60);

    // The Calendar starts at the current time, so every field down to milliseconds is set to leave
    // nothing of "now". Calendar months are zero-based, hence month - 1.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month - 1);
    // Calendar is lenient by default, so day 31 in April rolls to May 1, and an unchecked second
    // of 60 rolls into the next minute.
    calendar.set(Calendar.DAY_OF_MONTH, day);
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, second);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * Zero is unix epoch: January 1, 1970 in UTC, converted to java.util.Date.
   *
   * @return java.util.Date
   */
  public static Date getJavaUtilDateEpochUtc() {
    return new Date(0);
  }

  /**
   * Latest date that java.util.Date can hold.
   *
   * @return java.util.Date
   */
  public static Date getJavaUtilDateMax() {
    return new Date(Long.MAX_VALUE); // Year: 292278994
  }

  public static String nornetecDateFormat(DateTime time, Locale locale) {
    return time.toString(NORNETEC_DATE_FORMAT, locale);
  }

  public static String nornetecDateFormat(Date date, Locale locale) {
    // Formats in the JVM default time zone, not UTC.
    return new SimpleDateFormat(NORNETEC_DATE_FORMAT, locale).format(date);
  }

}
