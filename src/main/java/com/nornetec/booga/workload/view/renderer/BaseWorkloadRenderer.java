/*
 * Extends the GLSurfaceView renderer contract with teardown and a blocking wait for teardown.
 */
package com.nornetec.booga.workload.view.renderer;

import android.opengl.GLSurfaceView;

public interface BaseWorkloadRenderer extends GLSurfaceView.Renderer {

    void tearDown();

    void waitForTearDown();
}
