// Stand-in for TourGuide's ToolTip (the library is not served here): title and description shown
// next to the highlighted view.
package tourguide.tourguide;

/**
 * Only title and description here, whereas the library's ToolTip also sets colours and gravity.
 */
public class ToolTip {

    String mTitle;
    String mDescription;

    public ToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        mDescription = description;
        return this;
    }
}
