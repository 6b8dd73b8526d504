/*
 * A stateless LicenseKey that answers every query with an empty string, zero or false. It holds no
 * state, so one shared instance serves all callers, and the private constructor keeps anyone else
 * from making another.
 */
package com.nornetec.arielle.license.model;

/**
 * Stands for "no key": every part is empty and the key is never valid.
 */
public final class InvalidLicenseKey implements LicenseKey {

    private static final String EMPTY = "";
    private static final InvalidLicenseKey INSTANCE = new InvalidLicenseKey();

    private InvalidLicenseKey() {
    }

    public static InvalidLicenseKey getInstance() {
        return INSTANCE;
    }

    @Override
    public String getKeyString() {
        return EMPTY;
    }

    @Override
    public String getTypeCode() {
        return EMPTY;
    }

    @Override
    public String getProductCode() {
        return EMPTY;
    }

    @Override
    public boolean isValid() {
        // Unconditionally false, so any check of a key's checksum refuses this key.
        return false;
    }

    /**
     * Empty, like the hashed key of the other empty license keys.
     */
    @Override
    public String getSha512Base64Hash() {
        return EMPTY;
    }

    @Override
    public String getTypeCodeWithoutNumber() {
        return EMPTY;
    }

    @Override
    public int getOriginalActivationCount() {
        return 0;
    }

    @Override
    public String toString() {
        return "InvalidLicenseKey";
    }
}
