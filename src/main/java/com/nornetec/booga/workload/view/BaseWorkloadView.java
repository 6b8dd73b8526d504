package com.nornetec.booga.workload.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nornetec.booga.workload.view.renderer.BaseWorkloadRenderer;

/**
 * A base class for workload views. Handles getting access to the GL renderer.
 */
public abstract class BaseWorkloadView extends GLSurfaceView implements GLSurfaceView.EGLContextFactory {

    public BaseWorkloadView(Context context) {
        super(context);
    }

    public BaseWorkloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses return the renderer they passed to setRenderer.
     */
    public abstract BaseWorkloadRenderer getRenderer();
}
