/*
 * A GLSurfaceView for the OpenGL ES 3 workload that acts as its own EGL context factory, so that
 * it can request either a 3.0 or a 3.1 context. The constructor reads the GLES_VERSION setting
 * into minorVersion, then installs the factory and the renderer. createContext later uses that
 * minor version on the GL thread. Only the exact value "3.1" selects minor version 1.
 */
package com.nornetec.booga.workload.view;

import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.booga.workload.BaseNativeWorkloadActivity;
import com.nornetec.booga.workload.view.renderer.BaseWorkloadRenderer;
import com.nornetec.booga.workload.view.renderer.GL3Renderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view-class for the OpenGL ES 3 workload.
 */
public class GL3WorkloadView extends BaseWorkloadView {

    private static final Logger log = LoggerFactory.getLogger(GL3WorkloadView.class);

    private static String VERSION_30 = "3.0";
    private static String VERSION_31 = "3.1";
    /**
     * Used as keys in the attribute list built by createContext, each followed by its version
     * number.
     */
    private static int EGL_CONTEXT_MAJOR_VERSION_KHR = 0x3098;
    private static int EGL_CONTEXT_MINOR_VERSION_KHR = 0x30FB;

    private GL3Renderer renderer = null;
    /**
     * Stays 0 unless the setting is exactly "3.1"; null or any other string keeps 3.0.
     */
    private int minorVersion = 0; // 0 => 3.0

    public GL3WorkloadView(BaseNativeWorkloadActivity workloadActivity) {
        super(workloadActivity);

        setGlVersionFromSetting(workloadActivity.getStringSetting(SettingType.GLES_VERSION));

        // Both the factory and the client version must be set before setRenderer starts the GL
        // thread.
        setEGLContextFactory(this);
        setEGLContextClientVersion(3);

        renderer = new GL3Renderer(workloadActivity);
        setRenderer(renderer);
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        log.debug("Requesting OpenGL ES 3.{} context...", minorVersion);
        int[] contextAttributeList = {
            EGL_CONTEXT_MAJOR_VERSION_KHR, 3,
            EGL_CONTEXT_MINOR_VERSION_KHR, minorVersion,
            EGL10.EGL_NONE };
        // No shared context is passed, and the attributes request major version 3 with the chosen
        // minor version.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributeList);
    }

    @Override
    public BaseWorkloadRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    }

    private void setGlVersionFromSetting(String v) {
        if (v != null && v.equals(VERSION_31)) {
            // 1 => 3.1
            minorVersion = 0x0001;
        }
    }
}
