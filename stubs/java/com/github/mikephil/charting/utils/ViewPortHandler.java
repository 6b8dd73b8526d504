// Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here): holds the chart
// size, the content rectangle left after axis labels and legend, and the zoom/scroll state.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    /** Largest zoom factor per axis. */
    private static final float MAX_SCALE = 20f;

    private final RectF mContentRect = new RectF();
    private float mChartWidth = 0f;
    private float mChartHeight = 0f;

    // Zoom factors (>= 1) and scroll offsets (<= 0, in pixels from the unzoomed origin).
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;

    public void setChartDimens(float width, float height) {
        float offLeft = offsetLeft(), offTop = offsetTop(), offRight = offsetRight(), offBottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(offLeft, offTop, offRight, offBottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // The right and bottom edges are kept at or past the left and top ones, so offsets larger
        // than the chart give an empty rectangle instead of the inverted one MPAndroidChart would
        // set.
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTranslation();
    }

    public float offsetLeft() { return mContentRect.left; }
    public float offsetRight() { return mChartWidth - mContentRect.right; }
    public float offsetTop() { return mContentRect.top; }
    public float offsetBottom() { return mChartHeight - mContentRect.bottom; }

    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public RectF getContentRect() { return mContentRect; }

    public float getChartWidth() { return mChartWidth; }
    public float getChartHeight() { return mChartHeight; }

    public float getScaleX() { return mScaleX; }
    public float getScaleY() { return mScaleY; }
    public float getTransX() { return mTransX; }
    public float getTransY() { return mTransY; }

    public boolean isFullyZoomedOut() {
        return mScaleX <= 1f && mScaleY <= 1f;
    }

    /**
     * Zooms by the given factors, keeping the content point under (x, y) in place.
     */
    public void zoom(float factorX, float factorY, float x, float y) {
        // Zoom is capped at 20 per axis here, while MPAndroidChart's default maximum scale is
        // unbounded. This method also applies the zoom at once, whereas MPAndroidChart's zoom only
        // returns a new touch matrix for the caller to refresh.
        float newScaleX = clamp(mScaleX * factorX, 1f, MAX_SCALE);
        float newScaleY = clamp(mScaleY * factorY, 1f, MAX_SCALE);
        float fx = x - contentLeft();
        float fy = contentBottom() - y;
        mTransX = fx - (fx - mTransX) / mScaleX * newScaleX;
        mTransY = fy - (fy - mTransY) / mScaleY * newScaleY;
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        limitTranslation();
    }

    /** Scrolls the zoomed content by the given pixel distances (screen directions). */
    public void translate(float dx, float dy) {
        mTransX += dx;
        mTransY -= dy;
        limitTranslation();
    }

    private void limitTranslation() {
        mTransX = clamp(mTransX, -contentWidth() * (mScaleX - 1f), 0f);
        mTransY = clamp(mTransY, -contentHeight() * (mScaleY - 1f), 0f);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public boolean isInBoundsLeft(float x) { return mContentRect.left <= x + 1f; }
    public boolean isInBoundsRight(float x) { return x <= mContentRect.right + 1f; }
    public boolean isInBoundsTop(float y) { return mContentRect.top <= y + 1f; }
    public boolean isInBoundsBottom(float y) { return y <= mContentRect.bottom + 1f; }
    public boolean isInBoundsX(float x) { return isInBoundsLeft(x) && isInBoundsRight(x); }
    public boolean isInBoundsY(float y) { return isInBoundsTop(y) && isInBoundsBottom(y); }
    public boolean isInBounds(float x, float y) { return isInBoundsX(x) && isInBoundsY(y); }
}
