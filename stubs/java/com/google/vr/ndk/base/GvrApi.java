// Stand-in for Google VR NDK's GvrApi (the Google VR SDK is not served here): there is no native
// gvr_context behind it, so the native context handle is 0.
package com.google.vr.ndk.base;

public class GvrApi {

    GvrApi() {
    }

    /** Handle of the native gvr_context; 0 as the stand-in creates none. */
    public long getNativeGvrContext() {
        return 0L;
    }
}
