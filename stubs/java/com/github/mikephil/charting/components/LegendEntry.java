// Stand-in for MPAndroidChart's LegendEntry (the library is not served here): one legend item.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * Fields here are final and set only through the full constructor. The library's LegendEntry has
 * public mutable fields and also a no-argument constructor.
 */
public class LegendEntry {

    public final String label;
    public final Legend.LegendForm form;
    /** Size in dp; NaN takes the legend's size. */
    public final float formSize;
    /** Width in dp; NaN takes the legend's width. */
    public final float formLineWidth;
    public final DashPathEffect formLineDashEffect;
    public final int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
