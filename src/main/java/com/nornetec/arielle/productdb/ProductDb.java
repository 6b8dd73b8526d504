/*
 * Keeps an in-memory map from ProductVersionKey to ProductDbEntry, filled through the
 * package-private getOrCreateEntry. The public get returns null for an unknown key. The map is a
 * plain HashMap with no synchronization.
 */
package com.nornetec.arielle.productdb;

import com.nornetec.arielle.model.types.ProductVersionKey;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;

public class ProductDb {

  HashMap<ProductVersionKey, ProductDbEntry> db = new HashMap<>();

  /**
   * The entry is created on first request, so repeated calls with the same key return the same
   * entry.
   */
  ProductDbEntry getOrCreateEntry(ProductVersionKey key) {
    if (!db.containsKey(key)) {
      db.put(key, new ProductDbEntry(key));
    }
    return db.get(key);
  }

  /**
   * Returns a snapshot, so later entries do not appear in the set.
   */
  ImmutableSet<ProductVersionKey> getKeys() {
    return ImmutableSet.copyOf(db.keySet());
  }

  public ProductDbEntry get(ProductVersionKey targetVersionKey) {
    return db.get(targetVersionKey);
  }
}
