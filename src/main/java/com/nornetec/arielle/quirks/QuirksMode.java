/*
 * Entry point applying quirk rewrites to a document; in QuirksModeImpl the two-argument form uses
 * the CLIENT context.
 */
package com.nornetec.arielle.quirks;

import com.nornetec.arielle.model.types.Product;

import org.w3c.dom.Document;

public interface QuirksMode {

  void handleQuirks(Document document, Product product);

  void handleQuirks(Document document, Product product, SerializingContext context);
}
