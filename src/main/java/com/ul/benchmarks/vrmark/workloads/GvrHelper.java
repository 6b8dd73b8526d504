/*
 * Sets up and runs the VR view of a GvrWorkloadActivity. The constructor applies the activity's
 * performance settings, binds a NativeWrapper to an OpenGL ES 3 renderer, initialises native code,
 * and installs a GLSurfaceView as the GvrLayout's presentation view. The activity forwards its
 * lifecycle calls here, and their order keeps the render thread and native code in step.
 * startRunningWorkload switches rendering on, and beforeFinish waits for the native player to be
 * torn down on the render thread.
 */
package com.ul.benchmarks.vrmark.workloads;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;

import com.google.vr.ndk.base.GvrLayout;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.booga.workload.view.renderer.GL3Renderer;
import com.nornetec.vrmandroid.NativeWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds and drives the view of a GvrWorkloadActivity: a GvrLayout presenting an OpenGL ES 3
 * surface whose renderer runs the native VR player, and the NativeWrapper bound to that renderer.
 * The surface renders only once the workload has been started.
 */
public class GvrHelper {

    private static final Logger log = LoggerFactory.getLogger(GvrHelper.class);

    private final GvrWorkloadActivity activity;
    private final GvrLayout gvrLayout;
    private final GLSurfaceView surfaceView;
    private final GvrGL3Renderer renderer;
    private final NativeWrapper nativeWrapper;

    public GvrHelper(GvrWorkloadActivity activity) {
        this.activity = activity;

        gvrLayout = new GvrLayout(activity);
        // Async reprojection has to be chosen before the presentation surface exists.
        if (activity.getBooleanSettingOrDefault(SettingType.ENABLE_ASYNC_REPROJECTION, false)) {
            log.info("async reprojection enabled: {}", gvrLayout.setAsyncReprojectionEnabled(true));
        }
        // Sustained performance mode exists only from API 24 (N), so older devices skip this
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.getBooleanSettingOrDefault(SettingType.SUSTAINED_PERFORMANCE_MODE, false)) {
            activity.getWindow().setSustainedPerformanceMode(true);
        }

        // The renderer is made first because the NativeWrapper is bound to it.
        renderer = new GvrGL3Renderer(activity);
        nativeWrapper = new NativeWrapper(activity, renderer);
        // Native code is initialised with the data and internal file folders before any surface or
        // player exists.
        nativeWrapper.nativeInit(nativeWrapper.getDataRootDirectory(), nativeWrapper.getInternalFilesDirectory());

        surfaceView = new GLSurfaceView(activity);
        surfaceView.setEGLContextClientVersion(3);
        // The native player keeps its GL objects across a pause.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(renderer);
        // No frames, and so no native player, until startRunningWorkload.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.setKeepScreenOn(true);

        gvrLayout.setPresentationView(surfaceView);
        activity.setContentView(gvrLayout);
    }

    public NativeWrapper getNativeWrapper() {
        return nativeWrapper;
    }

    public long getNativeGvrContext() {
        // Asks the layout's GvrApi on each call; the renderer passes this context when it creates
        // the native player.
        return gvrLayout.getGvrApi().getNativeGvrContext();
    }

    public void startRunningWorkload() {
        log.debug("startRunningWorkload()");
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void onResume() {
        // The render thread is still paused here, so native code is not drawing.
        nativeWrapper.nativeOnResume();
        // Resume order is native, then layout, then surface, so the render thread restarts last,
        // once native code and GVR are ready.
        gvrLayout.onResume();
        surfaceView.onResume();
    }

    public void onPause() {
        // Pause order is the reverse of onResume, so native code pauses only after drawing has
        // stopped.
        gvrLayout.onPause();
        // Returns once the render thread has paused.
        surfaceView.onPause();
        nativeWrapper.nativeOnPause();
    }

    public void onDestroy() {
        gvrLayout.shutdown();
    }

    /**
     * Tears the native player down on the render thread and waits for it; after a finished
     * workload it is already torn down and this returns at once.
     */
    public void beforeFinish() {
        // queueEvent runs tearDown on the GL thread, and waitForTearDown then blocks the calling
        // thread until it is done.
        surfaceView.queueEvent(renderer::tearDown);
        renderer.waitForTearDown();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplied on every focus gain so the VR view stays full screen; sticky immersive
            // mode lets a swipe show the bars briefly and then hides them again.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The GL3 renderer with the VR player: it is created with the activity as Android context, the
     * activity's class loader and asset manager, and the native GVR context.
     */
    private class GvrGL3Renderer extends GL3Renderer {

        GvrGL3Renderer(GvrWorkloadProvider workload) {
            super(workload);
        }

        @Override
        protected void onCreateNativePlayer() {
            // Logged at INFO, so it can also reach the rolling log file.
            String settingsString = nativeWorkload.getSettingsString();
            log.info("settings: {}", settingsString);
            nativeWrapper.nativeCreatePlayer(settingsString, activity, activity.getClassLoader(),
                    activity.getAssets(), getNativeGvrContext());
            // Set only after nativeCreatePlayer has returned.
            setPlayerCreated(true);
        }
    }
}
