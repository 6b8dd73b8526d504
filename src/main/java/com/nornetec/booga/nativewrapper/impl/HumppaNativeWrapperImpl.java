/*
 * Concrete wrapper that only loads its own native library when the class initializes; the audio
 * player defaults to null, which disables audio.
 */
package com.nornetec.booga.nativewrapper.impl;

import android.app.Activity;

import com.nornetec.booga.workload.MediaPlayerWrapper;

public class HumppaNativeWrapperImpl extends AbstractNativeWrapperImpl {

	public HumppaNativeWrapperImpl(Activity activity) {
		this(activity, null);
	}

	public HumppaNativeWrapperImpl(Activity activity, MediaPlayerWrapper audioPlayer) {
		super(activity, audioPlayer);
	}

	static {
		System.loadLibrary("3dmark_humppa");
	}
}
