// Stand-in for MPAndroidChart's BarLineChartTouchListener (the library is not served here): drag
// to scroll a zoomed chart, pinch or double tap to zoom, tap (or drag on an unzoomed chart) to
// highlight, and the OnChartGestureListener callbacks for each gesture.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>>
        implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private boolean mResetLastPoint;
    private MotionEvent mLastEvent;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        mScaleDetector = new ScaleGestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        mLastEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            mDragging = false;
            mResetLastPoint = false;
            mLastX = event.getX();
            mLastY = event.getY();
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
        }
        mGestureDetector.onTouchEvent(event);
        if (mChart.isPinchZoomEnabled() || mChart.isScaleXEnabled() || mChart.isScaleYEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mResetLastPoint = true;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event, l);
                break;
            // Lifting only ends the gesture; the library also starts a decelerating scroll from
            // the lift velocity when drag deceleration is enabled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (l != null) {
                    l.onChartGestureEnd(event, mLastGesture);
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void onMove(MotionEvent event, OnChartGestureListener l) {
        if (event.getPointerCount() != 1 || mScaleDetector.isInProgress()) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        if (mResetLastPoint) {
            mLastX = x;
            mLastY = y;
            mResetLastPoint = false;
            return;
        }
        float dx = x - mLastX;
        float dy = y - mLastY;
        if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
            mDragging = true;
        }
        if (!mDragging) {
            return;
        }
        // Drag highlighting here runs even with dragging disabled; the library does it only when
        // dragging is enabled.
        if (mChart.isHighlightPerDragEnabled() && mChart.getViewPortHandler().isFullyZoomedOut()) {
            Highlight h = mChart.getHighlightByTouchPoint(x, y);
            if (h != null) {
                mChart.highlightValue(h);
            }
        } else if (mChart.isDragEnabled()) {
            mChart.getViewPortHandler().translate(dx, dy);
            mLastGesture = ChartGesture.DRAG;
            if (l != null) {
                l.onChartTranslate(event, dx, dy);
            }
            mChart.invalidate();
        }
        mLastX = x;
        mLastY = y;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Waits out the double-tap timeout; the library highlights sooner, from onSingleTapUp.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        if (mChart.isHighlightPerTapEnabled()) {
            Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
            Highlight[] current = mChart.getHighlighted();
            boolean same = h != null && current != null && current.length == 1 && h.equalTo(current[0]);
            mChart.highlightValue(same ? null : h);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        if (mChart.isDoubleTapToZoomEnabled() && mChart.getData() != null && mChart.getData().getEntryCount() > 0) {
            mChart.getViewPortHandler().zoom(mChart.isScaleXEnabled() ? DOUBLE_TAP_ZOOM : 1f,
                    mChart.isScaleYEnabled() ? DOUBLE_TAP_ZOOM : 1f, e.getX(), e.getY());
            mChart.invalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float fx;
        float fy;
        if (mChart.isPinchZoomEnabled()) {
            fx = detector.getScaleFactor();
            fy = fx;
            mLastGesture = ChartGesture.PINCH_ZOOM;
        } else {
            fx = detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
            fy = detector.getPreviousSpanY() > 0 ? detector.getCurrentSpanY() / detector.getPreviousSpanY() : 1f;
            mLastGesture = Math.abs(fx - 1f) >= Math.abs(fy - 1f) ? ChartGesture.X_ZOOM : ChartGesture.Y_ZOOM;
        }
        if (!mChart.isScaleXEnabled()) {
            fx = 1f;
        }
        if (!mChart.isScaleYEnabled()) {
            fy = 1f;
        }
        mChart.getViewPortHandler().zoom(fx, fy, detector.getFocusX(), detector.getFocusY());
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartScale(mLastEvent, fx, fy);
        }
        mChart.invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
