// Stand-in for MPAndroidChart's BarBuffer (the library is not served here): the value-space
// rectangles of a bar set, four floats per bar (left, top, right, bottom), which the renderer
// transforms to pixels in place.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public final float[] buffer;
    protected int index = 0;
    protected float mBarWidth = 1f;
    protected float mPhaseY = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setPhaseY(float phaseY) {
        mPhaseY = phaseY;
    }

    /** Fills the buffer with one rectangle per entry: bars grow up from 0 (down for negatives). */
    public void feed(IBarDataSet data) {
        index = 0;
        float half = mBarWidth / 2f;
        for (int i = 0; i < data.getEntryCount() && index + 3 < buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float top = (y >= 0f ? y : 0f) * mPhaseY;
            float bottom = (y <= 0f ? y : 0f) * mPhaseY;
            // Only the entry's y is read, so stacked values are never split, unlike
            // MPAndroidChart, which adds one rectangle per stack segment.
            addBar(e.getX() - half, top, e.getX() + half, bottom);
        }
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }
}
