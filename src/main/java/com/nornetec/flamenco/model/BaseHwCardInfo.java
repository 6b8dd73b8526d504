/*
 * Card base that adds a list of per-device hardware data to the base card fields. Only the base
 * fields are parcelled; the device list is not written, so it is null after unparcelling.
 */
package com.nornetec.flamenco.model;

import android.os.Parcel;
import android.support.annotation.StringRes;

import java.util.List;

public abstract class BaseHwCardInfo extends BaseCardInfo {
    public List<? extends BaseSingleDeviceData> singleDeviceData;

    public BaseHwCardInfo(@CardInfoType int cardInfoType, @StringRes int cardTitleRes,
                          List<? extends BaseSingleDeviceData> singleDeviceData) {
        super(cardInfoType, cardTitleRes);
        this.singleDeviceData = singleDeviceData;
    }

    public List<? extends BaseSingleDeviceData> getSingleDeviceData() {
        return singleDeviceData;
    }

    protected BaseHwCardInfo(Parcel in) {
        super(in);
    }
}
