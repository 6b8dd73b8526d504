/*
 * Common base for holders of a single device-info item; it limits the bound type to a
 * BaseDeviceInfo subtype and passes the container and layout straight to BaseVH.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.nornetec.flamenco.model.device.BaseDeviceInfo;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;

public abstract class BaseDeviceInfoVH<T extends BaseDeviceInfo> extends BaseVH<T> {
    BaseDeviceInfoVH(ViewGroup container, @LayoutRes int layoutRes) {
        super(container, layoutRes);
    }
}
