// Stand-in for MPAndroidChart's BarEntry (the library is not served here): a bar value at an x
// position. Only single-value bars are built by the project (no stacked constructor is called),
// so an entry has no stack values and no negative stack sum.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** The stack values, or null for a single-value bar. */
    public float[] getYVals() {
        return null;
    }

    /** Sum of the negative stack values as a positive number; 0 without a stack. */
    public float getNegativeSum() {
        return 0f;
    }
}
