/*
 * FrameLayout that keeps the current side in flipped and shows it by toggling the visibility of
 * its first two children. A flip squeezes the view horizontally to nothing, swaps the sides at
 * that instant and then expands it again, using the same ViewPropertyAnimator as the entrance
 * animation. A static counter shared by every FlipView staggers the entrance animations of views
 * that are attached one after another.
 */
package com.nornetec.flamenco.ui.components.flipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view with a front (its first child, e.g. the device image) and a rear (its second child, or
 * a check mark on the accent colour when it has none) that flips between them around the
 * vertical axis. A click flips it when enabled and tells the OnFlippingListener.
 * <p>
 * FlipViews shown right after resetLayoutAnimationDelay() scale in one after another.
 */
public class FlipView extends FrameLayout {

    public interface OnFlippingListener {
        void onFlipped(FlipView flipView, boolean isFlipped);
    }

    private static final long FLIP_HALF_DURATION_MS = 120;
    private static final long LAYOUT_ANIMATION_STEP_MS = 50;
    private static final long LAYOUT_ANIMATION_MAX_DELAY_MS = 500;
    private static final long LAYOUT_ANIMATION_DURATION_MS = 250;

    /**
     * Shared by all FlipViews: the start delay for the next view attached, which grows by 50 ms
     * with each view.
     */
    private static long layoutAnimationDelay = 0;

    private boolean flipped;
    /**
     * Set at the first attach, so a view plays its entrance animation once and not again when it
     * is reattached.
     */
    private boolean entranceDone;
    private OnFlippingListener onFlippingListener;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> flip(!flipped, true));
    }

    /** The next FlipViews shown start their entrance animation from no delay again. */
    public static void resetLayoutAnimationDelay() {
        layoutAnimationDelay = 0;
    }

    public void setOnFlippingListener(OnFlippingListener listener) {
        this.onFlippingListener = listener;
    }

    /** True while the rear is shown. */
    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Flips with animation to the rear (showRear) or the front; the listener is told only when
     * notifyListener is set. Nothing happens when that side is already shown.
     */
    public void flip(final boolean showRear, final boolean notifyListener) {
        if (showRear == flipped) {
            return;
        }
        // Set before the animation starts, so isFlipped reports the new side at once and the end
        // action shows whichever side was requested last.
        flipped = showRear;
        cancelAnimations();
        // The start delay is set back to 0 because the view's animator keeps the delay that the
        // entrance animation gave it. Each half lasts 120 ms, so a full flip takes 240 ms.
        animate().scaleX(0f).setStartDelay(0).setDuration(FLIP_HALF_DURATION_MS).withEndAction(() -> {
            showSide(flipped);
            animate().scaleX(1f).setStartDelay(0).setDuration(FLIP_HALF_DURATION_MS).start();
        }).start();
        // The listener is told when the flip starts, not when it ends.
        if (notifyListener && onFlippingListener != null) {
            onFlippingListener.onFlipped(this, showRear);
        }
    }

    /** Shows the rear (showRear) or the front at once, without animation or listener. */
    public void flipSilently(boolean showRear) {
        flipped = showRear;
        cancelAnimations();
        // scaleX is reset because a cancelled flip may have left the view squeezed.
        setScaleX(1f);
        showSide(showRear);
    }

    /** Stops a running flip or entrance animation, leaving the view at full height. */
    private void cancelAnimations() {
        animate().cancel();
        // An entrance animation cancelled midway would otherwise leave the view below its full
        // height; scaleX is left to the caller, since flip animates it anyway.
        setScaleY(1f);
    }

    private void showSide(boolean rear) {
        View front = getChildAt(0);
        View back = getChildAt(1);
        if (front != null) {
            // INVISIBLE rather than GONE keeps the hidden side in the layout, so the view keeps
            // the same size on both sides.
            front.setVisibility(rear ? INVISIBLE : VISIBLE);
        }
        if (back != null) {
            back.setVisibility(rear ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs when the children come from XML inflation; if there are fewer than two, the
        // generated check mark is added as the next child.
        if (getChildCount() < 2) {
            addView(createCheckMark(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        showSide(flipped);
    }

    private View createCheckMark() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = a.getColor(0, Color.GRAY);
        a.recycle();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accent);

        TextView check = new TextView(getContext());
        check.setBackground(circle);
        check.setGravity(Gravity.CENTER);
        check.setText("\u2713");
        check.setTextColor(Color.WHITE);
        check.setTypeface(Typeface.DEFAULT_BOLD);
        check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return check;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!entranceDone) {
            entranceDone = true;
            // With 50 ms steps and a 500 ms cap, the first ten views get delays from 0 to 450 ms;
            // later views, until resetLayoutAnimationDelay is called, appear at once without
            // scaling in. For example, the third view waits 100 ms.
            if (layoutAnimationDelay < LAYOUT_ANIMATION_MAX_DELAY_MS) {
                long delay = layoutAnimationDelay;
                layoutAnimationDelay += LAYOUT_ANIMATION_STEP_MS;
                setScaleX(0f);
                setScaleY(0f);
                animate().scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(LAYOUT_ANIMATION_DURATION_MS).start();
            }
        }
    }
}
