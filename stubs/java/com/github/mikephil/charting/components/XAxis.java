// Stand-in for MPAndroidChart's XAxis (the library is not served here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels go; on a horizontal bar chart BOTTOM means the left side. */
    public enum XAxisPosition {
        /**
         * Only TOP and BOTTOM exist here. The library also has BOTH_SIDED, TOP_INSIDE and
         * BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }

    /** Size of the widest/highest label, set by the axis renderer. */
    public int mLabelWidth = 0;
    public int mLabelHeight = 0;
    public int mLabelRotatedWidth = 0;
    public int mLabelRotatedHeight = 0;

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
