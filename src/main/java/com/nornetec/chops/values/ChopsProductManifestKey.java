/*
 * Immutable key for a product manifest, made of a Product and a Version, which maps the key to an
 * encoded string, manifest file name, folder and package file name. The string constructor reads
 * "product-<short name>-<version>" split on dashes. toEncodedValue writes the type name, the short
 * name and the file-name form of the version, joined by dashes. Equality, hashing and ordering use
 * only product and version, and minVersion and maxVersion give keys for the same product at the
 * Version extremes.
 */
package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.util.VersionNumberUtil;
import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.types.ChopsManifestKeyType;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

public final class ChopsProductManifestKey implements ChopsManifestKey<ChopsProductManifestKey>,
        Comparable<ChopsProductManifestKey> {

    /**
     * The private constructor sets the unknown product and an empty Version.
     */
    public static final ChopsProductManifestKey UNKNOWN = new ChopsProductManifestKey();

    private final Product product;

    private final Version version;

    /**
     * Constructor doing necessary preprocessing of the encoded value
     */
    @JsonCreator
    public ChopsProductManifestKey(final String encodedValue) {
        // Because the string is split on dashes, the version part cannot contain a dash itself. A
        // string with fewer than three parts makes iterator.next throw NoSuchElementException.
        final Iterator<String> iterator = Splitter.on("-").split(encodedValue).iterator();

        String potentialProduct = iterator.next();
        // The first part must be exactly "product", compared case-sensitively, before any other
        // part is read; "product-abc-1_2" gives the short name "abc" and the version part "1_2".
        if (!"product".equals(potentialProduct)) {
            throw new IllegalArgumentException(
                    "invalid input, reading non-product as product '" + potentialProduct + "'");
        }
        this.product = Product.parseShortName(iterator.next());
        this.version = new Version(
                VersionNumberUtil.normalizedVersionNumberFromFileName(iterator.next()));

        ImmutableSet.Builder<ChopsDlcKey> builder = ImmutableSet.builder();
        while (iterator.hasNext()) {
            String dlcEncodedKey = iterator.next();
            builder.add(new ChopsDlcKey(dlcEncodedKey));
        }
    }

    /**
     * Each copy constructor keeps one field of the source key and replaces the other, going
     * through the main constructor's null checks.
     */
    public ChopsProductManifestKey(final ChopsProductManifestKey copyKey, Version newVersion) {
        this(copyKey.product, newVersion);
    }

    public ChopsProductManifestKey(final ChopsProductManifestKey copyKey, Product newProduct) {
        this(newProduct, copyKey.getVersion());
    }

    public ChopsProductManifestKey(final ProductVersionKey key) {
        this(key.getProduct(), key.getVersion());
    }

    private ChopsProductManifestKey() {
        this.product = Product.UNKNOWN;
        this.version = new Version();
    }

    /**
     * Only null checks run here; unlike ChopsDlcKey, the version is not tested for validity.
     */
    public ChopsProductManifestKey(final Product product, final Version version) {
        Preconditions.checkNotNull(product);
        Preconditions.checkNotNull(version);
        this.product = product;
        this.version = version;
    }

    @Override
    @JsonIgnore
    public ChopsManifestKeyType getType() {
        return ChopsManifestKeyType.PRODUCT;
    }

    public Product getProduct() {
        return this.product;
    }

    public Version getVersion() {
        return this.version;
    }

    @Override

    @JsonIgnore
    public String toFolder() {
        // The folder is "manifests", the separator, the type's lower-case name, a dash and the
        // short name, so every version of a product shares one folder.
        return toProductFolderPrefix() + this.product.getShortName();
    }

    private String toProductFolderPrefix() {
        return "manifests" + ChopsConstants.FILE_SEPARATOR + getType().getLowerCaseName() + "-";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.product == null) ? 0 : this.product.hashCode());
        result = prime * result + ((this.version != null) ? this.version.hashCode() : 0);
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
        if (!(obj instanceof ChopsProductManifestKey)) {
            return false;
        }
        ChopsProductManifestKey other = (ChopsProductManifestKey) obj;
        if (this.product != other.product) {
            return false;
        }
        if (this.version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!this.version.equals(other.version)) {
            return false;
        }
        return true;
    }

    @Override
    public String toFileName() {
        // Appends ".manifest" to the encoded value, giving one file per product version inside the
        // product's folder.
        return toEncodedValue() + ".manifest";
    }

    @Override
    @JsonValue
    public String toEncodedValue() {
        return getType().getLowerCaseName() +
                "-" +
                product.getShortName() +
                "-" +
                VersionNumberUtil.normalizeVersionNumberToFileName(version.toString());
    }

    @Override
    public SpecialMode getSpecialMode() {
        return SpecialMode.NONE;
    }

    @Override
    public ChopsProductManifestKey parseEncoded(String encodedKey) {
        return new ChopsProductManifestKey(encodedKey);
    }

    @Override
    public String toString() {
        return "ChopsProductManifestKey [product=" + product + ", version=" + version + "]";
    }

    @Override
    public int compareTo(final ChopsProductManifestKey o) {
        // Sorts by product first and then by version, so keys of one product sit next to each
        // other in a sorted collection.
        return ComparisonChain.start().
                compare(this.product, o.product).
                compare(this.version, o.version).
                result();
    }

    public String getFilePackageName() {
        // Joins the product's own package name and the version's package string with a dash.
        return product.getFilePackageName() + "-" + getVersion().getPackageFileString();
    }

    @JsonIgnore
    public ChopsProductManifestKey minVersion() {
        // Pairs the same product with Version.min(); maxVersion below pairs it with Version.max().
        return new ChopsProductManifestKey(product, Version.min());
    }

    @JsonIgnore
    public ChopsProductManifestKey maxVersion() {
        return new ChopsProductManifestKey(product, Version.max());
    }
}
