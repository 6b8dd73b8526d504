/*
 * Result formatter provider that also fixes the string keys by which callers select a formatter;
 * SimpleFormatterProvider switches on exactly these constants.
 */
package com.nornetec.flamenco.providers;

import com.nornetec.arielle.model.types.ResultFormatterProvider;

public interface FlamencoFormatterProvider extends ResultFormatterProvider {

  /**
   * Each key must stay a compile-time constant, because SimpleFormatterProvider uses them as
   * switch case labels.
   */
  String FORMATTER_KEY_ACCURACY = "ACCURACY";
  String FORMATTER_KEY_SIMPLE_UNITLESS = "SIMPLE_UNITLESS";
  String FORMATTER_KEY_DCPS = "DCPS";
  String FORMATTER_KEY_SIMPLE_FPS = "SIMPLE_FPS";
  String FORMATTER_KEY_TIME = "TIME";
  String FORMATTER_KEY_SIMPLE_PERCENTAGE = "SIMPLE_PERCENTAGE";
  String FORMATTER_KEY_BINARY = "BINARY";
}
