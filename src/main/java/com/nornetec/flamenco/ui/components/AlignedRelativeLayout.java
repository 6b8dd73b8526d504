/*
 * RelativeLayout that behaves like its parent, except that each getBaseline call writes the
 * baseline computed by RelativeLayout to the debug log before returning it unchanged, so baseline
 * alignment against siblings can be traced.
 */
package com.nornetec.flamenco.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class AlignedRelativeLayout extends RelativeLayout {


    private static final String TAG = "AlignedRelativeLayout";

    public AlignedRelativeLayout(Context context) {
        super(context);
    }

    public AlignedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBaseline() {
        int baseline = super.getBaseline();
        Log.d(TAG,"getBaseline: " + baseline);
        return baseline;
    }
}
