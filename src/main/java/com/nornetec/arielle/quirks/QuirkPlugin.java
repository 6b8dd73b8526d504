/*
 * Contract for one in-place DOM rewrite; QuirksModeImpl sets the serializing context before each
 * handleQuirk call.
 */
package com.nornetec.arielle.quirks;

import com.nornetec.arielle.model.types.Product;

import org.w3c.dom.Document;

/**
 * Each plugin implements a quirk.
 */
public interface QuirkPlugin {

  void handleQuirk(Document document, Product product);

  void setSerializingContext(SerializingContext context);
}
