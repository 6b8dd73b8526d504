/*
 * Bridges the Java workload layer and the native vrmark_mobile library. A static block loads the
 * native libraries once, when the class is initialised, and each native method here is bound to
 * code in those libraries. The Java overrides answer the base class by resolving directories from
 * the activity and the workload's settings. They also forward invalidate, message pumping and quit
 * to the renderer given at construction.
 */
package com.nornetec.vrmandroid;

import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.booga.nativewrapper.impl.AbstractNativeWrapperImpl;
import com.nornetec.booga.workload.NativeWorkloadProvider;
import com.nornetec.booga.workload.view.renderer.InvalidatableRenderer;

/**
 * Wrapper class that calls native code in the vrmark_mobile shared library.
 */
public class NativeWrapper extends AbstractNativeWrapperImpl {

    private final NativeWorkloadProvider workload;
    private final InvalidatableRenderer renderer;

    static {
        // Google VR libraries are loaded before vrmark_mobile.
        System.loadLibrary("gvr");
        System.loadLibrary("gvr_audio");

        System.loadLibrary("vrmark_mobile");
    }

    public NativeWrapper(NativeWorkloadProvider workload, InvalidatableRenderer renderer) {
        // The workload's activity goes to the base class, and the directory methods below read it
        // back through the inherited activity field.
        super(workload.getActivity(), null);
        this.workload = workload;
        this.renderer = renderer;
    }

    @Override
    public String getDataRootDirectory() {
        // Fails fast when no activity was supplied, because both directory lookups below
        // dereference it.
        if (this.activity == null) {
            throw new RuntimeException("Method getDataRootDirectory depends on BaseNativeWorkloadActivity." +
                    "Have you instantiated the class with some other activity?");
        }

        // The data root must be configured in the workload's settings, and a missing entry is an
        // error rather than a default.
        Setting setting = workload.getSetting(SettingType.DATA_ROOT_PATH);
        if (setting == null) {
            throw new IllegalArgumentException("Missing data root directory in settings");
        }

        // A leading slash marks an absolute path, returned unchanged. Any other value is resolved
        // under the app's external files directory, so "data" becomes the external files path
        // followed by "/data".
        String dataRootPath = setting.getStringValue();
        // Interpreting string as an absolute path.
        if (dataRootPath.startsWith("/")) {
            return dataRootPath;
        }
        // Interpreting string as relative path.
        else {
            // Prefixing the external files directory to the relative path.
            return activity.getExternalFilesDir(null).getAbsolutePath() + "/" + dataRootPath;
        }
    }

    @Override
    public String getInternalFilesDirectory() {
        return activity.getFilesDir().getPath();
    }

    @Override
    public void invalidate() {
        renderer.invalidate();
    }

    @Override
    public void pumpPendingMessages() {
        renderer.pumpPendingMessages(true);
    }

    @Override
    public void quit() {
        renderer.quit();
    }

    /**
     * Player creation without native handles is disabled, so callers must use the native
     * nativeCreatePlayer overload that takes handles and a native context.
     */
    @Override
    public void createPlayer(String settings) {
        throw new UnsupportedOperationException("not supported - call nativeCreatePlayer(String var1, Object var2, long var3)");
    }

    @Override
    protected void nativeCreatePlayer(String s) {
        // Overrides the base class's single-argument native hook so that it cannot reach the
        // library.
        throw new UnsupportedOperationException("not supported - call nativeCreatePlayer(String var1, Object var2, long var3)");
    }

    public native void nativeCreatePlayer(String playerSettings, Object firstHandle, Object secondHandle, Object thirdHandle, long nativeContext);

    public native void nativeInit(String dataRootDirectory, String internalFilesDirectory);

    public native void nativeOnResume();

    public native void nativeOnPause();

    @Override
    public native void nativeCue(float time);

    @Override
    public native void nativeSetViewNativeResolution(int width, int height);

    @Override
    public native void nativeRunUnitItests();

    @Override
    public native String nativeGetResult();

    @Override
    public native boolean nativeDrawFrame();

    @Override
    public native String nativeLicenseKeyToWatermark(String licenseKey);

    @Override
    public native void nativePlay(boolean play);

    @Override
    public native boolean nativeRequestExit();

    @Override
    public native boolean nativeIsWorkloadFinished();

    @Override
    public native boolean nativeTryFileLock();

    @Override
    public native void nativeTearDown();

    @Override
    public native void nativeHandleDrawEvent();

    @Override
    public native void nativeOnIdle();

    @Override
    public native float nativeGetCurrentFps();

    @Override
    public native float nativeGetPlayerTime();
}
