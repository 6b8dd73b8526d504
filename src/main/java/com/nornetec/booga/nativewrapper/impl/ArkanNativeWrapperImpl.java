/*
 * Wrapper for its own native library that also routes quit, invalidate and pumpPendingMessages to
 * the hosting BaseNativeWorkloadActivity instead of throwing.
 */
package com.nornetec.booga.nativewrapper.impl;

import android.app.Activity;

import com.nornetec.booga.workload.BaseNativeWorkloadActivity;
import com.nornetec.booga.workload.MediaPlayerWrapper;

public class ArkanNativeWrapperImpl extends AbstractNativeWrapperImpl {

	/**
	 * With no audio player, every audio call is a no-op.
	 */
	public ArkanNativeWrapperImpl(Activity activity) {
		this(activity, null);
	}

	public ArkanNativeWrapperImpl(Activity activity, MediaPlayerWrapper audioPlayer) {
		super(activity, audioPlayer);
	}

	static {
		// Runs once when the class is initialized, before any native method can be called.
		System.loadLibrary("3dmark_arkan");
	}

	@Override
	public void quit() {
	    ((BaseNativeWorkloadActivity)activity).quit();
	}

	@Override
	public void invalidate() {
	    ((BaseNativeWorkloadActivity)activity).invalidate();
	}

	@Override
	public void pumpPendingMessages() {
	    ((BaseNativeWorkloadActivity)activity).pumpPendingMessages(true);
	}
}
