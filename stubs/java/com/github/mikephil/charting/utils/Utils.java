// Stand-in for MPAndroidChart's Utils (the library is not served here): dp conversion and text
// measuring used by the charts and by the project's renderers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Utils {

    private static final Rect TEXT_BOUNDS = new Rect();

    private Utils() {
    }

    /** Converts density-independent pixels to pixels with the system display density. */
    public static float convertDpToPixel(float dp) {
        // This uses the system density with no init call; MPAndroidChart returns dp unchanged
        // until Utils.init has run.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Height of the text's bounding box in pixels. */
    public static int calcTextHeight(Paint paint, String text) {
        synchronized (TEXT_BOUNDS) {
            TEXT_BOUNDS.set(0, 0, 0, 0);
            paint.getTextBounds(text, 0, text.length(), TEXT_BOUNDS);
            return TEXT_BOUNDS.height();
        }
    }

    /** Advance width of the text in pixels. */
    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }
}
