/*
 * Bridges an Android Activity to a native workload library: most interface calls forward straight
 * to JNI methods, while error text, the average FPS and audio playback are handled in Java. Each
 * shown subclass loads its native library in a static initializer. Audio goes through an optional
 * MediaPlayerWrapper, and with none set the audio calls do nothing. The license-key and data-root
 * lookups need a BaseNativeWorkloadActivity; the data-root lookup throws without one. quit,
 * invalidate and pumpPendingMessages throw unless a subclass overrides them.
 */
package com.nornetec.booga.nativewrapper.impl;

import android.app.Activity;
import android.util.Log;

import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.booga.workload.BaseNativeWorkloadActivity;
import com.nornetec.booga.workload.MediaPlayerWrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractNativeWrapperImpl implements NativeWrapperInterface {

	private static final Logger log = LoggerFactory.getLogger(AbstractNativeWrapperImpl.class);
	private static final String TAG = AbstractNativeWrapperImpl.class.getSimpleName();

	/**
	 * Optional; when null, loadAudio, seekAudio and playAudio do nothing.
	 */
	private final MediaPlayerWrapper audioPlayer;

	protected final Activity activity;
	private String errorMessage;
	/**
	 * Written only by setResult and returned by getAverageFps; it stays 0 until the first
	 * setResult call.
	 */
	private float averageFps;

	public AbstractNativeWrapperImpl(Activity activity, MediaPlayerWrapper audioPlayer) {
		this.activity = activity;
		this.audioPlayer = audioPlayer;
	}

	@Override
	public void setViewNativeResolution(int nativeWidth, int nativeHeight) {
		nativeSetViewNativeResolution(nativeWidth, nativeHeight);
	}

	@Override
	public void createPlayer(String workloadPath) {
		nativeCreatePlayer(workloadPath);
	}

	@Override
	public float getCurrentFps() {
		return nativeGetCurrentFps();
	}

	@Override
	public float getPlayerTime() {
		return nativeGetPlayerTime();
	}

	@Override
	public boolean tryFileLock() {
		return nativeTryFileLock();
	}

	@Override
	public void tearDown() {
		nativeTearDown();
	}

	@Override
	public String getResult() {
		return nativeGetResult();
	}

	@Override
	public boolean requestExit() {
		return nativeRequestExit();
	}

	@Override
	public void onIdle() {
		nativeOnIdle();
	}

	@Override
	public void handleDrawEvent() {
		nativeHandleDrawEvent();
	}

	/**
	 * Returns true only when the activity is a workload activity, the license key setting is
	 * non-empty and the native conversion yields a non-empty watermark; every other case returns
	 * false.
	 */
	@Override
	public boolean isBdpKey() {
		log.debug("isBdpKey");
		if (activity instanceof BaseNativeWorkloadActivity) {
			String key = ((BaseNativeWorkloadActivity)activity).getStringSetting(SettingType.LICENSE_KEY);
			if (StringUtils.isNotEmpty(key)) {
				String watermark = nativeLicenseKeyToWatermark(key);
				if (!watermark.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public float getAverageFps() {
		return averageFps;
	}

	@Override
	public boolean drawFrame() {
		return nativeDrawFrame();
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void runUnitTests() {
		nativeRunUnitItests();
	}

	@Override
	public void cue(float time) {
		nativeCue(time);
	}

	@Override
	public void play(boolean play) {
		nativePlay(play);
	}

	@Override
	public boolean isWorkloadFinished() {
		return nativeIsWorkloadFinished();
	}

	@Override
	public String getDataRootDirectory() {
		// Other activity types have no settings to read the path from, so the call fails with a
		// RuntimeException.
		if (!(activity instanceof BaseNativeWorkloadActivity)) throw new RuntimeException("Method getDataRootDirectory depends on BaseNativeWorkloadActivity.Have you instantiated the class with some other activity?");
		BaseNativeWorkloadActivity workloadActivity = (BaseNativeWorkloadActivity) activity;
		String dataRootPath = workloadActivity.getStringSetting(SettingType.DATA_ROOT_PATH);

		// A relative data root path is resolved against the external files directory.
		if (!dataRootPath.startsWith(File.separator)) {
			// Example: a setting of "data" becomes the external files directory path plus "/data",
			// while "/x/data" is kept unchanged.
			dataRootPath = workloadActivity.getExternalFilesDir(null).getAbsolutePath() + File.separator + dataRootPath;
		}
		log.debug("getDataRootDirectory: {}", dataRootPath);
		return dataRootPath;
	}

    /**
     * Returns the app-private internal storage path from Context.getFilesDir and logs it at debug
     * level.
     */
    public String getInternalFilesDirectory() {
        String path = activity.getFilesDir().getPath();
        log.debug("getInternalFilesDirectory: {}", path);
        return path;
    }

	/**
	 * Used by loadAudio to resolve relative audio paths.
	 */
	private String getExternalFilesDirectory() {
	    return activity.getExternalFilesDir(null).getAbsolutePath();
	}

	@Override
	public void loadAudio(String audioFile) {
	    // A bare file name with no slash is first prefixed with the data root setting; a name that
	    // contains any slash skips this step.
	    if (!audioFile.contains("/") && activity instanceof BaseNativeWorkloadActivity) {
	        BaseNativeWorkloadActivity workloadActivity = (BaseNativeWorkloadActivity) activity;
	        String dataRootPath = workloadActivity.getStringSetting(SettingType.DATA_ROOT_PATH);
	        audioFile = workloadActivity.getStringSetting(SettingType.DATA_ROOT_PATH) + "/" + audioFile;
	    }
        // Resets the existing media player or creates a new one, so each load starts from an idle
        // player that can accept setDataSource.
        if (audioPlayer != null) {
            if (audioPlayer.getAudioPlayer() != null) {
                audioPlayer.getAudioPlayer().reset();
            } else {
                audioPlayer.createAudioPlayer();
            }
            // A relative path is resolved under the external files directory; an absolute one is
            // used as is.
            String audioPath = audioFile.startsWith(File.separator) ? audioFile : getExternalFilesDirectory() + "/" + audioFile;
            FileInputStream fis = null;
            try {
                // The player receives the file descriptor rather than the path; prepare is
                // synchronous, so the audio is ready to start once loadAudio returns.
                fis = new FileInputStream(audioPath);
                FileDescriptor fd = fis.getFD();
                audioPlayer.getAudioPlayer().setDataSource(fd);
                audioPlayer.getAudioPlayer().prepare();
            } catch (IOException exception) {
                audioPlayer.resetAudioPlayer();
                log.error("Could not read {}", audioPath);
                log.error("IOException: {}", exception.getMessage());
            } finally {
                // The stream is closed whether or not loading succeeded; the descriptor is needed
                // only while setDataSource runs.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        log.error("IOException: {}", e.getMessage());
                    }
                }
            }
        }
	}

	@Override
    public void seekAudio(int positionMs) {
        // Does nothing until a player exists; the position is in milliseconds.
        if (audioPlayer != null && audioPlayer.getAudioPlayer() != null) {
            audioPlayer.getAudioPlayer().seekTo(positionMs);
        }
	}

	@Override
	public void playAudio(boolean play) {
	    if (audioPlayer != null && audioPlayer.getAudioPlayer() != null) {
	        // Starts only when not already playing and pauses only when playing, so repeated calls
	        // with the same flag have no further effect.
	        if (play && !audioPlayer.getAudioPlayer().isPlaying()) {
	            audioPlayer.getAudioPlayer().start();
	        }
	        if (!play && audioPlayer.getAudioPlayer().isPlaying()) {
	            audioPlayer.getAudioPlayer().pause();
	        }
	    }
	}

	@Override
	public void quit() {
	    // ArkanNativeWrapperImpl overrides this and the next two methods to call the activity; the
	    // other shown subclasses keep this throwing behaviour.
	    throw new RuntimeException("Not implemented");
	}

	@Override
    public void invalidate() {
        throw new RuntimeException("Not implemented");
    }

	@Override
    public void pumpPendingMessages() {
	    throw new RuntimeException("Not implemented");
    }

	@Override
	public void swapBuffers() {
		// Swaps the buffers of the EGL display and draw surface current on the calling thread, so
		// it must run on the thread that holds the GL context.
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay eglDisplay = egl.eglGetCurrentDisplay();
		EGLSurface eglSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
		egl.eglSwapBuffers(eglDisplay, eglSurface);
	}

	@Override
	public void setResult(float averageFps) {
		this.averageFps = averageFps;
	}

	@Override
	public void setWorkloadEvent(String workloadEvent) {
		// Workload events are only written to the Android debug log under this class's simple
		// name.
		Log.d(TAG, workloadEvent);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * JNI binds the native declarations below to the library loaded by the concrete subclass.
	 */
	protected native void nativeSetViewNativeResolution(int nativeWidth, int nativeHeight);

	protected native void nativeCreatePlayer(String workload);

	protected native boolean nativeDrawFrame();

	protected native String nativeGetResult();

	protected native float nativeGetCurrentFps();

	protected native void nativeRunUnitItests();

	protected native boolean nativeRequestExit();

	protected native String nativeLicenseKeyToWatermark(String bdpKey);

	protected native void nativeOnIdle();

	protected native void nativeHandleDrawEvent();

	protected native void nativeCue(float time);

	protected native void nativePlay(boolean play);

	protected native boolean nativeIsWorkloadFinished();

	protected native float nativeGetPlayerTime();

	protected native boolean nativeTryFileLock();

	protected native void nativeTearDown();

}
