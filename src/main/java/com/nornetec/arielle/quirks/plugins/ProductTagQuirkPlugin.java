/*
 * Ensures a full benchmark document carries a product element holding the short name of the
 * Product the quirk is run for. Documents whose root is not benchmark are skipped. An existing
 * product element is kept as is, even if its text differs from the given product.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds a missing <product> element holding the product's short name.
 */
@QuirkConfig({Product.DM_ANDROID, Product.PCMARK_8, Product.DM, Product.DM_11, Product.VRMARK, Product.PCMARK_10})
public class ProductTagQuirkPlugin extends AbstractQuirkPlugin {

  private static final Logger log = LoggerFactory.getLogger(ProductTagQuirkPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {
    if (!XmlUtil.isRootElement(doc, "benchmark")) {
      // Not BenchmarkRunElement
      log.debug("XML Quirk: <{}>, not full xml, product node not required", "product");
      return;
    }
    log.debug("XML Quirk: <{}>", "product");
    Element benchmark = XmlUtil.getRootElement(doc, "benchmark");
    Element productDOM = XmlUtil.findSingleChildElement(benchmark, "product");
    // The element is only created when absent, so repeated runs append nothing further.
    if (productDOM == null) {
      productDOM = doc.createElement("product");
      productDOM.setTextContent(product.getShortName());
      benchmark.appendChild(productDOM);
      log.debug("XML Quirk: <{}> created with value {}", "product", product.getShortName());
    } else {
      log.debug("XML Quirk: <{}> - Did nothing", "product");
    }
  }
}
