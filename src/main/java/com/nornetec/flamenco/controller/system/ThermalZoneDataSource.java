/*
 * Holds one thermal zone folder, its temp file, the numeric index used to order zones and the zone
 * label.
 */
package com.nornetec.flamenco.controller.system;

import android.support.annotation.NonNull;

import com.nornetec.arielle.util.StringUtils;

import java.io.File;

public class ThermalZoneDataSource {

    public final File folder;
    public final File tempFile;
    public final int index;
    public final String thermalZoneType;
    
    public ThermalZoneDataSource(@NonNull File folder, int index, String thermalZoneType) {
        this.folder = folder;
        this.tempFile = new File(folder, "temp");
        this.index = index;
        this.thermalZoneType = thermalZoneType;
    }
    
    public boolean isValid() {
        // True only when the label is non-empty and the index is zero or more.
        return !StringUtils.isEmptyOrNull(thermalZoneType) && index >= 0;
    }
}
