// Stand-in for MPAndroidChart's Description (the library is not served here). The project only
// switches it off and never gives it a text, so the charts draw no description.
package com.github.mikephil.charting.components;

/**
 * There is no text here, unlike the library's Description, which has a non-empty default text that
 * the chart draws while it is enabled.
 */
public class Description extends ComponentBase {
}
