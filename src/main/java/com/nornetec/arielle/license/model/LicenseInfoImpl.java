/*
 * Binds a ParsedLicenseKey to the shared license fields of BaseLicenseInfo. Type, basic status and
 * product are read from that key on each call rather than stored. Equality and hashCode add the
 * key type and key string to the base fields, so two infos with equal fields but different keys
 * differ.
 */
package com.nornetec.arielle.license.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.nornetec.arielle.model.types.Product;

import java.util.Date;
import java.util.List;

/**
 * License info of a registered key (or of no key, which gives BASIC).
 */
public class LicenseInfoImpl extends BaseLicenseInfo<ParsedLicenseKey> {

    private final ParsedLicenseKey licenseKey;

    public LicenseInfoImpl(final ParsedLicenseKey licenseKey, String name, final Date validFrom, final Date validTo,
                           final List<LicenseOption> options) {
        super(name, validFrom, validTo, options);
        // The key must not be null: getLicenseType, isNotBasicLicense, getCurrentProduct, equals
        // and hashCode all call into it.
        this.licenseKey = licenseKey;
    }

    @Override
    public ParsedLicenseKey getLicenseKey() {
        return licenseKey;
    }

    @Override
    public LicenseType getLicenseType() {
        return licenseKey.getLicenseType();
    }

    @JsonIgnore
    @Override
    public boolean isNotBasicLicense() {
        return licenseKey.isNotBasic();
    }

    @JsonIgnore
    @Override
    public Product getCurrentProduct() {
        return licenseKey.getProduct();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("licenseKey", licenseKey)
                .add("name", getName())
                .add("endDate", getEndDate())
                .add("options", getOptions())
                .toString();
    }

    @Override public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        // This cast cannot fail, because the base equals returns false unless both objects have
        // the same class.
        final LicenseInfoImpl that = (LicenseInfoImpl) o;
        return Objects.equal(getLicenseType(), that.getLicenseType())
                && Objects.equal(licenseKey.getKeyString(), that.licenseKey.getKeyString());
    }

    @Override public int hashCode() {
        // Combines 31 times the base hash with the key type and key string, the same values equals
        // compares.
        return 31 * super.hashCode() + Objects.hashCode(getLicenseType(), licenseKey.getKeyString());
    }
}
