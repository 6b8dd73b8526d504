/*
 * Frame layout that builds its only child in code, an indeterminate ProgressBar, and centres it,
 * so it needs no layout resource. show() hands the visibility change to FViews.visib.
 */
package com.nornetec.flamenco.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nornetec.flamenco.util.FViews;

/**
 * A centred indeterminate progress spinner that fills its place in the layout while content
 * loads.
 */
public class LoadingView extends FrameLayout {

    /**
     * The shorter constructors chain into the three-argument one, so the spinner is added whether
     * the view is made in code or inflated from XML.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows (visible) or hides (gone) the loading view, fading when animate is set.
     */
    public void show(boolean show, boolean animate) {
        FViews.visib(show, animate, this);
    }
}
