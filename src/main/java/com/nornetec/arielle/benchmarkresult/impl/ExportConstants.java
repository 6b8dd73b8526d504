/*
 * Holds the string constants used by result export: HTML template names, a JSON placeholder token,
 * OpenCL device label suffixes, HTML support file paths, and error and XML element names.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.google.common.collect.ImmutableList;

public final class ExportConstants {

  /**
   * Contains a %s slot meant for String.format.
   */
  static final String HTML_TEMPLATE_DEFAULT_MULTI = "index_%s.html";

  static final String HTML_TEMPLATE_DEFAULT = "index.html";

  static final String HTML_JSON_PLACEHOLDER_STRING = "${jsonData}";

  /**
   * The leading space lets the header follow a set's UI name directly when the row label is built.
   */
  static final String OPENCL_12_HEADER = " OpenCL 1.2 Device";

  static final String OPENCL_11_HEADER = " OpenCL 1.1 Device";

  /**
   * Paths are relative and grouped by asset type.
   */
  static final ImmutableList<String> HTML_SUPPORT_FILE_PATHS = ImmutableList.of(
    "css/orb.css",
    "fonts/droid_sans.ttf",
    "fonts/lato_black.ttf",
    "images/favicon.ico",
    "images/fm_logo.png",
    "images/fm_logo.svg",
    "images/PCMark8-logo-leaf.png",
    "images/result_icons.png",
    "js/main.js",
    "js/plugins.js"
  );

  public static final String RESULT_ERROR_ELEM = "error_message";

  static final String RESULT_EXPORT_XML_RESULTS_ELEM = "results";
  static final String RESULT_EXPORT_XML_RESULT_ELEM = "result";

  static final String RESULT_EXPORT_XML_ROOT_ELEM = "benchmark";
}
