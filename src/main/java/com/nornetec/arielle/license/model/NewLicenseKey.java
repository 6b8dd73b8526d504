/*
 * Holds a product, a license type, a raw key and its hashed form, all final and all four used for
 * equality. The shorter constructors fill in Product.UNKNOWN, LicenseType.BASIC and
 * EMPTY_KEY_VALUE for both key strings. The product is left out of JSON output, and toString
 * leaves out the raw key.
 */
package com.nornetec.arielle.license.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.Product;

public class NewLicenseKey {

    private static final String EMPTY_KEY_VALUE = "";
    /**
     * Shared placeholder instance. It equals any NewLicenseKey made by the no-argument
     * constructor, because equality covers all four fields and both get the same defaults.
     */
    public static final NewLicenseKey EMPTY_LICENSE_KEY = new NewLicenseKey(Product.UNKNOWN, LicenseType.BASIC, EMPTY_KEY_VALUE, EMPTY_KEY_VALUE);

    private final Product product;
    private final LicenseType licenseType;
    private final String key;
    private final String hashedKey;
    
    public NewLicenseKey() {
        this(Product.UNKNOWN, LicenseType.BASIC, EMPTY_KEY_VALUE, EMPTY_KEY_VALUE);
    }

    public NewLicenseKey(Product product) {
        this(product, LicenseType.BASIC, EMPTY_KEY_VALUE, EMPTY_KEY_VALUE);
    }

    public NewLicenseKey(final Product product, final LicenseType licenseType, final String key, final String hashedKey) {
        this.product = product;
        this.licenseType = licenseType;
        this.key = key;
        this.hashedKey = hashedKey;
    }

    public String getHashedKey() {
        return hashedKey;
    }

    public String getKey() {
        return key;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    /**
     * Jackson skips this getter, so serialized output carries the license type and both key
     * strings but no product.
     */
    @JsonIgnore
    public Product getProduct() {
        return product;
    }

    @Override
    public String toString() {
        // Prints the hashed key but not the raw key. It calls name() on both enums, so licenseType
        // and product must be non-null, and the four-argument constructor does not check that.
        return "NewLicenseKey [hashedKey=" + hashedKey + ", licenseType=" + licenseType.name() + ", product=" + product.name() + "]";
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NewLicenseKey that = (NewLicenseKey) o;
        // String fields are compared null-safely and enum fields by identity. The getClass check
        // above means a subclass instance never equals a NewLicenseKey.
        if (hashedKey != null ? !hashedKey.equals(that.hashedKey) : that.hashedKey != null) {
            return false;
        }
        if (key != null ? !key.equals(that.key) : that.key != null) {
            return false;
        }
        if (licenseType != that.licenseType) {
            return false;
        }
        if (product != that.product) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Uses the same four fields as equals, so equal keys share a hash.
        int result = (product != null ? product.hashCode() : 0);
        result = 31 * result + (licenseType != null ? licenseType.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (hashedKey != null ? hashedKey.hashCode() : 0);
        return result;
    }
}
