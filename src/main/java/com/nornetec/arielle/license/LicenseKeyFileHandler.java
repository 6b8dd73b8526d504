package com.nornetec.arielle.license;

import java.io.File;

public interface LicenseKeyFileHandler {

    /**
     * @return the file that the key is/will be stored in.
     */
    File getLicenseFile();

    /**
     * Should be used to read license keys.
     */
    String readLicenseKeyFile();

    @Deprecated
    String restoreKey();

    @Deprecated
    boolean storeKey(String key);
}
