/*
 * Key for a product's versions list, encoded as the type's lower-case name and the product's
 * lower-case name joined by a dash. Every product uses the same fixed "versions" folder. Jackson
 * builds it from a "product" property, not from the encoded string, and equality, hashing and
 * ordering depend only on the product.
 */
package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.chops.types.ChopsManifestKeyType;
import com.google.common.base.Splitter;

import java.util.Iterator;

public class ChopsVersionsKey implements ChopsManifestKey<ChopsVersionsKey> {

    private final Product product;

    /**
     * The no-argument form gives the unknown product.
     */
    public ChopsVersionsKey() {
        product = Product.UNKNOWN;
    }

    @JsonCreator
    public ChopsVersionsKey(@JsonProperty("product") Product product) {
        this.product = product;
    }

    public ChopsVersionsKey(String encodedKey) {
        final Iterator<String> iterator = Splitter.on("-").split(encodedKey).iterator();
        // Splitter always yields at least one part, so the first part is always checked against
        // the type's lower-case name, and a mismatch throws.
        if (iterator.hasNext() && !iterator.next().equals(getType().getLowerCaseName())) {
            throw new IllegalArgumentException("Key wrong format " + encodedKey);
        }
        // A key with no dash has no product part and is rejected. Parts after the second are
        // ignored, so a third dash-separated part never reaches the product parser.
        if (!iterator.hasNext()) {
            throw new IllegalArgumentException("Key wrong format " + encodedKey);
        }
        product = Product.parseProductByLowerCaseName(iterator.next());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getProduct() == null) ? 0 : getProduct().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChopsVersionsKey)) {
            return false;
        }
        ChopsVersionsKey other = (ChopsVersionsKey) obj;
        // Products are compared by reference, consistent with hashCode, which uses only the
        // product's hash.
        return getProduct() == other.getProduct();
    }

    @Override
    @JsonIgnore
    public ChopsManifestKeyType getType() {
        return ChopsManifestKeyType.VERSIONS;
    }

    public Product getProduct() {
        return this.product;
    }

    @Override
    public String toFileName() {
        return toEncodedValue() + ".manifest";
    }

    @Override
    public String toEncodedValue() {
        return getType().getLowerCaseName() + "-" + getProduct().getLowerCaseName();
    }

    @Override
    public String toString() {
        return "ChopsVersionsKey [product=" + product + "]";
    }

    @Override
    public SpecialMode getSpecialMode() {
        return SpecialMode.NONE;
    }

    @Override
    public ChopsVersionsKey parseEncoded(String encodedKey) {
        return new ChopsVersionsKey(encodedKey);
    }

    @Override
    public int compareTo(final ChopsVersionsKey o) {
        return product.compareTo(o.getProduct());
    }

    @Override
    public String toFolder() {
        // Every versions key maps to this one folder, so only toFileName tells the products apart
        // on disk.
        return "versions";
    }
}
