/*
 * Packs a finished benchmark run into a single zip archive. Callers fill the writer through its
 * setters, then call writeTo, which checks the target path, writes each part into its own zip
 * entry, and returns the written file or null. Each entry is written inside its own try block, so
 * a part that fails to serialize or is missing is logged and left out while the rest of the
 * archive is still produced. The static helpers build the default location for automation results:
 * a directory under the user's home named after the product, with a file name made from the
 * product and a timestamp.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.benchmarkresult.impl.ExportServiceImpl;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * <p>Utility for writing Arielle result packages.</p>
 */
public class ResultPackageWriter {

    private static final String RESULT_FILE_SUFFIX = ".zip";
    /**
     * Joda pattern in ISO order, but with hyphens in place of the colons and the decimal point, so
     * the generated file name holds no colons, which FAT file systems reject.
     */
    private static final String ISO_TIMESTAMP_FORMAT_FAT_FRIENDLY = "yyyy-MM-dd'T'HH-mm-ss-SSS";

    private static final Logger logger = LoggerFactory.getLogger(ResultPackageWriter.class);
    /**
     * The Arielle.xml, Arielle.json and Result.xml entries are all derived from this run state, so
     * it must be set before writeTo is called.
     */
    private BenchmarkRunState runState;

    /**
     * One serializer shared by all instances, used only to produce the Arielle.xml entry.
     */
    private static final JavaxDomResultXmlSerializerImpl reader = new JavaxDomResultXmlSerializerImpl();

    /**
     * These files are copied byte for byte into Monitoring.csv and RawMonitoringData.json; a null
     * or unreadable file only drops its own entry.
     */
    private File monitoringCsv;
    private File rawMonitoringData;
    private Document systemInfoDocument;
    /**
     * Pre-serialized system info; when set it takes precedence over systemInfoDocument for SI.xml.
     */
    private byte[] systemInfoBytes;
    /**
     * Optional bytes for product-info-level.log, written only when set and when writeTo is asked
     * to include the log.
     */
    private byte[] resultPackageLogBytes;
    /**
     * Optional bytes stored as hash.txt when not null.
     */
    private byte[] resultPackageHashBytes;

    public BenchmarkRunState getRunState() {
        return runState;
    }

    public void setRunState(BenchmarkRunState runState) {
        this.runState = runState;
    }

    public File getMonitoringCsv() {
        return monitoringCsv;
    }

    public void setMonitoringCsv(File monitoringCsv) {
        this.monitoringCsv = monitoringCsv;
    }

    public File getRawMonitoringData() {
        return rawMonitoringData;
    }

    public void setRawMonitoringData(File rawMonitoringData) {
        this.rawMonitoringData = rawMonitoringData;
    }

    public Document getSystemInfoDocument() {
        return systemInfoDocument;
    }

    public void setSystemInfoDocument(Document systemInfoDocument) {
        this.systemInfoDocument = systemInfoDocument;
    }

    public void setSystemInfoBytes(byte[] systemInfoBytes) {
        this.systemInfoBytes = systemInfoBytes;
    }

    public void setResultPackageLogBytes(byte[] resultPackageLogBytes) {
        this.resultPackageLogBytes = resultPackageLogBytes;
    }

    public void setResultPackageHashBytes(byte[] resultPackageHashBytes) {
        this.resultPackageHashBytes = resultPackageHashBytes;
    }

    /**
     * Same as writeTo(target, false), so the log bytes are never packaged by this overload.
     */
    public File writeTo(File target) {
        return writeTo(target, false);
    }

    /**
     * Entries are added in a fixed order: Arielle.json for SERVERMARK runs only, Arielle.xml,
     * Result.xml, SI.xml, then hash.txt and the log when present, then the two monitoring files.
     * Returns target once the archive is closed, or null when the path check fails or when
     * opening, finishing or closing the file throws an IOException.
     */
    public File writeTo(File target, boolean includeLog) {

        logger.trace("storing result to {} with monitoring csv from {} and monitoring json from {}", target, monitoringCsv, rawMonitoringData);

        if (!checkAccess(target)) {
            return null;
        }

        try {
            OutputStream outputStream = new FileOutputStream(target);

            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);

            // The JSON and XML entries share one try block, so a failure serializing the JSON for
            // a SERVERMARK run also skips Arielle.xml.
            try {
                if (runState.getProduct() == Product.SERVERMARK) {
                    writeEntry(zipOutputStream, "Arielle.json", JsonUtil.serialize(runState).getBytes(Charset.forName("UTF-8")));
                }
                writeEntry(zipOutputStream, "Arielle.xml", reader.serializeDocument(runState));
            } catch (Throwable t) {
                logger.error("could not write Arielle.xml", t);
            }

            // Result.xml comes from the export service, fed a one-element list that holds the run
            // state wrapped as a result-package model.
            try {
                MobileResultPackageAsModels model = new MobileResultPackageAsModels(runState);
                byte[] exportedXml = new ExportServiceImpl().exportAsXml(ImmutableList.of(model), null);
                writeEntry(zipOutputStream, "Result.xml", new ByteArrayInputStream(exportedXml));
            } catch (Throwable t) {
                logger.error("could not write Result.xml", t);
            }

            // Uses the raw bytes when they are set and otherwise serializes the DOM document; if
            // that write fails, the error is logged and SI.xml is absent from the archive.
            try {
                if (systemInfoBytes != null) {
                    writeEntry(zipOutputStream, "SI.xml", systemInfoBytes);
                } else {
                    writeEntry(zipOutputStream, "SI.xml", systemInfoDocument);
                }
            } catch (Throwable t) {
                logger.error("could not write SI.xml", t);
            }

            if (resultPackageHashBytes != null) {
                try {
                    writeEntry(zipOutputStream, "hash.txt", ByteSource.wrap(resultPackageHashBytes).
                            openStream());
                } catch (Throwable t) {
                    logger.error("could not write hash.txt", t);
                }
            }

            // The log goes in only when the bytes are present and the caller passed includeLog as
            // true.
            if (resultPackageLogBytes != null && includeLog) {
                try {
                    writeEntry(zipOutputStream, "product-info-level.log", ByteSource.wrap(resultPackageLogBytes).
                            openStream());
                } catch (Throwable t) {
                    logger.error("could not write product-info-level.log", t);
                }
            }

            // A null monitoringCsv makes the FileInputStream constructor throw
            // NullPointerException, which the catch turns into a logged error and an archive
            // without Monitoring.csv.
            try {
                InputStream csvInputStream = new FileInputStream(monitoringCsv);
                writeEntry(zipOutputStream, "Monitoring.csv", csvInputStream);
                csvInputStream.close();
            } catch (Throwable t) {
                logger.error("could not write Monitoring.csv", t);
            }

            try {
                InputStream rawMonitoringInputStream = new FileInputStream(rawMonitoringData);
                writeEntry(zipOutputStream, "RawMonitoringData.json", rawMonitoringInputStream);
                rawMonitoringInputStream.close();
            } catch (Throwable t) {
                logger.error("could not write RawMonitoringData.json", t);
            }

            // finish writes the zip central directory after the last entry; without it the archive
            // cannot be opened.
            zipOutputStream.finish();
            zipOutputStream.flush();
            outputStream.flush();
            zipOutputStream.close();
            outputStream.close();

            logger.trace("stored result to {}, total size {} bytes", target, target.length());

            return target;
        } catch (IOException e) {
            logger.error("failed to write result file", e);
        }
        return null;
    }

    /**
     * Returns true when target is an existing writable file, or when its parent directory exists
     * or can be created and is writable. Any parent directories are created here, before the zip
     * itself is opened.
     */
    private static boolean checkAccess(File target) {
        if (target.exists()) {
            if (!target.canWrite()) {
                logger.warn("unable to create result.zip, can not write to given path: {}", target.getAbsolutePath());
                return false;
            }
        } else {
            // Resolving the absolute path first gives a bare relative name the working
            // directory as its parent.
            File parent = target.getAbsoluteFile().getParentFile();
            // mkdirs creates every missing ancestor, so a nested results path is built in one
            // step.
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    logger.warn("unable to create result.zip, could not create parent path: {}", parent.getAbsolutePath());
                    return false;
                }
            }
            if (!parent.canWrite()) {
                logger.warn("unable to create result.zip, can not write to given path (parent directory write access denied): {}", target.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the whole stream into a new entry and then closes the source, so callers hand the
     * stream over to this method.
     */
    private static void writeEntry(ZipOutputStream zipOutputStream, String name, InputStream source) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        zipOutputStream.putNextEntry(entry);
        ByteStreams.copy(source, zipOutputStream);
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
        source.close();
    }

    /**
     * Serializes the DOM through XmlUtil into a byte array first, so the whole document is held in
     * memory a second time while it is written.
     */
    private static void writeEntry(ZipOutputStream zipOutputStream, String name, Document source) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        zipOutputStream.putNextEntry(entry);
        zipOutputStream.write(XmlUtil.documentToByteArray(source));
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    private static void writeEntry(ZipOutputStream zipOutputStream, String name, byte[] source) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        zipOutputStream.putNextEntry(entry);
        zipOutputStream.write(source);
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    /**
     * Takes the current time, so two calls within the same millisecond yield the same file name.
     */
    public static File getDefaultAutomationResultFile(Product product) {
        return getDefaultAutomationResultFile(product, DateTime.now());
    }

    /**
     * Produces a file named short name, "-result-", the hyphenated timestamp and ".zip" inside the
     * product's store directory; for a short name abc the file name starts with "abc-result-".
     */
    public static File getDefaultAutomationResultFile(Product product, DateTime timestamp) {
        return new File(getAutomationResultFileStoreCanonical(product), product.getShortName() + "-result-" + getFatFriendlyTimestamp(timestamp) + RESULT_FILE_SUFFIX);
    }

    /**
     * The store is a directory named after the product's full name inside the user.home system
     * property, canonicalized so that symbolic links and relative segments are resolved.
     */
    public static File getAutomationResultFileStoreCanonical(Product product) {
        return ensureTrailingSeparator(canonicalize(new File(System.getProperty("user.home"), product.getName())));
    }

    private static String getFatFriendlyTimestamp(DateTime timestamp) {
        return timestamp.toString(ISO_TIMESTAMP_FORMAT_FAT_FRIENDLY);
    }

    /**
     * Appends the platform separator to the path string unless it already ends with one, as a root
     * directory does.
     */
    private static File ensureTrailingSeparator(File directory) {
        String path = directory.toString();
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separator;
        }
        return new File(path);
    }

    /**
     * Logs the failure and rethrows the checked IOException from getCanonicalFile as an unchecked
     * RuntimeException, so the static path helpers need no throws clause.
     */
    public static File canonicalize(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            String msg = "Failed to canonicalize file path " + file;
            logger.error(msg);
            throw new RuntimeException(msg, e);
        }
    }
}
