/*
 * Maps a product to MOBILE when it is DM_ANDROID or DM_ANDROID_SLING_SHOT, and to DESKTOP for
 * every other product.
 */
package com.nornetec.arielle.model.types;

public enum ApiFamilyGroup {
    DESKTOP, MOBILE;

    ApiFamilyGroup getByProduct(Product product) {
        switch (product) {
            case DM_ANDROID:
            case DM_ANDROID_SLING_SHOT:

                return MOBILE;
            default:
                return DESKTOP;

        }
    }
}
