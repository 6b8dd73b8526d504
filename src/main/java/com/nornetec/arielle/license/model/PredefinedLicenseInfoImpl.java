/*
 * Adds a predefined key to the name, validity dates and options kept by BaseLicenseInfo. The
 * license type and the basic-license check both come from the wrapped key. No product is stored,
 * so getCurrentProduct always throws, and JSON serialization skips it. Equality first applies the
 * base class's equality and then compares the key.
 */
package com.nornetec.arielle.license.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.Product;

import java.util.Date;
import java.util.List;

public class PredefinedLicenseInfoImpl extends BaseLicenseInfo<PredefinedLicenseKey> {

    /**
     * Shared BASIC key used by the no-argument constructor, so default instances all hold the same
     * key object.
     */
    private static final PredefinedLicenseKey EMPTY_LICENSE_KEY = new PredefinedLicenseKey(LicenseType.BASIC, "");

    private final PredefinedLicenseKey licenseKey;

    /**
     * The shorter constructors chain down to the five-argument one, defaulting the dates to
     * MIN_DATE and MAX_DATE and the options to BASIC_OPTIONS from the base class.
     */
    public PredefinedLicenseInfoImpl() {
        this(EMPTY_LICENSE_KEY, "", MIN_DATE, MAX_DATE, BASIC_OPTIONS);
    }

    public PredefinedLicenseInfoImpl(final PredefinedLicenseKey licenseKey, String name) {
        this(licenseKey, name, MIN_DATE, MAX_DATE, BASIC_OPTIONS);
    }

    public PredefinedLicenseInfoImpl(final PredefinedLicenseKey licenseKey, String name, final List<LicenseOption> options) {
        this(licenseKey, name, MIN_DATE, MAX_DATE, options);
    }

    public PredefinedLicenseInfoImpl(final PredefinedLicenseKey licenseKey, String name, final Date validFrom, final Date validTo, final List<LicenseOption> options) {
        super(name, validFrom, validTo, options);
        this.licenseKey = licenseKey;
    }

    @Override
    public boolean isNotBasicLicense() {
        // Uses equals on the key's type, so a key whose license type is null throws
        // NullPointerException here.
        return !licenseKey.getLicenseType().equals(LicenseType.BASIC);
    }

    @JsonIgnore
    @Override
    public Product getCurrentProduct() {
        // Callers must not ask this type for a product. The @JsonIgnore above keeps serialization
        // from reaching the exception.
        throw new RuntimeException("Does not support calling this method");
    }

    @JsonIgnore
    @Override
    public LicenseType getLicenseType() {
        return licenseKey.getLicenseType();
    }

    @Override
    public PredefinedLicenseKey getLicenseKey() {
        return licenseKey;
    }

    @Override
    public String toString() {
        // Prints only the key, not the name, dates or options held by the base class.
        return "LicenseInfoImpl{" +
                "licenseKey=" + licenseKey +
                '}';
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The order is the class check, then the base-class fields, then the key. Because getClass
        // is compared, subclasses never compare equal.
        if (!super.equals(o)) {
            return false;
        }
        final PredefinedLicenseInfoImpl that = (PredefinedLicenseInfoImpl) o;
        if (licenseKey != null ? !licenseKey.equals(that.licenseKey) : that.licenseKey != null) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Starts from the base class hash so it stays consistent with equals, which also defers to
        // the base class.
        int result = super.hashCode();
        result = 31 * result + (licenseKey != null ? licenseKey.hashCode() : 0);
        return result;
    }
}
