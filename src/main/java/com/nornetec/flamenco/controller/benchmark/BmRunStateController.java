/*
 * Stores and reloads benchmark run states as XML files. The constructor prepares two folders: a
 * temporary one under internal storage, whose files are deleted on each construction, and a final
 * result folder under app-specific external storage. persistRunStateOnTempFile writes a run state
 * to a new, randomly named temp file and emits its file Uri. getRunStateFromTempFile reads such a
 * Uri back with the same serializer. Both do their work on the io scheduler once subscribed. The
 * class also exposes the serializer, a settings-to-JSON helper and a shared date formatter.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.SettingsSerializer;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.providers.BeautyProvider;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class BmRunStateController {

    private static final String TAG = "BmRunStateController";

    private static final String TEMP_STORAGE_FOLDER = "flamenco-temp-storage";

    private static final Logger logger = LoggerFactory.getLogger(BmRunStateController.class);

    private final File tempResultStorageDir;
    private final File finalResultStorageDir;
    /**
     * One serializer instance both writes and reads, so stored and parsed formats match.
     */
    private final ResultSerializer resultSerializer = new JavaxDomResultXmlSerializerImpl();

    /**
     * Static and public, so this single SimpleDateFormat, which keeps mutable parsing state, is
     * shared by every controller and caller.
     */
    public static SimpleDateFormat DATE_FORMATTER;

    static {
        try {
            // Pattern letter X is not supported by every SimpleDateFormat implementation, which
            // then throws IllegalArgumentException. The fallback Z pattern prints the offset as
            // +0100 instead of +01:00.
            DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        } catch (Exception e) {
            logger.warn("Error during formatter init", e);
            DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        }
    }

    public BmRunStateController(@NonNull Context context, @NonNull BeautyProvider beautyProvider) {
        tempResultStorageDir = new File(context.getFilesDir().getAbsolutePath(), TEMP_STORAGE_FOLDER);
        // There are three cases: an existing directory is cleared, an existing non-directory is
        // replaced, and a missing path is created. Each failure is only logged, and construction
        // continues.
        if (tempResultStorageDir.exists()) {
            // it exists, but I'm not sure what it is
            if (tempResultStorageDir.isDirectory()) {
                // remove leftover temporary files from earlier runs
                for (File file : tempResultStorageDir.listFiles()) {
                    // File.delete fails on non-empty subdirectories, so only plain files and empty
                    // folders are removed here.
                    if (!file.delete()) {
                        logger.error("Fail deleting old temporary result files: " + file.getPath());
                    }
                }
            } else {
                // it's something else, try to replace it with a directory
                if (!tempResultStorageDir.delete() || !tempResultStorageDir.mkdir()) {
                    // If delete fails, short-circuiting skips mkdir and the failure is logged.
                    logger.error("Fail creating temporary result directory: " + tempResultStorageDir.getPath());
                }
            }
        } else if (!tempResultStorageDir.mkdir()) {
            logger.error("Fail creating temporary result directory: " + tempResultStorageDir.getPath());
        }

        // Final results go to app-specific external storage, in a folder whose name comes from the
        // BeautyProvider.
        finalResultStorageDir = new File(context.getExternalFilesDir(null), beautyProvider.getResultFolderName());

        if (!finalResultStorageDir.exists()) {
            // mkdir creates only one level; the external files directory above it has already been
            // created by getExternalFilesDir.
            if (!finalResultStorageDir.mkdir()) {
                logger.error("Fail creating final result directory: " + finalResultStorageDir.getPath());
            }
        }
    }

    public ResultSerializer getXmlResultSerializer() {
        return resultSerializer;
    }

    public Observable<Uri> persistRunStateOnTempFile(BenchmarkRunState benchmarkRunState) {
        //noinspection ResultOfMethodCallIgnored
        return Observable.just(1)
                .observeOn(Schedulers.io())
                .map(o -> {
                    // A random UUID name gives each persisted state its own file, so repeated
                    // calls do not overwrite one another.
                    String filename = UUID.randomUUID().toString();
                    File outputFile = new File(tempResultStorageDir, filename);
                    // Serialization happens before the file is opened, so a serializer failure
                    // leaves no file behind.
                    Document document = resultSerializer.serializeDocument(benchmarkRunState);
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(outputFile);
                        XmlUtil.documentToStream(document, outputStream);
                        // Emits a file Uri over the temp path; getRunStateFromTempFile reads it
                        // back through getPath.
                        return Uri.fromFile(outputFile);
                    } catch (FileNotFoundException e) {
                        // Exceptions.propagate always throws, wrapping the checked exception in a
                        // RuntimeException, so the stream ends with onError and the return below
                        // is never reached.
                        Exceptions.propagate(e);
                        return null;
                    } finally {
                        // The stream is closed on every path, including after an error; any
                        // exception from close is ignored.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                });
    }

    /**
     * Emits the deserialized run state on the io scheduler. A missing file or a parse failure ends
     * the stream with onError instead.
     */
    public Observable<BenchmarkRunState> getRunStateFromTempFile(Uri uri) {
        //noinspection ResultOfMethodCallIgnored
        return Observable.just(uri)
                .observeOn(Schedulers.io())
                .map(uri1 -> {
                    // Reads the captured uri rather than the lambda's uri1; they are the same
                    // object, because just(uri) emits it.
                    File file = new File(uri.getPath());
                    if (!file.exists()) {
                        throw new RuntimeException("Result file not found: " + uri1);
                    }
                    InputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        // Parses the whole file into a DOM document, then hands it to the same
                        // serializer that wrote it.
                        Document document = XmlUtil.streamToDocument(fileInputStream);
                        return resultSerializer.deserializeDocument(document);
                    } catch (FileNotFoundException e) {
                        // As in the writer, propagate throws, so the null return is never reached.
                        Exceptions.propagate(e);
                        return null;
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                });
    }

    /**
     * Delegates to the library's static SettingsSerializer; no controller state is involved.
     */
    public String serializeSettingsToJson(List<ConcreteSetting> concreteSettingList) {
        return SettingsSerializer.serializeSettingsToJson(concreteSettingList);
    }

    /**
     * Returns the shared static formatter, not a copy.
     */
    public SimpleDateFormat getDateFormatter() {
        return DATE_FORMATTER;
    }
}
