/*
 * Runs a native VR workload inside an activity whose lifecycle callbacks and workload start are
 * forwarded to a GvrHelper created in onCreate, which also supplies the native wrapper and GVR
 * context handle. Settings are serialized as JSON, volume keys are consumed, and when the native
 * side delivers result bytes they are written to a temporary file.
 */
package com.ul.benchmarks.vrmark.workloads;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nornetec.booga.workload.NativeWorkloadInterfaceActivity;
import com.nornetec.booga.workload.helper.LegacyNativeWorkloadHelper;
import com.nornetec.booga.workload.helper.NewNativeWorkloadHelper;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.launcher.SettingSerializationStrategy;
import com.nornetec.vrmandroid.NativeWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GvrWorkloadActivity extends NativeWorkloadInterfaceActivity<NativeWrapper> implements  GvrWorkloadProvider {
    private static final Logger log = LoggerFactory.getLogger(GvrWorkloadActivity.class);

    /**
     * Assigned in onCreate; every forwarding method below dereferences it, so none of them may run
     * before onCreate.
     */
    private GvrHelper gvrHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate()");
        gvrHelper = new GvrHelper(this);
    }

    @Override
    protected LegacyNativeWorkloadHelper provideNativeWorkloadHelper() {
        return new NewNativeWorkloadHelper(this);
    }

    @Override
    public void startRunningWorkload() {
        super.startRunningWorkload();
        log.debug("startRunningWorkload()");
        // The base class starts first, then the helper.
        gvrHelper.startRunningWorkload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.debug("onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.debug("onResume()");
        gvrHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.debug("onPause()");
        gvrHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        log.debug("onStop()");
    }


    @Override
    protected void onDestroy() {
        // The helper is torn down before the base class destroys the activity, the reverse of the
        // other callbacks, which call super first.
        gvrHelper.onDestroy();
        super.onDestroy();
        log.debug("onDestroy()");
    }

    @Override
    public void finish() {
        log.debug("finish()");
        // The helper gets its turn before the base finish runs.
        gvrHelper.beforeFinish();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gvrHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow volume key presses.
        return event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || super.dispatchKeyEvent(event);
    }

    @Override
    public NativeWrapper getNativeWrapper() {
        return gvrHelper.getNativeWrapper();
    }

    @Override
    protected SettingSerializationStrategy getSettingsSerializationStrategy() {
        return SettingSerializationStrategy.SERIALIZE_TO_JSON;
    }

    @Override
    public long getNativeGvrContext() {
        return gvrHelper.getNativeGvrContext();
    }

    @Override
    protected void onWorkloadDestroy() {
    }

    @Override
    protected boolean shouldCheckWorkloadCancelledInOnStop() {
        return true;
    }

    @Override
    protected boolean lockTouchInteraction() {
        return false;
    }

    @Override
    protected void onResultAvailable(byte[] test_result_data) {
        // Marks a pending result with code -1 before the bytes are saved.
        PrefsUtils.setPendingResultCode(-1);

        // The fixed name means each result overwrites the previous temp file, since
        // FileOutputStream truncates by default.
        File tempFile = new File(Flamenco.systemCtrl().getTempResultsFolder(), "temp_result.bin");
        try(BufferedOutputStream tempFileOut = new BufferedOutputStream(new FileOutputStream(tempFile))) {
            tempFileOut.write(test_result_data);
            tempFileOut.flush();
        } catch (IOException e) {
            log.error("Error during writing temp result file", e);
        }
    }
}
