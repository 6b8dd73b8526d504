/*
 * Converts an HTML string to styled text, calling the flag-taking fromHtml on API 24 and later and
 * the older one-argument overload below that.
 */
package com.nornetec.flamenco.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml with the legacy mode on every API level.
 */
public final class FHtml {

    private FHtml() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
