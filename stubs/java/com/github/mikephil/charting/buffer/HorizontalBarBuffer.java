// Stand-in for MPAndroidChart's HorizontalBarBuffer (the library is not served here): bars that
// grow sideways. Each bar is stored as the pairs (value start, x + half width) and
// (value end, x - half width), so after the transform the four floats are left, top, right,
// bottom in pixels.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size) {
        super(size);
    }

    @Override
    public void feed(IBarDataSet data) {
        index = 0;
        float half = mBarWidth / 2f;
        for (int i = 0; i < data.getEntryCount() && index + 3 < buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float left = (y <= 0f ? y : 0f) * mPhaseY;
            float right = (y >= 0f ? y : 0f) * mPhaseY;
            // As in this BarBuffer, a stacked entry gives one rectangle, unlike MPAndroidChart's
            // one per stack segment.
            addBar(left, e.getX() + half, right, e.getX() - half);
        }
    }
}
