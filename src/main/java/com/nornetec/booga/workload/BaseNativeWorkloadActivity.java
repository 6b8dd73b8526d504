/*
 * Runs a subclass-supplied workload inside an Android activity. onCreate asks subclasses for the
 * native wrapper, built around the shared audio player, and for the rendering view. It then locks
 * orientation on certain Kindle models and shows the view with the screen kept on. Later lifecycle
 * callbacks pause audio, ask the native side to exit when finishing or leaving, tear down the
 * renderer before stopping, and end the process on destroy. Calls from outside reach the renderer
 * through quit, invalidate and pumpPendingMessages.
 */
package com.nornetec.booga.workload;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.booga.workload.view.BaseWorkloadView;
import com.nornetec.booga.workload.view.renderer.InvalidatableRenderer;
import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseNativeWorkloadActivity extends NativeWorkloadInterfaceActivity {

    private static final Logger logger = LoggerFactory.getLogger(BaseNativeWorkloadActivity.class);

    private static final String MANUFACTURER_AMAZON = "Amazon";
    private static final ImmutableList<String> MODELS_KINDLE = ImmutableList.of(
        "KFTT", "KFJWI", "KFJWA");

    private final MediaPlayerWrapper audioPlayer = new MediaPlayerWrapper();
    private NativeWrapperInterface nativeWrapper = null;
    private int oldOrientation;
    protected BaseWorkloadView glView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate");
        super.onCreate(savedInstanceState);

        // The wrapper is built around the same audioPlayer that onPause later pauses, so both
        // sides share one player.
        nativeWrapper = getNativeWrapper(audioPlayer);

        oldOrientation = this.getRequestedOrientation();

        lockOrientation();

        // Turn off the window's title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The title-bar request above must stay before setContentView, because Android rejects
        // window feature requests once content has been set.
        glView = getWorkloadView(this);
        setContentView(glView);
        glView.setKeepScreenOn(true);
    }

    protected abstract NativeWrapperInterface getNativeWrapper(MediaPlayerWrapper audio);
    protected abstract BaseWorkloadView getWorkloadView(BaseNativeWorkloadActivity activity);

    @Override
    protected void onPause()
    {
        logger.debug("onPause");
        super.onPause();

        // The player may not exist yet, so it is checked for null, and it is paused only while it
        // is actually playing.
        if (audioPlayer.getAudioPlayer() != null && audioPlayer.getAudioPlayer().isPlaying()) {
            audioPlayer.getAudioPlayer().pause();
        }

        // Exit is requested only when the activity is finishing, so an ordinary pause, such as
        // another window covering it, keeps the native side alive.
        if (isFinishing()) {
            nativeWrapper.requestExit();
        }

        glView.onPause();
    }

    @Override
    protected void onResume()
    {
        logger.debug("onResume, renderer: {}", glView.getRenderer().toString());

        glView.setVisibility(View.VISIBLE);
        glView.bringToFront();

        // Set keep screen on flag again when resuming.
        glView.setKeepScreenOn(true);

        super.onResume();

        glView.onResume();
    }

    @Override
    protected void onStop()
    {
        logger.debug("onStop");

        glView.setKeepScreenOn(false);

        // Tear down the renderer on its own thread and wait for it before stopping.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                glView.getRenderer().tearDown();
            }
        });
        // Blocks the UI thread until the queued tearDown has run on the renderer's thread, so the
        // renderer is released before super.onStop.
        glView.getRenderer().waitForTearDown();

        super.onStop();
    }

    @Override
    protected void onUserLeaveHint()
    {
        logger.debug("onUserLeaveHint");
        super.onUserLeaveHint();
        // Leaving through the home button requests native exit even when the activity is not
        // finishing.
        nativeWrapper.requestExit();
    }

    @Override
    protected void onDestroy()
    {
        logger.debug("onDestroy");
        super.onDestroy();
        // Ends the whole process after destroy, so no native state carries over into a later
        // launch.
        System.exit(0);
    }

    @Override
    public NativeWrapperInterface getNativeWrapper()
    {
        return nativeWrapper;
    }

    private void lockOrientation()
    {
        logger.info("lockOrientation");
        Display display = getWindowManager().getDefaultDisplay();
        int angle = display.getOrientation();

        // Only Kindle models get their orientation locked.
        if (MANUFACTURER_AMAZON.equals(android.os.Build.MANUFACTURER) && MODELS_KINDLE.contains(android.os.Build.MODEL)) {
            // On a matching Kindle, ROTATION_0 or ROTATION_90 requests reverse landscape, while
            // ROTATION_180 or ROTATION_270 requests landscape; other devices keep their requested
            // orientation.
            boolean reverse =
                    angle == Surface.ROTATION_0 || angle == Surface.ROTATION_90;
            if (reverse) {
                // Request reverse landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                // Request landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void startRunningWorkload() {
        super.startRunningWorkload();
        logger.info("startRunningWorkload");
        // Resumes the view again once the workload starts running.
        glView.onResume();
    }

    public void quit() {
        // The view's renderer must implement InvalidatableRenderer, or this cast throws
        // ClassCastException; the same holds in invalidate and pumpPendingMessages.
        InvalidatableRenderer renderer = ((InvalidatableRenderer)getWorkloadView(this).getRenderer());
        renderer.quit();
    }

    public void invalidate() {
        InvalidatableRenderer renderer = ((InvalidatableRenderer)getWorkloadView(this).getRenderer());
        renderer.invalidate();
    }
    
    public void pumpPendingMessages(boolean bAbort) {
        InvalidatableRenderer renderer = ((InvalidatableRenderer)getWorkloadView(this).getRenderer());
        // The abort flag is passed to the renderer unchanged.
        renderer.pumpPendingMessages(bAbort);
    }
}
