/*
 * Runs a native workload from GLSurfaceView callbacks through a NativeWorkloadProvider, creating
 * the native player lazily on the GL thread at the first draw after ten blank warm-up frames. Each
 * later draw calls the native onIdle, services a pending invalidate through handleDrawEvent, logs
 * FPS and dumps a PNG once player time reaches the next scheduled dump time. Other threads steer
 * it through volatile flags: invalidate requests a native draw event, while quit and
 * waitForTearDown request an exit. The next draw turns an exit request into native teardown plus
 * workloadFinished posted to the UI thread, and subclasses can override FPS logging and player
 * creation or read and reset playerCreated.
 */
package com.nornetec.booga.workload.view.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.booga.model.SortedFloatListSettingValue;
import com.nornetec.booga.workload.NativeWorkloadProvider;
import com.nornetec.flamenco.Flamenco;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base renderer for GL3 rendering.
 *
 */
public class GL3Renderer implements BaseWorkloadRenderer, InvalidatableRenderer {

    private static final Logger log = LoggerFactory.getLogger(GL3Renderer.class);

    /**
     * Set once by tearDown; from then on onDrawFrame only clears the screen.
     */
    private boolean exiting = false;
    /**
     * Set only by quit and waitForTearDown, and checked in onDrawFrame after warm-up.
     */
    private volatile boolean exitRequested = false;
    /**
     * Set by invalidate from any thread and consumed by pumpPendingMessages.
     */
    private volatile boolean invalidateRequested = false;
    /**
     * Condition waited on by waitForTearDown; set only after native teardown has returned.
     */
    private volatile boolean tearedDown = false;
    /**
     * False until onCreateNativePlayer runs; resetting it through setPlayerCreated(false) makes
     * the next draw create the player again.
     */
    private volatile boolean playerCreated = false;
    /**
     * Last surface size from onSurfaceChanged, used as the read-back size in dumpImage.
     */
    private int width;
    private int height;
    // Workload image dump
    private final LinkedList<Float> imageDumpTimes = new LinkedList<Float>();
    /**
     * Sequence number in dump file names, for example image_0003.png for the fourth dump.
     */
    private int imageDumpCount = 0;
    /**
     * Volatile because resetFrameNumber may be called from a thread other than the GL thread.
     */
    private volatile int frameNumber = 0;
    protected final NativeWorkloadProvider nativeWorkload;

    public GL3Renderer(NativeWorkloadProvider nativeWorkload) {
        this.nativeWorkload = nativeWorkload;

        LicenseInfo licenseInfo = Flamenco.licenseController().getLicenseInfo();

        log.debug("using license: " + licenseInfo.toString());

        // Dump times are loaded only when the license allows image dumps; otherwise dumpImage is
        // never reached. onDrawFrame checks only the head, so it relies on ascending order.
        if (licenseInfo.isOptionAllowed(LicenseOption.IMAGE_DUMP_ALLOWED)) {
            // Read image dump times from settings
            imageDumpTimes.addAll(new SortedFloatListSettingValue(nativeWorkload.getStringSetting(SettingType.IMAGE_DUMP_TIMES)).getList());
            log.debug("handling {} image dump times", imageDumpTimes.size());
        }
    }


    @Override
    public void onSurfaceCreated(final GL10 gl, EGLConfig config) {
        log.debug("RendererWrapper onSurfaceCreated");
    }


    @Override
    public void onSurfaceChanged(final GL10 gl, int width, int height) {
        // Logs the GL version, renderer and vendor strings on each surface change.
        String version = gl.glGetString(GL10.GL_VERSION);
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        String vendor = gl.glGetString(GL10.GL_VENDOR);
        Log.d("GvrGL3Renderer", "GL_VERSION: " + version);
        Log.d("GvrGL3Renderer", "GL_RENDERER: " + renderer);
        Log.d("GvrGL3Renderer", "GL_VENDOR: " + vendor);

        this.width = width;
        this.height = height;
        nativeWorkload.getNativeWrapper().setViewNativeResolution(width, height);
        log.debug("Native resolution {}x{}", Integer.toString(width), Integer.toString(height));
    }


    @Override
    public void onDrawFrame(final GL10 gl) {

        // Every call starts with a clear, so frames that return early still show black.
        clearScreen(gl);

        // Use the full depth range.
        gl.glDepthRangef(0.0f, 1.0f);

        if (exiting) {
            clearScreen(gl);
            return;
        }

        // Draws 1 to 10 stay blank; resetFrameNumber restarts this count.
        if (frameNumber < 10) {
            log.debug("drawing empty frame");
            frameNumber++;
            clearScreen(gl);
            return;
        }

        // The exit is checked before player creation, so a quit during warm-up tears down without
        // createPlayer ever having been called.
        if (exitRequested) {
            clearScreen(gl);
            tearDown();
            nativeWorkload.getActivity().runOnUiThread(() -> {
                nativeWorkload.workloadFinished();
            });
            return;
        }

        // Creates the player lazily on the GL thread, at the first draw after warm-up.
        if (!playerCreated) {
            onCreateNativePlayer();
        }

        nativeWorkload.getNativeWrapper().onIdle();

        // Passes false because GLSurfaceView swaps buffers itself after onDrawFrame returns.
        pumpPendingMessages(false);

        onFpsLog();

        float currentPlayerTimeSeconds = nativeWorkload.getNativeWrapper().getPlayerTime();

        // Workload image dump
        if ((imageDumpTimes.size() > 0) && (currentPlayerTimeSeconds >= imageDumpTimes.getFirst())) {
            log.debug("dumping image at {}", currentPlayerTimeSeconds);
            imageDumpTimes.remove(0);
            dumpImage(gl);
        }
    }


    /**
     * Hook that subclasses can override; by default it forwards to the provider.
     */
    protected void onFpsLog() {
        nativeWorkload.logFps();
    }


    /**
     * Hook that subclasses can override; the flag is set only after createPlayer returns.
     */
    protected void onCreateNativePlayer() {
        String settingsString = nativeWorkload.getSettingsString();
        log.info("settings: {}", settingsString);
        nativeWorkload.getNativeWrapper().createPlayer(settingsString);
        playerCreated = true;
    }


    protected boolean isPlayerCreated() {
        return playerCreated;
    }


    protected void setPlayerCreated(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }


    private void clearScreen(GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glColorMask(true, true, true, true);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }


    /**
     * The next ten draws become blank warm-up frames again.
     */
    public void resetFrameNumber() {
        frameNumber = 0;
    }


    @Override
    public synchronized void tearDown() {
        if (!exiting) {
            log.debug("tearDown()");
            exiting = true;
            nativeWorkload.getNativeWrapper().tearDown();
            tearedDown = true;
            log.debug("Teared down");
            this.notifyAll();
        }
    }


    @Override
    public synchronized void waitForTearDown() {
        exitRequested = true;
        while (!tearedDown) {
            try {
                log.debug("Entering wait()");
                this.wait();
            } catch (InterruptedException e) {
            }
        }
    }


    /**
     * Does work only if invalidate was called since the last pump, so several invalidate calls
     * lead to one handleDrawEvent. Must run on a thread with the GL context current.
     */
    public void pumpPendingMessages(final boolean swapBuffers) {
        if (invalidateRequested) {
            nativeWorkload.getNativeWrapper().handleDrawEvent();
            invalidateRequested = false;
            if (swapBuffers) {
                // Present the drawn frame on the current surface right away.
                EGL10 egl = (EGL10) EGLContext.getEGL();
                // Swaps on whatever EGL display and draw surface are current on the calling
                // thread.
                egl.eglSwapBuffers(egl.eglGetCurrentDisplay(), egl.eglGetCurrentSurface(EGL10.EGL_DRAW));
            }
        }
    }


    public void quit() {
            // Only sets the flag; the exit itself runs on the next onDrawFrame after warm-up.
            exitRequested = true;
    }


    public void invalidate() {
        invalidateRequested = true;
    }


    private void dumpImage(GL10 gl) {
        String dumpPathBase = Environment.getExternalStorageDirectory().getPath() + "/3DMarkAndroid/image_";
        String dumpPathExt = ".png";

        DecimalFormat formatter = new DecimalFormat("0000");

        String dumpPath = dumpPathBase + formatter.format(imageDumpCount++) + dumpPathExt;

        //Clear GLError bits
        gl.glGetError();

        // Four bytes per RGBA pixel. glReadPixels returns rows bottom-up, so the bitmap below is
        // flipped vertically before the PNG is written.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        int error = gl.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            log.error("Image dump: GLError " + Integer.toString(error));
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buf);

        Matrix flipVertically = new Matrix();

        flipVertically.preScale(1.0f, -1.0f);

        Bitmap posBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, flipVertically, false);

        try {
            FileOutputStream fos = new FileOutputStream(dumpPath);
            posBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {    log.error("Image dump: Can't write to file " + dumpPath + ": " + e.getMessage()); }
        catch (IOException ex) {    log.error("Image dump: " + dumpPath + ": " + ex.getMessage()); }
    }
}
