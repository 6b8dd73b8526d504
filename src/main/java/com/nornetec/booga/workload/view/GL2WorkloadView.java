/*
 * A GLSurfaceView that runs the OpenGL ES 2 workload through GL2Renderer and turns touch gestures
 * into calls on the activity's native wrapper. At construction it reads the MSAA, color-depth and
 * depth-buffer settings; if the license allows custom runs and any of them is non-zero, the view
 * becomes its own EGL config chooser. chooseConfig reads the same settings again and picks the
 * first config that matches them exactly. Touch handling is off until setTouchEventsEnabled(true).
 * Once enabled, onTouchEvent feeds the inner listener, which pauses on touch, resumes on release,
 * toggles a sticky pause with a second finger and pans with horizontal one-finger drags.
 */
package com.nornetec.booga.workload.view;

import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.booga.workload.BaseNativeWorkloadActivity;
import com.nornetec.booga.workload.view.renderer.BaseWorkloadRenderer;
import com.nornetec.booga.workload.view.renderer.GL2Renderer;
import com.nornetec.flamenco.Flamenco;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view-class for the OpenGL ES 2 workload.
 */
public class GL2WorkloadView extends BaseWorkloadView implements GLSurfaceView.EGLConfigChooser {

    private static final Logger logger = LoggerFactory.getLogger(GL2WorkloadView.class);

    // The GL ES 2 renderer
    private GL2Renderer renderer = null;

    // The workload activity, used when creating the renderer
    private BaseNativeWorkloadActivity workloadActivity = null;

    // The gesture detector to register for touch events
    private GestureDetector gestureDetector = null;

    /**
     * Keeps the pause toggle, the last pointer count and the last x position between touch events.
     */
    private WorkloadGestureListener gestureListener = null;

    /**
     * While false, onTouchEvent returns false and no gesture reaches the native wrapper.
     */
    private boolean touchEventsEnabled = false;

    public GL2WorkloadView(BaseNativeWorkloadActivity workloadActivity) {
        super(workloadActivity);
        this.workloadActivity = workloadActivity;

        // GLSurfaceView needs the client version and config chooser set before setRenderer, which
        // is why setRenderer comes after them.
        setEGLContextClientVersion(2);

        renderer = new GL2Renderer(this, workloadActivity);

        // A value of 0 for any of these settings means no preference for that attribute.
        int chosenEglSamplesSetting = workloadActivity.getIntegerSetting(SettingType.EGL_MSAA);
        int chosenEglBufferSizeSetting = workloadActivity.getIntegerSetting(SettingType.EGL_COLOR_BPP);
        int chosenEglDepthSizeSetting = workloadActivity.getIntegerSetting(SettingType.EGL_DEPTH_BPP);

        // Use the custom config chooser only when custom runs are allowed and a specific config
        // is requested; otherwise the default config is used.
        if (Flamenco.licenseController().getLicenseInfo().isCustomRunAllowed() &&
                      (chosenEglSamplesSetting != 0
                    || chosenEglDepthSizeSetting != 0
                    || chosenEglBufferSizeSetting != 0) ) {
            // The view itself is the chooser, so chooseConfig runs later on the GL thread.
            setEGLConfigChooser(this);
        }

        setRenderer(renderer);

        requestFocus();
        setFocusableInTouchMode(true);

        // Initialize the gesture listener
        gestureListener = new WorkloadGestureListener();
        gestureDetector = new GestureDetector(workloadActivity, gestureListener);
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        // Read again here because this runs on the GL thread after construction.
        int chosenEglSamplesSetting = workloadActivity.getIntegerSetting(SettingType.EGL_MSAA);
        int chosenEglBufferSizeSetting = workloadActivity.getIntegerSetting(SettingType.EGL_COLOR_BPP);
        int chosenEglDepthSizeSetting = workloadActivity.getIntegerSetting(SettingType.EGL_DEPTH_BPP);

        EGLConfig configToUse = null;

        logger.debug("Looking for EGL config with EGL_SAMPLES " + Integer.toString(chosenEglSamplesSetting) +
                    "; EGL_BUFFER_SIZE " + Integer.toString(chosenEglBufferSizeSetting) +
                    "; EGL_DEPTH_SIZE " + Integer.toString(chosenEglDepthSizeSetting));

        // Key and value pairs ended by EGL_NONE; EGL treats these sizes as minimums, so the
        // returned configs can be larger than requested and are filtered below.
        int configsAttributes[] = new int[] {
                EGL10.EGL_BUFFER_SIZE, chosenEglBufferSizeSetting,
                EGL10.EGL_DEPTH_SIZE, chosenEglDepthSizeSetting,
                EGL10.EGL_SAMPLES, chosenEglSamplesSetting,
                EGL10.EGL_NONE
        };

        int numEglConfigs[] = new int[1];
        // The first call passes no array and only fills in how many configs match.
        egl.eglChooseConfig(display, configsAttributes, null, 0, numEglConfigs);

        logger.debug("Got " + Integer.toString(numEglConfigs[0]) + " EGL configs:");

        // With no candidates at all, the exception is thrown on the GL thread instead of returning
        // a config.
        if (numEglConfigs[0] == 0)
            throw new IllegalArgumentException("No EGL config found for given parameters.");

        EGLConfig[] eglConfigs = new EGLConfig[numEglConfigs[0]];
        // The second call fills an array sized by the first count.
        egl.eglChooseConfig(display, configsAttributes, eglConfigs, numEglConfigs[0], numEglConfigs);

        // Logs every candidate so the exact-match step below can be followed in the debug log.
        for(EGLConfig eglConfig: eglConfigs) {
            int sBuffer[] = new int[1];
            int cBuffer[] = new int[1];
            int dBuffer[] = new int[1];
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_SAMPLES, sBuffer);
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_BUFFER_SIZE, cBuffer);
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_DEPTH_SIZE, dBuffer);

            logger.debug("Config: EGL_SAMPLES " + Integer.toString(sBuffer[0]) +
                         "; EGL_BUFFER_SIZE " + Integer.toString(cBuffer[0]) +
                         "; EGL_DEPTH_SIZE " + Integer.toString(dBuffer[0]));
        }

        for(EGLConfig eglConfig: eglConfigs) {
            int sBuffer[] = new int[1];
            int cBuffer[] = new int[1];
            int dBuffer[] = new int[1];
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_SAMPLES, sBuffer);
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_BUFFER_SIZE, cBuffer);
            egl.eglGetConfigAttrib(display, eglConfig, EGL10.EGL_DEPTH_SIZE, dBuffer);

            // Each non-zero setting must match exactly, and a zero setting accepts any value. With
            // samples 4, buffer 0 and depth 24, a config with 4, 32 and 24 is taken, but one with
            // depth 32 is skipped.
            if ((chosenEglSamplesSetting == 0 || sBuffer[0] == chosenEglSamplesSetting) &&
                (chosenEglBufferSizeSetting == 0 ||
                                cBuffer[0] == chosenEglBufferSizeSetting) &&
                (chosenEglDepthSizeSetting == 0 ||
                                dBuffer[0] == chosenEglDepthSizeSetting)) {

                logger.debug("Choosing config: EGL_SAMPLES " + Integer.toString(sBuffer[0]) +
                        "; EGL_BUFFER_SIZE " + Integer.toString(cBuffer[0]) +
                        "; EGL_DEPTH_SIZE " + Integer.toString(dBuffer[0]));

                // The first exact match in EGL's returned order wins.
                configToUse = eglConfig;

                break;
            }
        }

        // Null when candidates exist but none matches every non-zero setting exactly.
        return configToUse;
    }


    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        return null;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {

    }

    @Override
    public BaseWorkloadRenderer getRenderer() {
        return renderer;
    }

    public void setTouchEventsEnabled(boolean enabled) {
        this.touchEventsEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEventsEnabled) {
            return false;
        }

        // Runs before the up and move handling, so the pause toggle already reflects this event's
        // pointer count.
        gestureListener.updatePointerCount(e);

        // Update the state when the finger is lifted; the gesture detector does not emit this.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            gestureListener.onUp(e);
        }

        // Detect move events
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            gestureListener.onMove(e);
        }

        // Trigger gesture detector methods, see WorkloadGestureListener
        return gestureDetector.onTouchEvent(e);
    }

    class WorkloadGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean paused = false;
        private int previousPointerCount = 0;
        private float previousX = 0;
        private boolean handling = false;

        /**
         * Playback is paused on every first touch; only a one-finger touch records the starting x
         * for panning.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Pause rendering on touch
            GL2WorkloadView.this.workloadActivity.getNativeWrapper().play(false);

            if (e.getPointerCount() == 1) {
                // Start tracking the touch position
                previousX = e.getX();
            }

            // Return true to indicate that the event was handled
            handling = true;
            return true;
        }

        /**
         * Playback resumes only if the two-finger toggle is off and one pointer lifts. The return
         * value reports whether an onDown was seen, and the flag is then cleared.
         */
        public boolean onUp(MotionEvent e) {
            // Resume rendering only if touch is not intended for panning
            if (!paused &&  e.getPointerCount() == 1) {
                GL2WorkloadView.this.workloadActivity.getNativeWrapper().play(true);
            }

            boolean retval = handling;
            handling = false;

            return retval;
        }

        /**
         * Toggles only when the count goes from exactly 1 to more. A one-finger touch followed by
         * a second finger sets paused, and the next such sequence clears it.
         */
        public void updatePointerCount(MotionEvent e) {

            // Two fingers down, toggle pause
            if (previousPointerCount == 1 && e.getPointerCount() > 1) {
                paused = !paused;
            }

            previousPointerCount = e.getPointerCount();
        }

        // Single finger scroll is tracked here instead of through onScroll
        public void onMove(MotionEvent e) {
            // Pan workload
            if (e.getPointerCount() == 1) {
                // The drag is scaled by 5 before being passed to cue: a 50-pixel move to the right
                // sends 10.0. previousX moves only when there was a change.
                float deltaX = e.getX() - previousX;
                if (deltaX != 0) {
                    GL2WorkloadView.this.workloadActivity.getNativeWrapper().cue(deltaX / 5.0f);
                    previousX = e.getX();
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false leaves one-finger panning to onMove.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    }
}
