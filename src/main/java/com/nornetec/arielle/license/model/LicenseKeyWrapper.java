/*
 * LicenseManagerImpl matches predefined licenses to the registered key by comparing these hashes.
 */
package com.nornetec.arielle.license.model;

/**
 * A key as a license info holds it: its license type and the hash that identifies it.
 */
public interface LicenseKeyWrapper {

    String getHashedKey();

    LicenseType getLicenseType();
}
