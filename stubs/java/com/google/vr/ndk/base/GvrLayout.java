// Stand-in for Google VR NDK's GvrLayout (the Google VR SDK is not served here): a FrameLayout that
// shows the presentation view full size, with no distortion, no async reprojection and no VR
// display service behind it.
package com.google.vr.ndk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {

    private final GvrApi gvrApi;
    private View presentationView;

    public GvrLayout(Context context) {
        super(context);
        gvrApi = new GvrApi();
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }

    public void setPresentationView(View view) {
        if (presentationView != null) {
            removeView(presentationView);
        }
        presentationView = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Returns whether async reprojection is on; the stand-in has none, so always false. */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    // Head tracking and the VR display are not there to resume, pause or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void shutdown() {
    }
}
