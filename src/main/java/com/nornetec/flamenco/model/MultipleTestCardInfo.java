/*
 * Abstract card that covers several tests and has each subclass supply its test list. It parcels
 * nothing beyond the base card fields.
 */
package com.nornetec.flamenco.model;

import android.os.Parcel;
import android.support.annotation.StringRes;

import com.nornetec.arielle.model.types.TestAndPresetType;

import java.util.List;

public abstract class MultipleTestCardInfo extends BaseCardInfo {

    public MultipleTestCardInfo(@CardInfoType int cardInfoType, @StringRes int cardTitleRes) {
        super(cardInfoType, cardTitleRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, so a subclass appends its own after this call and reads them after
        // super(in).
        super.writeToParcel(dest, flags);
    }

    protected MultipleTestCardInfo(Parcel in) {
        super(in);
    }

    public abstract List<TestAndPresetType> getTestList();
}
