// Stand-in for TourGuide's Pointer (the library is not served here): when set, a dot
// is drawn at the centre of the highlighted view.
package tourguide.tourguide;

import android.graphics.Color;

/**
 * The colour is fixed at white here, whereas the library's Pointer has setColor.
 */
public class Pointer {

    int mColor = Color.WHITE;
}
