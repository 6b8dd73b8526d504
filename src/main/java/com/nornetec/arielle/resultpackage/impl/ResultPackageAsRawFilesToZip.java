/*
 * Serves the parts of a result package from separate ByteSources given to the constructor. Each
 * ByteSource is read in full on every call, with no caching. An IOException becomes an unchecked
 * RuntimeException. Raw monitoring data is always an empty array, the hash is null and
 * getOriginalStream throws.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawFiles;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

public class ResultPackageAsRawFilesToZip implements ResultPackageAsRawFiles {

    private final Product product;
    private final ByteSource arielleXmlBytes;
    private final ByteSource siXmlBytes;
    private final ByteSource mobileJsonBytes;
    private final ByteSource monitoringCsv;
    private final ByteSource monitoringJson;
    private final String sourceId;
    private final ByteSource logFilesBytes;


    /**
     * The parameter order differs from the field order: system info XML, mobile JSON, Arielle XML,
     * log files, product, monitoring CSV, monitoring JSON, source id. Callers passing several
     * ByteSources must match this order exactly.
     */
    public ResultPackageAsRawFilesToZip(ByteSource siXmlBytes,
                                        ByteSource mobileJsonBytes,
                                        ByteSource arielleXmlBytes,
                                        ByteSource logFilesBytes,
                                        Product product,
                                        ByteSource monitoringCsv,
                                        ByteSource monitoringJson,
                                        String sourceId
    ) {
        this.product = product;
        this.arielleXmlBytes = arielleXmlBytes;
        this.siXmlBytes = siXmlBytes;
        this.mobileJsonBytes = mobileJsonBytes;
        this.monitoringCsv = monitoringCsv;
        this.monitoringJson = monitoringJson;
        this.sourceId = sourceId;
        this.logFilesBytes = logFilesBytes;
    }

    @Override
    public InputStream getOriginalStream() {
        throw new RuntimeException("not implemented");
    }

    @Override
    public byte[] getSystemInfoXmlBytes() {
        try {
            // read() loads the whole source into a new array each time.
            return siXmlBytes.read();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public byte[] getMobileSystemInfoBytes() {
        try {
            return mobileJsonBytes.read();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public byte[] getMonitoringData() {
        try {
            return monitoringCsv.read();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public byte[] getRawMonitoringData() {
        // An empty array, the same value the zip-backed class returns when the optional entry is
        // missing.
        return new byte[0];
    }

    @Override
    public byte[] getArielleXmlBytes() {
        try {
            return arielleXmlBytes.read();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public byte[] getHashBytes() {
        // Returns null, not an empty array, so callers must check for null before using the
        // length.
        return null;
    }

    @Override
    public byte[] getLogFilesBytes() {
        try {
            return logFilesBytes.read();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    /**
     * No cached state exists, so there is nothing to clear.
     */
    @Override
    public void evictCaches() {

    }
}
