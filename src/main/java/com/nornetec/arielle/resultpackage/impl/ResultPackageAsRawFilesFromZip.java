/*
 * Exposes the named entries of a result zip as raw byte arrays, using a ByteSource that holds the
 * whole archive. Every getter calls getZipEntry with a fixed EntryType. getZipEntry opens a fresh
 * stream, scans the entries in archive order and returns the bytes of the first entry whose name
 * fits that type. Nothing is cached, so each call reads the archive again, and evictCaches has
 * nothing to clear. A missing entry gives an empty array, except for the Arielle XML. That one is
 * required, so getZipEntry throws when it is absent.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawFiles;
import com.nornetec.arielle.util.ZipUtil;
import com.google.common.io.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultPackageAsRawFilesFromZip implements ResultPackageAsRawFiles {

    private static final Logger log = LoggerFactory.getLogger(ResultPackageAsModelsFromZip.class);
    /**
     * Opened anew by each getter, so the ByteSource must let itself be opened more than once.
     */
    private final ByteSource zipFileBytes;
    private final Product product;
    private final String sourceId;

    private static final String LOG_SUFFIX = ".log";
    private static final String LEGACY_RESULT_XML = "Result.xml";
    private static final String HASH_TXT = "hash.txt";
    /**
     * Entry names are compared against the full ZipEntry name, path included. An entry stored as
     * "data/SI.xml" therefore matches none of these constants.
     */
    static final String LEGACY_DESKTOP_SYSTEM_INFO_XML = "SI.xml";
    static final String MOBILE_V1_SI_JSON = "SI.json";
    static final String MOBILE_V2_SI_JSON = "Systeminfo.json";
    static final String ARIELLE_XML = "Arielle.xml";
    static final String MONITORING_JSON_ENTRY = "RawMonitoringData.json";
    static final String MONITORING_CSV_ENTRY = "Monitoring.csv";
    static final String LEGACY_MONITORING_DATA_CSV_ENTRY = "MonitoringData.csv";
    private static final String LEGACY_RESULT_XML_LOWER_CASE = "result.xml";



    /**
     * Chooses which set of entry names a scan in getZipEntry accepts. The type stays fixed for a
     * whole scan, so only one switch case is ever taken.
     */
    private enum EntryType {
        LEGACY_SYSTEM_INFO_XML,
        MOBILE_SYSTEM_INFO_JSON,
        MONITORING_DATA,
        RAW_MONITORING_DATA,
        BENCHMARK_RUN,
        HASH,
        PRODUCT_INFO_LOG,
    }

    public ResultPackageAsRawFilesFromZip(ByteSource zipFileBytes, Product product, String sourceId) {
        this.product = product;
        this.zipFileBytes = zipFileBytes;
        this.sourceId = sourceId;
    }

    @Override
    public InputStream getOriginalStream() {
        // The stream covers the whole zip, not a single entry. If opening it throws IOException,
        // the error is logged and an empty stream is returned, so callers read zero bytes instead
        // of catching an exception.
        try {
            return this.zipFileBytes.openBufferedStream();
        } catch (IOException e) {
            log.error("failed to open stream", e);
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * The first matching entry wins. If an archive holds both SI.json and Systeminfo.json, the one
     * stored first is returned. Any exception thrown while reading, including one from ZipUtil, is
     * wrapped with the source id. The not-found exception is thrown after the try block, so it is
     * not wrapped a second time.
     */
    private byte[] getZipEntry(EntryType type, boolean expectEntry) {
        try (InputStream inputStream = zipFileBytes.openBufferedStream(); ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String entryName = entry.getName();
                switch (type) {
                    case LEGACY_SYSTEM_INFO_XML:
                        if (entryName.equals(LEGACY_DESKTOP_SYSTEM_INFO_XML)) {
                            return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case MOBILE_SYSTEM_INFO_JSON:
                        if (entryName.equals(MOBILE_V1_SI_JSON) || entryName.equals(MOBILE_V2_SI_JSON)) {
                            return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case MONITORING_DATA:
                        switch (entryName) {
                            case MONITORING_CSV_ENTRY:
                            case LEGACY_MONITORING_DATA_CSV_ENTRY:
                                return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case RAW_MONITORING_DATA:
                        switch (entryName) {
                            case MONITORING_JSON_ENTRY:
                                return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case BENCHMARK_RUN:
                        // Any of three names counts as the benchmark run: Arielle.xml, Result.xml
                        // or result.xml. The first of them found in the archive is returned.
                        switch (entryName) {
                            case ARIELLE_XML:
                                return ZipUtil.getSingleEntry(entry, zipInputStream);
                            case LEGACY_RESULT_XML:
                                return ZipUtil.getSingleEntry(entry, zipInputStream);
                            case LEGACY_RESULT_XML_LOWER_CASE:
                                return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case HASH:
                        // Matching ignores case, so "HASH.TXT" also matches. Locale.ROOT keeps
                        // lower-casing from depending on the default locale.
                        if (entryName.toLowerCase(Locale.ROOT).equals(HASH_TXT)) {
                            return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                    case PRODUCT_INFO_LOG:
                        // Returns only the first entry whose lower-cased name ends with ".log",
                        // such as "App.LOG". Any later log entries are not read.
                        if (entryName.toLowerCase(Locale.ROOT).endsWith(LOG_SUFFIX)) {
                            return ZipUtil.getSingleEntry(entry, zipInputStream);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // A corrupt archive, or a read failure, becomes an unchecked exception that names the
            // source.
            throw new RuntimeException("Opening result zip " + getSourceId(), e);
        }
        // Reached only when the scan ends without a match.
        String msg = "Failed to read item " + type + " from zip " + getSourceId();
        // Only getArielleXmlBytes passes true. For every other type, a missing entry is logged at
        // trace level and returned as an empty array. Callers test the length to detect it.
        if (expectEntry) {
            throw new RuntimeException(msg);
        }
        log.trace(msg);
        return new byte[0];
    }

    @Override
    public byte[] getSystemInfoXmlBytes() {
        return getZipEntry(EntryType.LEGACY_SYSTEM_INFO_XML, false);
    }

    @Override
    public byte[] getMobileSystemInfoBytes() {
        return getZipEntry(EntryType.MOBILE_SYSTEM_INFO_JSON, false);
    }

    @Override
    public byte[] getMonitoringData() {
        return getZipEntry(EntryType.MONITORING_DATA, false);
    }

    @Override
    public byte[] getRawMonitoringData() {
        return getZipEntry(EntryType.RAW_MONITORING_DATA, false);
    }

    @Override
    public byte[] getArielleXmlBytes() {
        // Throws when none of the three benchmark-run names is present.
        return getZipEntry(EntryType.BENCHMARK_RUN, true);
    }

    @Override
    public byte[] getHashBytes() {
        return getZipEntry(EntryType.HASH, false);
    }

    @Override
    public byte[] getLogFilesBytes() {
        return getZipEntry(EntryType.PRODUCT_INFO_LOG, false);
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public String toString() {
        return "Result file " + getSourceId();
    }

    /**
     * Nothing to clear, because each getter rereads the archive.
     */
    @Override
    public void evictCaches() {
    }

}
