// Stand-in for MPAndroidChart's IMarker (the library is not served here): a view drawn at each
// highlighted entry.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Offset of the marker's top-left corner from the highlighted point. */
    MPPointF getOffset();

    /** The offset to use at the given point (kept inside the chart). */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called before drawing with the entry the marker is drawn for. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
