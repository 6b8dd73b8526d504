/*
 * Draws a faint full-circle track with an accent-coloured arc on top, inside the largest square
 * that fits within the padding. Two ValueAnimators drive the drawing: one moves progress toward a
 * new target, and the other loops spinAngle from 0 to 360 while the view is indeterminate. Each
 * update stores its value and calls invalidate, and onDraw reads the stored fields. Spinning runs
 * only while the view is attached, so attach and detach start and stop it.
 */
package com.nornetec.flamenco.ui.components.circularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top with a progress of 0 to 100, or, when indeterminate,
 * shows a spinning arc. The colour is the theme's accent colour.
 */
public class CircularProgressView extends View {

    private static final float MAX_PROGRESS = 100f;
    private static final float STROKE_DP = 3f;
    private static final long PROGRESS_ANIM_MS = 300;
    private static final long SPIN_PERIOD_MS = 1000;
    /**
     * Length in degrees of the spinning arc, a quarter of the ring.
     */
    private static final float INDETERMINATE_SWEEP = 90f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float progress;
    private boolean indeterminate;
    private float spinAngle;
    private ValueAnimator progressAnimator;
    private ValueAnimator spinAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads colorAccent from the context's theme and falls back to dark gray when the theme
        // does not define it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        // 3 dp in pixels; at density 2 the stroke is 6 px.
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{trackPaint, arcPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        arcPaint.setColor(color);
        // Same colour as the arc at alpha 0x33, which is about 20 % opacity.
        trackPaint.setColor(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Animates the ring from the current to the new progress (0 to 100). */
    public void setProgressAnimated(float newProgress) {
        // Cancelling first keeps two animators from writing progress at once. The new animator
        // starts from the value last drawn, so an interrupted animation carries on from where it
        // stopped.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Clamps to the range 0 to 100: 130 becomes 100 and -5 becomes 0.
        float target = Math.max(0f, Math.min(MAX_PROGRESS, newProgress));
        progressAnimator = ValueAnimator.ofFloat(progress, target);
        progressAnimator.setDuration(PROGRESS_ANIM_MS);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    public void setIndeterminate(boolean indeterminate) {
        if (this.indeterminate == indeterminate) {
            return;
        }
        this.indeterminate = indeterminate;
        // If the view is not attached yet, onAttachedToWindow starts the spin later; turning the
        // mode off always stops a running spin.
        if (indeterminate && isAttachedToWindow()) {
            startSpinning();
        } else {
            stopSpinning();
        }
        invalidate();
    }

    private void startSpinning() {
        // Stops any existing spin animator first, so repeated starts never leave two of them
        // running.
        stopSpinning();
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(SPIN_PERIOD_MS);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addUpdateListener(animation -> {
            spinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpinning() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indeterminate) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels both animators so they stop invalidating a detached view; progress keeps the
        // value it had reached at that moment.
        stopSpinning();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width, because a stroke is drawn centred on its path and would otherwise
        // be cut off at the view's edges.
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Example: a 100 by 60 px view with no padding and a 6 px stroke gives size 60, left 20,
        // top 0, and bounds (23, 3, 77, 57).
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        if (indeterminate) {
            // Android arc angles start at 3 o'clock and grow clockwise, so subtracting 90 moves
            // the start to 12 o'clock; a progress of 25 sweeps 90 degrees.
            canvas.drawArc(bounds, spinAngle - 90f, INDETERMINATE_SWEEP, false, arcPaint);
        } else if (progress > 0f) {
            canvas.drawArc(bounds, -90f, 360f * progress / MAX_PROGRESS, false, arcPaint);
        }
    }
}
