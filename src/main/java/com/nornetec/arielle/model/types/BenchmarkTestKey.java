/*
 * An immutable key that ties a Product, a Version and a TestAndPresetType together for use in
 * equals/hashCode-based lookups. Every constructor passes through the three-argument one, which
 * rejects nulls, so a built key always holds three non-null parts. getProductVersionKey reduces
 * the key back to just its product and version.
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.google.common.base.Preconditions;

public class BenchmarkTestKey {

    private final Product product;
    private final Version version;
    private final TestAndPresetType testAndPresetType;

    public BenchmarkTestKey(
        Product product,
        Version version
    ) {
        // A two-part key gets UnknownTestAndPresetType.UNKNOWN as its test type, so it only equals
        // other keys built with that same value.
        this(product, version, UnknownTestAndPresetType.UNKNOWN);
    }

    public BenchmarkTestKey(
        Product product,
        Version version,
        TestAndPresetType testAndPresetType
    ) {
        // checkNotNull throws NullPointerException during construction, so none of the three
        // fields is null once the object exists.
        this.product = Preconditions.checkNotNull(product);
        this.version = Preconditions.checkNotNull(version);
        this.testAndPresetType = Preconditions.checkNotNull(testAndPresetType);
    }

    public BenchmarkTestKey(ProductVersionKey productVersionKey, TestAndPresetType testAndPresetType) {
        // A null productVersionKey throws NullPointerException here, before the null checks in the
        // delegated constructor run.
        this(productVersionKey.getProduct(), productVersionKey.getVersion(), testAndPresetType);
    }

    public Product getProduct() {
        return this.product;
    }

    public Version getVersion() {
        return this.version;
    }

    public TestAndPresetType getTestAndPresetType() {
        return this.testAndPresetType;
    }

    @Override
    public String toString() {
        return "BenchmarkTestKey{" +
            "product=" + product +
            ", version=" + version +
            ", testAndPresetType=" + testAndPresetType +
            '}';
    }

    @SuppressWarnings({ "SimplifiableIfStatement", "RedundantIfStatement" })
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain BenchmarkTestKey.
        if (o == null || getClass() != o.getClass()) return false;

        BenchmarkTestKey that = (BenchmarkTestKey) o;

        // Product is compared by reference, while version and test type are compared with equals.
        if (product != that.product) return false;
        if (testAndPresetType != null ? !testAndPresetType.equals(that.testAndPresetType) : that.testAndPresetType != null)
            return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual multiplier of 31.
        int result = product != null ? product.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (testAndPresetType != null ? testAndPresetType.hashCode() : 0);
        return result;
    }

    public ProductVersionKey getProductVersionKey() {
        // Builds a new ProductVersionKey on every call and leaves out the test type.
        return new ProductVersionKey(product, version);
    }
}
