/*
 * Declares what a device list needs from whoever hosts it: whether devices may be added or
 * removed, and a result formatter for a given result.
 */
package com.nornetec.flamenco.ui.main.fragment.devicelist;

import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.flamenco.model.json.ResultJsonMinimal;

public interface DeviceListSelectionProvider {

    boolean isAddingDeviceEnabled();
    boolean isRemovingDeviceEnabled();

    ResultFormatterLocal getResultFormatter(ResultJsonMinimal resultJsonMinimal);
}
