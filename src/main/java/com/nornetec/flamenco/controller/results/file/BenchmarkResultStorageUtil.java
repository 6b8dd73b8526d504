/*
 * Packs a finished benchmark run into a zip result file and reads single parts of such a zip back.
 * createResultFile picks a custom path from the run's settings or a timestamped default under
 * external storage, and writeResultFileContents streams each entry into the zip: Arielle.xml,
 * Result.xml, Monitoring.csv, optional raw monitoring JSON, Systeminfo.json, the product log and
 * optionally logcat. A custom-path result is then copied to the default automation folder, and the
 * written files are handed to the media scanner. The read methods share getZipFile and
 * getZipStream to open one named entry at a time. exportLegacyResultXmlIntoFile combines the
 * stored XML and system info into one legacy XML document. All state is static, and the XML and
 * system info serializers are shared across calls.
 */
package com.nornetec.flamenco.controller.results.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.nornetec.arielle.benchmarkresult.impl.ExportServiceImpl;
import com.nornetec.arielle.csv.CsvReader;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.device.DeviceClassifier;
import com.nornetec.arielle.model.device.DeviceIdentifier;
import com.nornetec.arielle.model.device.DeviceOs;
import com.nornetec.arielle.model.device.DeviceOsType;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.device.MobileSystemInfoImpl;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.resultpackage.impl.MobileResultPackageAsModels;
import com.nornetec.arielle.serialization.SystemInfoSerializer;
import com.nornetec.arielle.serialization.json.impl.SystemInfoSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.controller.system.SystemInfoServiceImpl;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.SystemUtils;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.InPlaceRollingLogFile;
import org.slf4j.impl.StreamUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BenchmarkResultStorageUtil {

    private static final Logger logger = LoggerFactory.getLogger(BenchmarkResultStorageUtil.class);

    /**
     * Shared serializer used in both directions: deserializeDocument when reading Arielle.xml and
     * serializeDocument when writing it.
     */
    private static final JavaxDomResultXmlSerializerImpl reader = new JavaxDomResultXmlSerializerImpl();
    /**
     * Hyphens replace the colons of an ISO time so the name is valid on FAT file systems, which
     * forbid colons; a time of 14:05:09.123 is written as 14-05-09-123 after the date and the
     * literal T.
     */
    private static final String ISO_TIMESTAMP_FORMAT_FAT_FRIENDLY = "yyyy-MM-dd'T'HH-mm-ss-SSS";
    /**
     * Row limit passed to CsvReader.parseMonitoringData; the largest int value means no practical
     * cap on how many rows are read.
     */
    public static final int MAX_MONITORING_DATA_ROWS = Integer.MAX_VALUE;
    /**
     * Shared by readSystemInfo to parse Systeminfo.json and by createSI to produce it, so both
     * sides use the same JSON form.
     */
    private static final SystemInfoSerializer systemInfoSerializer = new SystemInfoSerializerImpl();

    private static final String RESULT_FILE_SUFFIX = ".zip";

    /**
     * Only static helpers are offered, so no instances are created.
     */
    private BenchmarkResultStorageUtil() {
    }

    /**
     * Opens the zip, parses its Arielle.xml entry into a DOM document and deserializes that into
     * the run state. Returns null when the entry is missing, while a null path or an unopenable
     * zip makes getZipFile throw instead. The finally block closes both the zip and the entry
     * stream whether parsing succeeds or throws.
     */
    public static BenchmarkRunState readBenchmarkRunState(File resultFilePath) {
        ZipFile zipFile = getZipFile(resultFilePath);

        InputStream zipStream = getZipStream(zipFile, "Arielle.xml");
        if (zipStream == null) {
            logger.error("given zip file did not contain a result file, resultFilePath: {}", resultFilePath);
            return null;
        }
        try {
            Document document = XmlUtil.streamToDocument(zipStream);
            return reader.deserializeDocument(document);
        } finally {
            try {
                zipFile.close();
                zipStream.close();
            } catch (IOException e) {
                logger.error("failed to close stream", e);
            }
        }
    }

    /**
     * Reads Systeminfo.json as UTF-8 text and deserializes it into the device description that
     * createSI writes. Returns null when the entry is missing or reading it fails with an
     * IOException.
     */
    public static MobileSystemInfo readSystemInfo(File resultFilePath) {
        ZipFile zipFile = getZipFile(resultFilePath);

        InputStream zipStream = getZipStream(zipFile, "Systeminfo.json");
        if (zipStream == null) {
            logger.error("given zip file did not contain a result file, resultFilePath: {}", resultFilePath);
            return null;
        }

        String systeminfoText;
        try {
            systeminfoText = new String(ByteStreams.toByteArray(zipStream), Charsets.UTF_8);
            return systemInfoSerializer.deserialize(systeminfoText);
        } catch (IOException e) {
            logger.error("given zip file did not contain valid system info file, resultFilePath: {}", resultFilePath, e);
            return null;
        } finally {
            try {
                zipFile.close();
                zipStream.close();
            } catch (IOException e) {
                logger.error("failed to close stream", e);
            }
        }
    }

    /**
     * Returns the Arielle.xml entry as raw UTF-8 text without parsing, as
     * exportLegacyResultXmlIntoFile needs it to build its own DOM. Returns null when the entry is
     * missing or cannot be read.
     */
    public static String readBenchmarkRunStateXmlIntoString(File resultFilePath) {
        ZipFile zipFile = getZipFile(resultFilePath);

        String xmlContent = null;

        InputStream zipStream = getZipStream(zipFile, "Arielle.xml");
        if (zipStream == null) {
            logger.error("given zip file did not contain a result file, resultFilePath: {}", resultFilePath);
            return null;
        }
        try {
            xmlContent = new String(ByteStreams.toByteArray(zipStream), Charsets.UTF_8);
        } catch (IOException e) {
            logger.error("given zip file did not contain valid result file, resultFilePath: {}", resultFilePath, e);
            return null;
        } finally {
            try {
                zipFile.close();
                zipStream.close();
            } catch (IOException e) {
                logger.error("failed to close stream", e);
            }
        }

        return xmlContent;
    }

    /**
     * Opens the path as a zip archive. A null path fails the precondition with a
     * NullPointerException. An IOException, such as a missing file or one that is not a zip, is
     * logged and rethrown unchecked, so the public readers never return null for an archive that
     * cannot be opened.
     */
    private static ZipFile getZipFile(File resultFilePath) {
        ZipFile zipFile = null;
        Preconditions.checkNotNull(resultFilePath);

        try {
            zipFile = new ZipFile(resultFilePath);
        } catch (IOException e) {
            logger.error("could not open zip path: {}", resultFilePath, e);
            throw new RuntimeException(e);
        }
        return zipFile;
    }

    /**
     * Looks up the entry with the given name and returns an open stream on it, or null when the
     * archive has no such entry; the caller must close the stream. Read errors are rethrown
     * unchecked.
     */
    private static InputStream getZipStream(ZipFile zipFile, String arielleXml) {
        InputStream zipStream;
        try {
            ZipEntry entry = zipFile.getEntry(arielleXml);
            if (entry == null) {
                return null;
            }
            zipStream = zipFile.getInputStream(entry);
        } catch (IOException e) {
            logger.error("could not read benchmark run state", e);
            throw new RuntimeException(e);
        }
        return zipStream;
    }

    /**
     * Parses monitoring CSV from the given stream with the row limit above;
     * readMonitoringCsvFromResultZip closes the stream itself after this returns.
     */
    public static MonitoringData readMonitoringCsv(InputStream monCsvInputStream) throws IOException {
        CsvReader reader = new CsvReader(monCsvInputStream);
        return reader.parseMonitoringData(MAX_MONITORING_DATA_ROWS);
    }

    /**
     * Reads the Monitoring.csv entry into monitoring data. A missing entry returns null, and an
     * IOException while parsing is logged and also yields null because result keeps its initial
     * value.
     */
    public static MonitoringData readMonitoringCsvFromResultZip(File resultFile) {
        MonitoringData result = null;
        ZipFile zipFile = getZipFile(resultFile);
        InputStream inputStream = getZipStream(zipFile, "Monitoring.csv");

        if (inputStream == null) {
            logger.error("given zip file did not contain a monitoring data file, resultFile: {}", resultFile);
            return null;
        }
        try {
            result = readMonitoringCsv(inputStream);
        } catch (IOException e) {
            logger.error("Error reading monitoring data from inputStream", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.error("failed to close stream", e);
            }
        }

        return result;
    }

    /**
     * Reads the optional raw monitoring JSON entry. Its absence is treated as normal, so it is
     * logged only at info level and null is returned. Any exception while opening or deserializing
     * is logged and also gives null.
     */
    @Nullable
    public static RawMonitoringData readRawMonitoringJsonFromResultZip(File resultFile) {
        RawMonitoringData result = null;
        ZipFile zipFile = getZipFile(resultFile);
        ZipEntry rawMonitoringDataFileZipEntry = zipFile.getEntry("RawMonitoringDataFlamenco.json");
        if (rawMonitoringDataFileZipEntry == null) {
            logger.info("given zip file did not contain a raw monitoring data file, resultFile: {}", resultFile);
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(rawMonitoringDataFileZipEntry);
            if (inputStream == null) {
                logger.info("given zip file did not contain a raw monitoring data file, resultFile: {}", resultFile);
                return null;
            }
            result = JsonUtil.deserializeOrThrow(inputStream, RawMonitoringData.class);
        } catch (Exception e) {
            logger.error("Error reading monitoring data from inputStream", e);
        } finally {
            JavaUtil.close(inputStream);
        }

        return result;
    }

    /**
     * Resolves the path to its canonical form, absolute and with symbolic links and dot segments
     * resolved, so it can be compared by string prefix with the canonical automation store.
     * Failure is rethrown unchecked.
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

    /**
     * Writes the zip for a finished run and returns its path, or null when the target is not
     * writable or writing throws an IOException. The target is the canonicalized custom path from
     * the WRITE_BENCHMARK_RUN_XML_PATH setting when that is set and non-empty, otherwise a
     * timestamped file in the default automation folder.
     */
    public static File createResultFile(Context context, BenchmarkRunState benchmarkRunState, File monitoringDataCsv, @Nullable File rawMonitoringDataJson, MyDeviceInfo deviceInfo) {
        File resultFilePath = null;
        Setting writeResultToCustomPath = benchmarkRunState.getSettingByType(SettingType.WRITE_BENCHMARK_RUN_XML_PATH);
        String customPath = writeResultToCustomPath == null ? null : writeResultToCustomPath.getStringValue();
        if (StringUtils.isEmptyOrNull(customPath)) {
            resultFilePath = getDefaultAutomationResultFile(benchmarkRunState.getProduct());
        } else {
            resultFilePath = canonicalize(new File(customPath));
        }
        logger.info("storing result to {} with monitoring data from {}", resultFilePath, monitoringDataCsv);

        boolean succeeded = false;
        List<String> filePathsForMediaScanner = new ArrayList<String>();
        try {
            // Returns false only when checkAccess rejects the target; most entry failures are
            // logged inside and still count as success.
            succeeded = writeResultFileContents(resultFilePath, benchmarkRunState, monitoringDataCsv, rawMonitoringDataJson, deviceInfo, context);

            if (succeeded) {
                filePathsForMediaScanner.add(resultFilePath.getPath());
                logger.info("stored result to {}, total size {} bytes", resultFilePath, resultFilePath.length());

                // A result already written under the default store is not copied again, while one
                // at a custom path elsewhere gets a second copy in that store.
                if (isDefaultAutomationResultFileLocation(resultFilePath, benchmarkRunState.getProduct())) {
                    logger.info("Result file already in default automation folder. Not copying.");
                } else {
                    try {
                        // The copy's name is timestamped at the moment of copying, not at the
                        // start of the run.
                        File standardResultFile = getDefaultAutomationResultFile(benchmarkRunState.getProduct());
                        logger.info("Copying result file to standard automation location {}", standardResultFile);
                        // The store directory may not exist yet on external storage.
                        Files.createParentDirs(standardResultFile);
                        Files.copy(resultFilePath, standardResultFile);
                        filePathsForMediaScanner.add(standardResultFile.getPath());
                    } catch (IOException e) {
                        // A failed copy is only logged, and the custom-path result is still
                        // returned.
                        logger.error("Failed to copy file to sdcard", e);
                    }
                }

                // Registers the written paths with the media scanner so the files become visible
                // through the media store; the scan runs asynchronously and its completion is only
                // logged.
                try {
                    MediaScannerConnection.scanFile(
                            context.getApplicationContext(),
                            filePathsForMediaScanner.toArray(new String[filePathsForMediaScanner.size()]),
                            null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    logger.info("exposed file: " + path);
                                }
                            });
                } catch (Exception e) {
                    // Scanner errors do not fail the write, and the path is returned regardless.
                    logger.error("failed to expose resultfile");
                }
                return resultFilePath;
            }
        } catch (IOException e) {
            // IOExceptions from opening the output, writing the logcat entry or finishing and
            // closing the zip end here and make the method return null.
            logger.error("failed to write result file", e);
            return null;
        }

        // Reached only when writeResultFileContents returned false.
        return null;
    }

    /**
     * Absolute path of a new zip in the app's private files directory, named from the current
     * time.
     */
    public static String getInternallySavedResultAbsolutePath(Context context) {
        return getInternallySavedResultFile(context).getAbsolutePath();
    }

    public static File getInternallySavedResultFile(Context context) {
        return getInternallySavedResultFile(context, DateTime.now());
    }

    /**
     * Builds a timestamp-named zip in the app-private files directory; a run at 14:05:09.123 gives
     * a name ending in 14-05-09-123.zip.
     */
    public static File getInternallySavedResultFile(Context context, DateTime dateTimeOfTheBenchmarkRun) {
        return new File(
                context.getFilesDir(),
                getFatFriendlyTimestamp(dateTimeOfTheBenchmarkRun) + RESULT_FILE_SUFFIX
        );
    }

    /**
     * Directory on external storage named after the product, canonicalized so the prefix test in
     * isDefaultAutomationResultFileLocation compares canonical paths on both sides, then passed
     * through ensureTrailingSeparator.
     */
    public static File getAutomationResultFileStoreCanonical(Product product) {
        return ensureTrailingSeparator(canonicalize(
                new File(
                        Environment.getExternalStorageDirectory(),
                        product.getName()
                )));
    }

    public static File getDefaultAutomationResultFile(Product product) {
        return getDefaultAutomationResultFile(product, DateTime.now());
    }

    /**
     * The default name joins the product short name, -result-, the FAT-safe timestamp and .zip,
     * and places it inside the product's store directory.
     */
    public static File getDefaultAutomationResultFile(Product product, DateTime dateTimeOfTheBenchmarkRun) {
        return new File(
                getAutomationResultFileStoreCanonical(product),
                product.getShortName() + "-result-" + getFatFriendlyTimestamp(dateTimeOfTheBenchmarkRun) + RESULT_FILE_SUFFIX
        );
    }

    private static String getFatFriendlyTimestamp(DateTime dateTimeOfTheBenchmarkRun) {
        return dateTimeOfTheBenchmarkRun.toString(ISO_TIMESTAMP_FORMAT_FAT_FRIENDLY);
    }


    /**
     * Plain string prefix test on the path text against the canonical store path. Custom paths are
     * canonicalized in createResultFile before they reach here, so symbolic links or relative
     * segments cannot hide a match.
     */
    private static boolean isDefaultAutomationResultFileLocation(File resultFile, Product product) {
        return resultFile.toString().startsWith(getAutomationResultFileStoreCanonical(product).toString());
    }

    /**
     * Opens the monitoring CSV for copying into the zip. A null, unreadable or unopenable path
     * yields an empty stream instead of an error, so the Monitoring.csv entry is still written,
     * with zero bytes.
     */
    private static InputStream getCsvInputStream(File csvPath) {
        if (csvPath == null) {
            logger.warn("unable to add monitoring data to result.zip, null path given as csvPath");
            return new ByteArrayInputStream(new byte[0]);
        }

        if (!csvPath.canRead()) {
            logger.warn("unable to add monitoring data to result.zip, can not read from paths given, csvPath: {}", csvPath);
            return new ByteArrayInputStream(new byte[0]);
        }

        InputStream csvInputStream;
        try {
            csvInputStream = new FileInputStream(csvPath);
        } catch (FileNotFoundException e) {
            logger.warn("unable to add monitoring data to result.zip, can not open from path given, csvPath: {}, {}", csvPath, e.getMessage());
            return new ByteArrayInputStream(new byte[0]);
        }
        return csvInputStream;
    }

    /**
     * Writes the entries of the result zip in a fixed order. Each entry except logcat.log sits in
     * its own catch, so one failing serializer or source leaves only that entry missing or partial
     * and the rest are still written. Returns false without creating anything when checkAccess
     * rejects the path.
     */
    private static boolean writeResultFileContents(File resultZipPath, BenchmarkRunState benchmarkRunState, File monitoringDataCsv, @Nullable File rawMonitoringDataJson, MyDeviceInfo deviceInfo, Context context) throws IOException {
        if (!checkAccess(resultZipPath)) {
            return false;
        }
        // Creating the output stream truncates any existing file at this path.
        OutputStream resultFileOutputStream = new FileOutputStream(resultZipPath);
        ZipOutputStream zipOutputStream = new ZipOutputStream(resultFileOutputStream);

        try {
            Document document = reader.serializeDocument(benchmarkRunState);
            writeEntry(zipOutputStream, "Arielle.xml", document);
        } catch (Throwable t) {
            logger.error("could not write Arielle.xml", t);
        }

        try {
            // Result.xml holds the run exported as XML through the export service, alongside the
            // Arielle.xml form written above.
            MobileResultPackageAsModels modelResultPackage = new MobileResultPackageAsModels(benchmarkRunState);
            byte[] exportByteArray = new ExportServiceImpl().exportAsXml(ImmutableList.of(modelResultPackage), null);
            writeEntry(zipOutputStream, "Result.xml", new ByteArrayInputStream(exportByteArray));
        } catch (Throwable t) {
            logger.error("could not write Result.xml", t);
        }

        try {
            InputStream monitoringDataCsvAsStream = getCsvInputStream(monitoringDataCsv);
            writeEntry(zipOutputStream, "Monitoring.csv", monitoringDataCsvAsStream);
        } catch (Throwable t) {
            logger.error("could not write Monitoring.csv", t);
        }

        // The raw monitoring JSON is optional; without a readable file no entry is written, which
        // readRawMonitoringJsonFromResultZip treats as a normal absence.
        if (rawMonitoringDataJson != null && rawMonitoringDataJson.exists() && rawMonitoringDataJson.canRead()) {
            try {
                InputStream rawMonitoringDataJsonAsStream = new BufferedInputStream(new FileInputStream(rawMonitoringDataJson));
                writeEntry(zipOutputStream, "RawMonitoringDataFlamenco.json", rawMonitoringDataJsonAsStream);
            } catch (Throwable t) {
                logger.error("could not write RawMonitoringDataFlamenco.json", t);
            }
        }

        try {
            InputStream systeminfoJsonAsStream = createSI(context, deviceInfo);
            writeEntry(zipOutputStream, "Systeminfo.json", systeminfoJsonAsStream);
        } catch (Throwable t) {
            logger.error("could not write Systeminfo.json", t);
        }

        try {
            writeEntry(zipOutputStream, "product-info-level.log", InPlaceRollingLogFile.getInPlaceRollingLogFileInputStream());
        } catch (Throwable t) {
            logger.error("could not write product log", t);
        }

        // Logcat is included only when the SAVE_LOGCAT_LOG_IN_RESULT setting exists and is true,
        // so a missing setting means false.
        boolean saveLogcatInResult = false;
        Setting saveLogcatInResultSetting = benchmarkRunState.getSettingByType(SettingType.SAVE_LOGCAT_LOG_IN_RESULT);
        if (saveLogcatInResultSetting != null) {
            saveLogcatInResult = saveLogcatInResultSetting.getBooleanValue();
        }

        if (saveLogcatInResult) {
            // This entry has no catch of its own, so an IOException here propagates to
            // createResultFile, which then returns null.
            writeEntry(zipOutputStream, "logcat.log", SystemUtils.getLogcatInputStream());
        }

        // finish writes the zip central directory, which ZipFile needs to open the archive later
        // in the read methods.
        zipOutputStream.finish();
        zipOutputStream.flush();
        resultFileOutputStream.flush();
        zipOutputStream.close();
        resultFileOutputStream.close();
        return true;
    }

    /**
     * Builds and serializes the device description stored as Systeminfo.json. It combines
     * classifier fields from deviceInfo and the first CPU's clock, identifiers and the OS release
     * from android.os.Build, and the collected system info.
     */
    private static InputStream createSI(Context context, MyDeviceInfo deviceInfo) {
        SystemInfoServiceImpl systemInfoService = new SystemInfoServiceImpl(context, false);
        SystemInfo systemInfo = systemInfoService.getSystemInfo();

        int maxFreq = 0;
        // With no CPUs reported the clock stays 0. Otherwise the first CPU's maximum frequency in
        // Hz is divided by 1,000, so 2,000,000,000 Hz becomes 2,000,000.
        if (systemInfo.getCpus().size() > 0) {
            maxFreq = Math.round(systemInfo.getCpus().get(0).getMaxClockFrequencyHz() / 1_000);
        }
        DeviceClassifier deviceClassifier = new DeviceClassifier(
                deviceInfo.getBrand(),
                deviceInfo.getModel(),
                deviceInfo.getDevice(),
                deviceInfo.getManufacturer(),
                deviceInfo.getCpuModel(),
                deviceInfo.getCpuModel2(),
                maxFreq);

        DeviceIdentifier deviceIdentifier = new DeviceIdentifier(
                Build.BOARD,
                Build.HARDWARE,
                Build.FINGERPRINT);

        DeviceOs deviceOs = new DeviceOs(DeviceOsType.ANDROID, Build.VERSION.RELEASE);

        MobileSystemInfo mobileSystemInfo = new MobileSystemInfoImpl(
                deviceClassifier,
                deviceIdentifier,
                deviceOs,
                systemInfo
        );

        InputStream siStream;
        try {
            String siJson = systemInfoSerializer.serialize(mobileSystemInfo);
            siStream = new ByteArrayInputStream(siJson.getBytes());
        } catch (Exception e) {
            // If serialization fails, the entry still gets a valid but empty JSON object rather
            // than being skipped.
            logger.error("creating empty systeminfo", e);
            // empty systeminfo
            siStream = StreamUtil.stringToInputStream("{}");
        }

        return siStream;
    }

    /**
     * When the target does not exist yet, the parent directory is created if needed and must be
     * writable. When the target exists, the file itself must be writable.
     */
    private static boolean checkAccess(File resultZipPath) {
        if (!resultZipPath.exists()) {
            // getAbsoluteFile gives a relative path such as result.zip a non-null parent
            // directory.
            File parentPath = resultZipPath.getAbsoluteFile().getParentFile();
            if (!parentPath.exists()) {
                if (!parentPath.mkdirs()) {
                    logger.warn("unable to create result.zip, could not create parent path: {}", parentPath.getAbsolutePath());
                    return false;
                }
            }
            if (!parentPath.canWrite()) {
                logger.warn("unable to create result.zip, can not write to given path (parent directory write access denied): {}", resultZipPath.getAbsolutePath());
                return false;
            }
        } else if (!resultZipPath.canWrite()) {
            logger.warn("unable to create result.zip, can not write to given path: {}", resultZipPath.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * Copies the whole source into a new entry and then closes the source, so callers hand over
     * ownership of the stream.
     */
    private static void writeEntry(ZipOutputStream zipOutputStream, String zipEntryPath, InputStream source) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(zipEntryPath));
        ByteStreams.copy(source, zipOutputStream);
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
        source.close();
    }

    /**
     * Serializes the document to bytes in memory and writes them as one entry; there is no source
     * stream to close.
     */
    private static void writeEntry(ZipOutputStream zipOutputStream, String zipEntryPath, Document serializedDocument) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(zipEntryPath));
        zipOutputStream.write(XmlUtil.documentToByteArray(serializedDocument));
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    /**
     * Appends a path separator to the given directory path if it does not end with one.
     *
     * @param dir input dir
     * @return the same dir if the path already ended with a separator, otherwise a new instance built from the extended path.
     */
    private static File ensureTrailingSeparator(File dir) {
        // Expects a non-empty path, since an empty one makes charAt(-1) throw.
        final String dirPath = dir.toString();
        String newPath = dirPath;
        boolean useDirInstance = false;
        if (dirPath.charAt(dirPath.length() - 1) != File.separatorChar) {
            newPath += File.separator;
            useDirInstance = true;
        }
        return useDirInstance ? new File(newPath) : dir;
    }

    /**
     * Builds a legacy XML file in which the stored Arielle.xml root is wrapped in a new
     * AndroidMark root. Its first child is a SystemInfo and AndroidBuild block filled from
     * Systeminfo.json. Returns true once the file is written and false on an IOException while
     * writing.
     */
    public static boolean exportLegacyResultXmlIntoFile(File resultZip, File legacyResultXmlFile) {
        String xmlStringFromZip = readBenchmarkRunStateXmlIntoString(resultZip);
        MobileSystemInfo mobileSystemInfo = readSystemInfo(resultZip);
        Document document = XmlUtil.stringToDocument(xmlStringFromZip);
        Node arielleExport = document.getDocumentElement();

        Element android = document.createElement("AndroidMark");
        Element systeminfo = document.createElement("SystemInfo");
        Element build = document.createElement("AndroidBuild");
        Element osversion = document.createElement("Version");
        Element osversionRelease = document.createElement("Release");

        Element brand = document.createElement("Brand");
        Element fingerprint = document.createElement("Fingerprint");
        Element device = document.createElement("Device");
        Element manufacturer = document.createElement("Manufacturer");
        Element model = document.createElement("Model");
        Element cpumodel = document.createElement("CpuModel");
        Element cpumhz = document.createElement("CpuClock");

        osversionRelease.setTextContent(mobileSystemInfo.getDeviceOs().getOsVersion());
        brand.setTextContent(mobileSystemInfo.getDeviceClassifier().getBrand());
        fingerprint.setTextContent(mobileSystemInfo.getDeviceIdentifier().getFingerprint());
        device.setTextContent(mobileSystemInfo.getDeviceClassifier().getDevice());
        manufacturer.setTextContent(mobileSystemInfo.getDeviceClassifier().getManufacturer());
        model.setTextContent(mobileSystemInfo.getDeviceClassifier().getModel());
        cpumodel.setTextContent(mobileSystemInfo.getDeviceClassifier().getCpuModel());
        // Concatenation with an empty string turns the numeric clock value into its decimal text.
        cpumhz.setTextContent(
                mobileSystemInfo.getDeviceClassifier().getCpuClockFrequency() + ""
        );

        osversion.appendChild(osversionRelease);

        build.appendChild(osversion);
        build.appendChild(brand);
        build.appendChild(fingerprint);
        build.appendChild(device);
        build.appendChild(manufacturer);
        build.appendChild(model);
        build.appendChild(cpumodel);
        build.appendChild(cpumhz);

        systeminfo.appendChild(build);
        android.appendChild(systeminfo);

        // Order matters: replaceChild puts AndroidMark in the old root's place and detaches the
        // old root, which is then appended after SystemInfo, so AndroidMark holds SystemInfo first
        // and the original root second.
        arielleExport.getParentNode().replaceChild(android, arielleExport);
        android.appendChild(arielleExport);

        try {
            // An existing file at this path is overwritten.
            OutputStream outputStream = new FileOutputStream(legacyResultXmlFile);
            XmlUtil.documentToStream(document, outputStream);
            outputStream.close();
            return true;
        } catch (IOException e) {
            logger.error("failed to write xml to file", e);
        }
        return false;
    }

    private static void ensureResultFileIsAvailableOnSdcard(Context context, File resultFilePath, Product product, @Nullable
    MediaScannerConnection.OnScanCompletedListener listener) {
    }

}
