/*
 * Concrete wrapper that loads its native library when the class initializes and passes an optional
 * audio player to the base class, null by default.
 */
package com.nornetec.booga.nativewrapper.impl;

import android.app.Activity;

import com.nornetec.booga.workload.MediaPlayerWrapper;

public class IceStormNativeWrapperImpl extends AbstractNativeWrapperImpl {

    public IceStormNativeWrapperImpl(Activity activity) {
        this(activity, null);
    }

    public IceStormNativeWrapperImpl(Activity activity, MediaPlayerWrapper audioPlayer) {
        super(activity, audioPlayer);
    }

    static {
        System.loadLibrary("3dmark");
    }

}
