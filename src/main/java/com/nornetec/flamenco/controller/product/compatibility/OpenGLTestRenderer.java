/*
 * Renderer that reads the OpenGL ES version, vendor and renderer strings as soon as the GL surface
 * is created. It writes them into the CPUIDSafe instance and passes the version and extension
 * strings to the activity, which then finishes. Drawing only sets a clear colour.
 */
package com.nornetec.flamenco.controller.product.compatibility;

import GALRALOR.CPUIDSafe;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GL test renderer
 */
public class OpenGLTestRenderer implements GLSurfaceView.Renderer {

    private static final Logger logger = LoggerFactory.getLogger(OpenGLTestRenderer.class);
    private final OpenGLTestActivity activity;
    private GL10 gl10 = null;

    public OpenGLTestRenderer(OpenGLTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        logger.debug("onSurfaceCreated");

        // Kept for getGl10, which returns null until the surface is created.
        gl10 = gl;

        CPUIDSafe ss = CPUIDSafe.getInstance();
        ss.m_szOpenGLVersion = gl.glGetString(GL10.GL_VERSION);
        ss.socinfos.m_szSystemGPUVendor = gl.glGetString(GL10.GL_VENDOR);
        ss.socinfos.m_szSystemGPURenderer = gl.glGetString(GL10.GL_RENDERER);

        activity.setData(gl.glGetString(GL10.GL_VERSION), gl.glGetString(GL10.GL_EXTENSIONS));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
    }

    public GL10 getGl10() {
        return gl10;
    }
}
