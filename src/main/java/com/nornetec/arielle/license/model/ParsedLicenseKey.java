/*
 * Pairs a product and license type with a parsed LicenseKey object. It serves LicenseKeyWrapper by
 * deriving the hashed key from the wrapped key on every call rather than storing it. Constructors
 * without a key fall back to the shared InvalidLicenseKey instance, so the key getters only meet
 * null when null is passed in explicitly. No equals or hashCode is defined, so instances compare
 * by identity.
 */
package com.nornetec.arielle.license.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.Product;
import com.google.common.annotations.VisibleForTesting;

public class ParsedLicenseKey implements LicenseKeyWrapper {

    public static final LicenseKey EMPTY_KEY_VALUE = InvalidLicenseKey.getInstance();
    public static final ParsedLicenseKey EMPTY_LICENSE_KEY = new ParsedLicenseKey(Product.UNKNOWN, LicenseType.BASIC, EMPTY_KEY_VALUE);

    private final Product product;
    private final LicenseType licenseType;
    private final LicenseKey key;


    @VisibleForTesting
    public ParsedLicenseKey() {
        this(Product.UNKNOWN);
    }

    public ParsedLicenseKey(Product product) {
        this(product, LicenseType.BASIC, EMPTY_KEY_VALUE);
    }

    public ParsedLicenseKey(final Product product, final LicenseType licenseType, final LicenseKey key) {
        this.product     = product;
        this.licenseType = licenseType;
        this.key         = key;
    }

    public LicenseKey getKey() {
        return key;
    }

    /**
     * Delegates to the wrapped key, so the hash is recomputed from that key each time.
     */
    @Override public String getHashedKey() {
        return key.getSha512Base64Hash();
    }

    public String getKeyString() {
        return key.getKeyString();
    }

    @Override public LicenseType getLicenseType() {
        return licenseType;
    }

    @JsonIgnore
    public Product getProduct() {
        return product;
    }

    /**
     * True for every license type except BASIC, including a null type.
     */
    public boolean isNotBasic() {
        return licenseType != LicenseType.BASIC;
    }

    @Override
    public String toString() {
        // Needs non-null licenseType and product because it calls name() on them.
        return "NewLicenseKey [hashedKey=" + key.getSha512Base64Hash() + ", licenseType=" + licenseType.name() + ", product=" + product.name() + "]";
    }
}
