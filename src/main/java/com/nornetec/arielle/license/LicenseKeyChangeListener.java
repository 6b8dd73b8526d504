/*
 * Callback that receives the new license key string when the key changes.
 */
package com.nornetec.arielle.license;

public interface LicenseKeyChangeListener {


    void keyChanged(String licenseKey);

}
