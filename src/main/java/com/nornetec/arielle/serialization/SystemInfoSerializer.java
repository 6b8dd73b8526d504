/*
 * Declares conversion of mobile system info to a string, and back from a string or from raw bytes,
 * where the byte variant may return null.
 */
package com.nornetec.arielle.serialization;

import com.nornetec.arielle.model.device.MobileSystemInfo;

import javax.annotation.CheckForNull;

public interface SystemInfoSerializer {

    @CheckForNull
    public MobileSystemInfo deserialize(byte[] bytes);

    public MobileSystemInfo deserialize(String string);

    public String serialize(MobileSystemInfo mobileSystemInfo);

}
