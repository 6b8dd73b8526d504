package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.types.Product;

/**
 * Jackson mixin that serializes products by their enum name instead of their short name.
 */
public class ProductMixin {

  /**
   * Only the annotations matter here; Jackson copies them onto the Product methods with the same
   * signatures.
   */
  @JsonCreator
  public static Product valueOf(final String productStr) {
    return null;
  }

  @JsonIgnore
  public static Product parseShortName(String shortname) {
    return null;
  }

  /**
   * Writes the enum name so that valueOf can read it back on input.
   */
  @JsonValue
  public String name() {
    return null;
  }

  // Disable short name serialization
  @JsonValue(false)
  public String getShortName() {
    return null;
  }
}
