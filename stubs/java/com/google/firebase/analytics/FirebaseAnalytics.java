// Stand-in for Firebase Analytics' FirebaseAnalytics (the library is not served here, and nothing
// is sent anywhere): it keeps the collection switch and writes screens and events to the log.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FirebaseAnalytics {

    private static final Logger log = LoggerFactory.getLogger(FirebaseAnalytics.class);

    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            log.debug("screen {} ({})", screenName,
                    screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        }
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // Events only reach the debug log here; Firebase Analytics checks event names and
            // parameters and queues valid events for upload.
            log.debug("event {} {}", name, params);
        }
    }
}
