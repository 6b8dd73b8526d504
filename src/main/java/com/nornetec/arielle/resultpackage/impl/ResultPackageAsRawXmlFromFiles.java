/*
 * Parses a raw-files source into DOM documents lazily and keeps them until evictCaches is called.
 * Each method that touches the cache is synchronized on the instance, so filling and clearing the
 * cache cannot interleave. The product comes from the constructor, or else is looked up once in
 * the Arielle XML.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawFiles;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawXml;
import com.nornetec.arielle.util.XmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultPackageAsRawXmlFromFiles implements ResultPackageAsRawXml {

    /**
     * Both stay null until their first getter call, and become null again after eviction.
     */
    private Document arielleXml;
    private Document systemInfoXml;
    private Logger log = LoggerFactory.getLogger(ResultPackageAsRawXmlFromFiles.class);
    private final ResultPackageAsRawFiles rawFiles;
    /**
     * Null means the product is derived from /benchmark/product on the first getProduct call.
     */
    private Product product;

    public ResultPackageAsRawXmlFromFiles(ResultPackageAsRawFiles rawFiles, Product product) {
        this.rawFiles = rawFiles;
        this.product = product;
    }

    public ResultPackageAsRawXmlFromFiles(ResultPackageAsRawFiles files) {
        this(files, null);
    }

    @Override
    synchronized public Document getSystemInfoXml() {
        // The bytes are fetched before the cache check, so every call reads the raw source again,
        // even when a document is already cached.
        byte[] systemInfoXmlBytes = this.rawFiles.getSystemInfoXmlBytes();
        // An empty array means the entry is missing. A parse failure is logged and ignored, which
        // leads to the fallback below.
        if (systemInfoXml == null && systemInfoXmlBytes.length > 0) {
            try {
                systemInfoXml = XmlUtil.byteArrayToDocument(systemInfoXmlBytes);
            } catch (Exception e) {
                log.trace("Failed to load system info from result file");
            }
        }
        // The fallback is an empty document with a System_Info root. This getter never returns
        // null, and the fallback stays cached until eviction.
        if (systemInfoXml == null) {
            systemInfoXml = XmlUtil.newDocument("System_Info");
        }
        return systemInfoXml;
    }

    @Override
    synchronized public Document getArielleXml() {
        byte[] arielleXmlBytes = this.rawFiles.getArielleXmlBytes();
        if (arielleXml == null) {
            // Parse exceptions propagate. Nothing is cached on failure, so the next call tries
            // again.
            arielleXml = XmlUtil.byteArrayToDocument(arielleXmlBytes);
        }
        return arielleXml;
    }

    @Override
    public synchronized Product getProduct() {
        if (product == null) {
            // The call to getArielleXml re-enters the same monitor, which Java allows.
            Element productElement = XmlUtil.findSingleOrNoElementXpath(getArielleXml(), "/benchmark/product");
            if (productElement == null) {
                // UNKNOWN is cached as well, so a missing element is not searched for again.
                product = Product.UNKNOWN;
            } else {
                product = Product.parseShortName(productElement.getTextContent());
            }
        }
        return product;
    }

    @Override
    public synchronized void evictCaches() {
        // The product is not reset, so a derived product survives eviction.
        systemInfoXml = null;
        arielleXml = null;
        this.rawFiles.evictCaches();
    }

    @Override
    public String getSourceId() {
        return this.rawFiles.getSourceId();
    }
}
