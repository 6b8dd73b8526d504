/*
 * Parcelable option that supplies a localized label for its filter row and localized text for its
 * value.
 */
package com.nornetec.flamenco.model.devicelist;

import android.content.Context;
import android.os.Parcelable;

public interface BaseSortAndFilterEntry extends Parcelable {
    String getFilterLabelLocalized(Context context);

    String toStringLocalized(Context context);
}
