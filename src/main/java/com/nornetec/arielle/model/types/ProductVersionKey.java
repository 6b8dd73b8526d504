/*
 * Immutable key that pairs a Product with a normalised Version and compares by both. The
 * constructor copies the version so that a major number of 100 or more is stored reduced by 100,
 * making keys built from 105.x and 5.x equal.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Identifies a tool version.
 */
@Immutable
public class ProductVersionKey
{
  public static final ProductVersionKey UNKNOWN = new ProductVersionKey(Product.UNKNOWN, new Version());
  @Nonnull private final Product product;
  @Nonnull private final Version version;

  /**
   * Examples: major 105 is stored as 5, major 100 as 0, and 99 stays 99. Minor, build number and
   * micro are copied unchanged.
   */
  @JsonCreator
  public ProductVersionKey(@JsonProperty("product") @Nonnull Product product,
                           @JsonProperty("version") @Nonnull Version version)
  {
    this.product = product;

    // major versions of 100 and above are stored reduced by 100
    this.version = new Version(version.getMajor() < 100 ? version.getMajor() : version.getMajor() - 100, version.getMinor(), version.getBuildNumber(), version.getMicro());
  }

  @JsonIgnore
  public boolean isValid()
  {
    // Requires both a real product and a version that Version itself reports valid.
    return product != Product.UNKNOWN && version.isValid();
  }

  @Nonnull
  public Product getProduct()
  {
    return product;
  }

  @Nonnull
  public Version getVersion()
  {
    return version;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof ProductVersionKey))
      return false;

    ProductVersionKey that = (ProductVersionKey) o;

    if (product != that.product)
      return false;
    if (!version.equals(that.version))
      return false;

    return true;
  }

  /**
   * Combines the same two fields that equals compares, so equal keys hash alike.
   */
  @Override
  public int hashCode()
  {
    int result = product.hashCode();
    result = 31 * result + version.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return MoreObjects.toStringHelper(this)
        .addValue(product)
        .addValue(version)
        .toString();
  }
}
