/*
 * Converts between DateTime and ISO-8601 text with milliseconds and an offset, using one shared
 * formatter.
 */
package com.nornetec.arielle.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public final class DateTimeConverter {

  /**
   * Because of withZoneUTC, parsed values come back in UTC whatever offset the text carries, and
   * printing renders in UTC.
   */
  private static final DateTimeFormatter FORMATTER = ISODateTimeFormat.dateTime().withZoneUTC();

  public static DateTime deserialize(String s) {
    return DateTime.parse(s, FORMATTER);
  }

  public static String serialize(DateTime d) {
    return d.toString(FORMATTER);
  }

}
