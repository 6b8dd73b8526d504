/*
 * Minimal LicenseKeyWrapper holding only a license type and an already hashed key string, with no
 * raw key and no product. Missing constructor arguments default to LicenseType.BASIC and an empty
 * hashed key.
 */
package com.nornetec.arielle.license.model;

public class PredefinedLicenseKey implements LicenseKeyWrapper {

    /**
     * Both fields are public and final: they can be read directly but not reassigned after
     * construction.
     */
    public final LicenseType licenseType;
    public final String hashedKey;

    public PredefinedLicenseKey() {
        this(LicenseType.BASIC, "");
    }

    public PredefinedLicenseKey(LicenseType licenseType) {
        this(licenseType, "");
    }

    public PredefinedLicenseKey(String hashedKey) {
        this(LicenseType.BASIC, hashedKey);
    }

    /**
     * Nothing is checked here, so either field may be null. equals and hashCode handle null for
     * both.
     */
    public PredefinedLicenseKey(LicenseType licenseType, String hashedKey) {
        this.licenseType = licenseType;
        this.hashedKey = hashedKey;
    }

    @Override public String getHashedKey() {
        return hashedKey;
    }

    @Override public LicenseType getLicenseType() {
        return licenseType;
    }

    @Override public String toString() {
        return "PredefinedLicenseKey{" +
                "licenseType=" + licenseType +
                ", hashedKey='" + hashedKey + '\'' +
                '}';
    }

    /**
     * Two keys are equal when they have the same type by identity and null-safely equal hashed
     * strings. The getClass check keeps subclasses from matching.
     */
    @Override public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PredefinedLicenseKey that = (PredefinedLicenseKey) o;

        if (licenseType != that.licenseType) {
            return false;
        }
        return hashedKey != null ? hashedKey.equals(that.hashedKey) : that.hashedKey == null;
    }

    @Override public int hashCode() {
        int result = licenseType != null ? licenseType.hashCode() : 0;
        result = 31 * result + (hashedKey != null ? hashedKey.hashCode() : 0);
        return result;
    }
}
