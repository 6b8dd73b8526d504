// Stand-in for jorgecastilloprz's FABProgressCircle (the served 1.01 lacks the called show(int)):
// a FrameLayout around a floating action button that draws a spinning progress arc around its
// child while shown.
package com.github.jorgecastilloprz;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class FABProgressCircle extends FrameLayout {

    private static final long ROTATION_MS = 1000;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final Runnable mShowRunnable = this::startSpinning;
    private ValueAnimator mAnimator;
    private float mRotation = 0f;
    private boolean mShown = false;

    public FABProgressCircle(Context context) {
        this(context, null);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to FrameLayout. The arc's 4dp width and color are fixed here, unlike the
     * library's view, which reads its own arc attributes from the layout.
     */
    public FABProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClipChildren(false);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
        mArcPaint.setColor(Color.rgb(0, 150, 136));
    }

    /** Shows the spinning arc after the given delay in milliseconds (0 shows it at once). */
    public void show(int delayMillis) {
        removeCallbacks(mShowRunnable);
        if (delayMillis <= 0) {
            startSpinning();
        } else {
            postDelayed(mShowRunnable, delayMillis);
        }
    }

    /** Hides the arc (and drops a show still waiting for its delay). */
    public void hide() {
        removeCallbacks(mShowRunnable);
        mShown = false;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    private void startSpinning() {
        if (mShown) {
            return;
        }
        mShown = true;
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(ROTATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mRotation = (Float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mShowRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mShown = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShown || getChildCount() == 0) {
            return;
        }
        View fab = getChildAt(0);
        float half = mArcPaint.getStrokeWidth() / 2f;
        mArcBounds.set(fab.getLeft() + half, fab.getTop() + half, fab.getRight() - half, fab.getBottom() - half);
        canvas.drawArc(mArcBounds, mRotation - 90f, 270f, false, mArcPaint);
    }
}
