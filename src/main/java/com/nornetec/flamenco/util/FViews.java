/*
 * Static helpers that change views directly. All visibility changes funnel into the three-argument
 * visib, which cancels any running animation and then either sets the state at once or fades over
 * 200 ms. The size, margin and padding helpers rewrite one field and reassign it, so the view is
 * laid out again. beginDelayedAutoTransition animates the next layout change of a container.
 */
package com.nornetec.flamenco.util;

import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.flamenco.util.impl.TransitionListenerAdapter;

/**
 * Small helpers for view visibility, size, margins and padding. Null views are skipped, so
 * callers can pass optional views found by id.
 */
public final class FViews {

    /**
     * Length of each fade-in and fade-out, in milliseconds.
     */
    private static final long FADE_DURATION_MS = 200;

    private FViews() {
    }

    public static void show(View... views) {
        visib(true, false, views);
    }

    public static void show(boolean animate, View... views) {
        visib(true, animate, views);
    }

    public static void hide(View... views) {
        visib(false, false, views);
    }

    public static void hide(boolean animate, View... views) {
        visib(false, animate, views);
    }

    /** Makes the views invisible while they keep their place in the layout. */
    public static void invis(View... views) {
        for (View v : views) {
            if (v != null) {
                // Cancelling first stops a running fade-out, so its end action cannot set the view
                // gone after it was made invisible.
                v.animate().cancel();
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Visible or gone, without animation. */
    public static void visib(boolean visible, View... views) {
        visib(visible, false, views);
    }

    public static void visib(View view, boolean visible, boolean animate) {
        visib(visible, animate, view);
    }

    /**
     * Visible or gone. With animate the views fade in from transparent, or fade out and are set
     * gone at the end of the fade.
     */
    public static void visib(boolean visible, boolean animate, View... views) {
        for (final View v : views) {
            if (v == null) {
                continue;
            }
            // Cancelling first drops a pending fade and its end action; otherwise a fade-out
            // started earlier could hide a view that this call shows.
            v.animate().cancel();
            if (!animate) {
                // Alpha is reset to 1 because a cancelled fade may have left the view partly
                // transparent.
                v.setAlpha(1f);
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else if (visible) {
                // A view that is already visible fades from its current alpha instead of jumping
                // to 0, so an interrupted fade-out reverses smoothly.
                if (v.getVisibility() != View.VISIBLE) {
                    v.setAlpha(0f);
                    v.setVisibility(View.VISIBLE);
                }
                v.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
            } else if (v.getVisibility() == View.VISIBLE) {
                // The view is set gone only at the end, so it keeps its space during the fade;
                // alpha goes back to 1 so that a later show without animation is opaque.
                v.animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction(() -> {
                    v.setVisibility(View.GONE);
                    v.setAlpha(1f);
                }).start();
            } else {
                // The view is already invisible or gone, so there is nothing to fade and it
                // becomes gone at once.
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void setHeight(View view, int height) {
        // Needs the view to already have layout params; setLayoutParams then requests a new layout
        // with the new height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setMarginTop(View view, int margin) {
        // The cast requires the view's layout params to be MarginLayoutParams, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = margin;
        view.setLayoutParams(lp);
    }

    public static void setMarginRight(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.rightMargin = margin;
        view.setLayoutParams(lp);
    }

    public static void setPaddingTop(View view, int padding) {
        // Only the top padding changes; the other three sides are read back and passed unchanged.
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    /**
     * Animates the next layout change of sceneRoot with an AutoTransition. The trigger view (the
     * clicked one, which changes itself) is left out of the transition; onEnd runs when it ends.
     */
    public static void beginDelayedAutoTransition(ViewGroup sceneRoot, View trigger, final Runnable onEnd) {
        AutoTransition transition = new AutoTransition();
        if (trigger != null) {
            // excludeTarget with true removes the trigger view from the transition's targets, so
            // it is not animated.
            transition.excludeTarget(trigger, true);
        }
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition t) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        // Must be called before the layout change: the transition captures the current state now
        // and animates to the state after the next layout pass.
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }
}
