/*
 * Contract for a user-entered key: its raw string and codes, whether its checksum holds, an
 * identifying hash and an activation count.
 */
package com.nornetec.arielle.license.model;

/**
 * A license key as entered by the user, split into its product code, type code and data.
 */
public interface LicenseKey {

    String getKeyString();

    String getTypeCode();

    String getProductCode();

    /**
     * @return true when the key's checksum is valid.
     */
    boolean isValid();

    String getSha512Base64Hash();

    String getTypeCodeWithoutNumber();

    int getOriginalActivationCount();
}
