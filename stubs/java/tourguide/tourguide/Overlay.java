// Stand-in for TourGuide's Overlay (the library is not served here): the dimming layer over the
// screen, with a rectangular or circular hole around the highlighted view; a tap outside the hole
// goes to the click listener.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

/**
 * Only the style and the click listener can be set here, unlike TourGuide's Overlay, which also
 * lets callers set the background colour.
 */
public class Overlay {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    Style mStyle = Style.CIRCLE;
    int mBackgroundColor = Color.parseColor("#99000000");
    View.OnClickListener mOnClickListener;

    public Overlay setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }
}
