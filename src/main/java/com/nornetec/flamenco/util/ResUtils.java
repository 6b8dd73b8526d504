/*
 * Thin static wrappers over Context resources. Colors and drawables go through ContextCompat,
 * which picks the theme-aware call where the API level has it, and dimensions are converted to
 * pixels.
 */
package com.nornetec.flamenco.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups that work the same on every API level.
 */
public final class ResUtils {

    private ResUtils() {
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The dimension in whole pixels, rounded as for a size. */
    public static int getDimen(Context context, @DimenRes int dimenRes) {
        // getDimensionPixelSize rounds to a whole pixel and makes any nonzero size at least 1, so
        // 0.4px becomes 1.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
