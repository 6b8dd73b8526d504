/*
 * Drives a native workload from GLSurfaceView callbacks on the GL thread. onSurfaceCreated
 * serializes the activity settings to XML and creates the native player, and onSurfaceChanged
 * passes the surface size to native code. The first ten onDrawFrame calls only clear the screen.
 * After that, each call loops the native drawFrame until it returns false, then dumps a PNG once
 * player time reaches the next scheduled dump time. When the workload finishes or an exit is
 * requested, it tears down the native side and posts workloadFinished to the UI thread, while
 * tearDown and waitForTearDown share the object monitor so another thread can block until teardown
 * completes.
 */
package com.nornetec.booga.workload.view.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Environment;

import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.SettingsSerializer;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.booga.model.SortedFloatListSettingValue;
import com.nornetec.booga.workload.BaseNativeWorkloadActivity;
import com.nornetec.booga.workload.view.GL2WorkloadView;
import com.nornetec.flamenco.Flamenco;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderer wrapper for GL2 implementations of the {@link android.opengl.GLSurfaceView.Renderer}
 * interface.
 *
 */
public class GL2Renderer implements BaseWorkloadRenderer {

    private static final Logger log = LoggerFactory.getLogger(GL2Renderer.class);
    private static final ResultSerializer serializer = new JavaxDomResultXmlSerializerImpl();
    private final BaseNativeWorkloadActivity activity;
    private final GL2WorkloadView workloadView;
    /**
     * Set once by tearDown; from then on onDrawFrame only clears the screen.
     */
    private boolean exiting = false;
    /**
     * Set by waitForTearDown, or in the draw loop when the native side reports an error message;
     * the next onDrawFrame after warm-up then takes the exit path.
     */
    private volatile boolean exitRequested = false;
    /**
     * Condition waited on by waitForTearDown; set only after native teardown has returned.
     */
    private volatile boolean tearedDown = false;
    /**
     * Last surface size from onSurfaceChanged, used as the read-back size in dumpImage.
     */
    private int width = 0;
    private int height = 0;
    // Workload image dump
    private final LinkedList<Float> imageDumpTimes = new LinkedList<>();
    /**
     * Sequence number in dump file names, incremented per dump: image_0000.png, image_0001.png and
     * so on.
     */
    private int imageDumpCount = 0;
    /**
     * Counts blank warm-up frames up to 10 and then stays at 10.
     */
    private int frameNumber = 0;

    public GL2Renderer(GL2WorkloadView workloadView, BaseNativeWorkloadActivity workloadActivity) {
        log.debug("RendererWrapper constructor");
        this.workloadView = workloadView;
        this.activity = workloadActivity;


        // Dump times are loaded only when the license allows image dumps; otherwise the list stays
        // empty and dumpImage is never reached. onDrawFrame checks only the head, so it relies on
        // this list being in ascending order.
        if (Flamenco.licenseController().getLicenseInfo().isOptionAllowed(LicenseOption.IMAGE_DUMP_ALLOWED)) {
            // Read image dump times from settings
            imageDumpTimes.addAll(new SortedFloatListSettingValue(activity.getStringSetting(SettingType.IMAGE_DUMP_TIMES)).getList());
        }
    }


    @Override
    public void onDrawFrame(final GL10 gl) {

        // After teardown, keep clearing to black without calling into the native wrapper.
        if (exiting) {
            log.trace("onDrawFrame: exiting");
            clearScreen(gl);
            return;
        }

        // Calls 1 to 10 clear the screen without touching native code; the eleventh call is the
        // first to reach the player.
        if (frameNumber < 10) {
            frameNumber++;
            clearScreen(gl);
            return;
        }

        boolean workloadFinished = activity.getNativeWrapper().isWorkloadFinished();
        boolean drawIt = true;
        log.trace("onDrawFrame: finished:{}, exit req:{}", workloadFinished, exitRequested);
        if (workloadFinished || exitRequested) {
            // In offscreen mode, draw one last frame and then hold the GL thread for the remainder
            // of one second.
            if (activity.getBooleanSetting(SettingType.OFFSCREEN_MODE)) {
                // Draw one final frame, then wait one second
                activity.getNativeWrapper().drawFrame();
                long starttime = System.currentTimeMillis();
                // Loops so an interrupted sleep still waits out the full 1000 ms since starttime;
                // for example, if interrupted at 400 ms, the next sleep is 600 ms.
                while (starttime + 1000 > System.currentTimeMillis()) {
                    try {
                        Thread.sleep(1000 - (System.currentTimeMillis() - starttime));
                    } catch (InterruptedException e) {
                    }
                }

            }
            clearScreen(gl);
            // Sets exiting so later frames take the early return, and wakes any thread blocked in
            // waitForTearDown.
            tearDown();
            log.info("onDrawFrame: requesting workload finish.");

            // workloadFinished runs on the UI thread, not here on the GL thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GL2Renderer.this.activity.workloadFinished();
                }
            });
        }
        else {
            // One callback may render several native frames, because drawFrame is called until it
            // returns false.
            do {
                drawIt = activity.getNativeWrapper().drawFrame();

                // A non-null error message only flags the exit; this loop still runs until
                // drawFrame returns false, and the exit path runs on the next callback.
                String msg = activity.getNativeWrapper().getErrorMessage();
                if (msg != null) {
                    exitRequested = true;
                }
                activity.logFps();
            } while (drawIt);

            float currentPlayerTimeSeconds = activity.getNativeWrapper().getPlayerTime();

            // Workload image dump
            if ((imageDumpTimes.size() > 0) && (currentPlayerTimeSeconds >= imageDumpTimes.getFirst())) {
                imageDumpTimes.remove(0);
                dumpImage(gl);
            }

            // let the UI thread know it can process events now
            workloadView.setTouchEventsEnabled(true);

        }
    }


    @Override
    public void onSurfaceChanged(final GL10 gl, int width, int height) {
        log.debug("RendererWrapper onSurfaceChanged");
        // Stored for dumpImage, which reads back exactly this many pixels.
        this.width = width;
        this.height = height;
        activity.getNativeWrapper().setViewNativeResolution(width, height);
    }


    @Override
    public void onSurfaceCreated(final GL10 gl, EGLConfig config) {
        log.debug("RendererWrapper onSurfaceCreated");

        // Runs on every surface creation, so the settings are re-serialized and createPlayer is
        // called again each time onSurfaceCreated fires.
        String settingsString = XmlUtil.documentToString(SettingsSerializer.serializeSettings(XmlUtil.newDocument(), activity.getSettings()));
        log.debug("settings: {}", settingsString);
        activity.getNativeWrapper().createPlayer(settingsString);
    }


    /**
     * Only the first call tears down the native side, and later calls do nothing. Holding the
     * monitor lets notifyAll wake threads waiting in waitForTearDown.
     */
    public synchronized void tearDown() {
        if (!exiting) {
            log.debug("tearDown()");
            exiting = true;
            activity.getNativeWrapper().tearDown();
            tearedDown = true;
            log.debug("Teared down");
            this.notifyAll();
        }
    }


    /**
     * Flags the exit so the GL thread tears down on its next frame after warm-up, then blocks
     * until tearedDown is set. wait releases the monitor so tearDown can enter, and interrupts are
     * ignored and the wait repeated.
     */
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
     * Clears to transparent black; the color mask is enabled first because glClear only writes
     * unmasked channels.
     */
    private void clearScreen(GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glColorMask(true, true, true, true);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }


    private void dumpImage(GL10 gl) {
        // Dumps go to a fixed subdirectory of external storage.
        String dumpPathBase = Environment.getExternalStorageDirectory().getPath() + "/3DMarkAndroid/image_";
        String dumpPathExt = ".png";

        DecimalFormat formatter = new DecimalFormat("0000");

        // For example, the third dump (count 2) writes image_0002.png; the count advances even if
        // the write later fails.
        String dumpPath = dumpPathBase + formatter.format(imageDumpCount++) + dumpPathExt;

        //Clear GLError bits
        gl.glGetError();

        // Four bytes per RGBA pixel; for example, 1920x1080 needs 8,294,400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        // A GL error is only logged, and the dump still proceeds with whatever the buffer holds.
        int error = gl.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            log.error("Image dump: GLError " + Integer.toString(error));
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Copies the raw read-back bytes unchanged into the bitmap.
        bitmap.copyPixelsFromBuffer(buf);

        Matrix flipVertically = new Matrix();

        // glReadPixels returns rows bottom-up, so the image is flipped vertically to store it
        // top-down.
        flipVertically.preScale(1.0f, -1.0f);

        Bitmap posBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, flipVertically, false);

        try {
            FileOutputStream fos = new FileOutputStream(dumpPath);
            // PNG is lossless, so the quality argument has no effect. Write failures are logged
            // rather than thrown, so a failed dump does not stop the workload.
            posBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {    log.error("Image dump: Can't write to file " + dumpPath + ": " + e.getMessage()); }
        catch (IOException ex) {    log.error("Image dump: " + dumpPath + ": " + ex.getMessage()); }
    }
}
