/*
 * GLSurfaceView that creates its own EGL context and attaches OpenGLTestRenderer. Building this
 * view therefore starts the GL thread, and that thread's first surface callback reports the driver
 * strings to the activity. The view acts as its own context factory and asks EGL for a client
 * version 2 context.
 */
package com.nornetec.flamenco.controller.product.compatibility;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View for OpenGL workload test
 */
public class OpenGLTestWorkloadView extends GLSurfaceView implements
        GLSurfaceView.EGLContextFactory {

    /**
     * Attribute key that is paired with GL_VERSION in the context attribute list.
     */
    public static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    public static int GL_VERSION = 2;
    private static final String TAG = "OpenGLTestWorkloadView";
    private static final Logger logger = LoggerFactory.getLogger(OpenGLTestWorkloadView.class);
    private final OpenGLTestActivity activity;
    private OpenGLTestRenderer renderer = null;
    private EGLContext eglContext = null;

    /**
     * Constructor.  Both context and activity are required to perform tests on start of view
     *
     * @param context  context to be used
     * @param activity activity to be hooked up
     */
    public OpenGLTestWorkloadView(Context context, OpenGLTestActivity activity) {
        super(context);
        this.activity = activity;

        // The factory and the client version must be set before setRenderer, because GLSurfaceView
        // rejects these calls once a renderer is attached.
        this.setEGLContextFactory(this);
        this.setEGLContextClientVersion(2);

        renderer = new OpenGLTestRenderer(activity);
        setRenderer(renderer);
    }

    public OpenGLTestRenderer getRenderer() {
        return renderer;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // Key-value pairs closed by EGL_NONE, made of the client-version key followed by
        // GL_VERSION, which is 2.
        int[] attrib_list = {
                OpenGLTestWorkloadView.EGL_CONTEXT_CLIENT_VERSION, GL_VERSION,
                EGL10.EGL_NONE
        };

        // Ask for ES2 context
        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

        // The outcome is only logged, and the context is returned either way.
        if (context == null) {
            logger.debug("Could not create context");
        } else {
            logger.debug("Was able to create context");
        }

        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    }

    public EGLContext getEglContext() {
        return eglContext;
    }
}
