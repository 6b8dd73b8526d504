/*
 * Grid layout manager whose scrolling is switched off in both directions until it is enabled per
 * direction. Each direction's check combines its flag with the grid's own answer, so enabling the
 * axis the grid does not lay out along still gives no scrolling.
 */
package com.nornetec.flamenco.ui.components.recyclerview.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Layout manager for lists nested in scrolling content: scrolling is off in both directions
 * unless enabled, so the list lays out all its items and the outer view scrolls.
 */
public class DisableScrollLayoutManager extends GridLayoutManager {

    /**
     * Both flags start false, so a fresh manager never scrolls.
     */
    private boolean scrollVerticalEnabled = false;
    private boolean scrollHorizontalEnabled = false;

    /** A single-column (or single-row) list in this orientation. */
    public DisableScrollLayoutManager(Context context, int orientation) {
        // One span makes the grid a plain single-column or single-row list, not reversed.
        super(context, 1, orientation, false);
    }

    public DisableScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollVerticalEnabled(boolean enabled) {
        this.scrollVerticalEnabled = enabled;
    }

    public void setScrollHorizontalEnabled(boolean enabled) {
        this.scrollHorizontalEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollVerticalEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollHorizontalEnabled && super.canScrollHorizontally();
    }
}
