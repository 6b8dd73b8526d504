/*
 * Keeps one RawMonitoringData in memory that is loaded from a JSON file when the manager is built,
 * changed through the add methods and written back with writeJsonFile. Every instance method takes
 * the same private lock, so reading the file, adding entries and writing from different threads
 * happen one at a time against the shared object. The static collectRawMonitoringData works apart
 * from any instance: it parses the .json files of a folder, merges them into the first one parsed
 * and writes the combined result to another file.
 */
package com.nornetec.flamenco.controller.system;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;
import com.nornetec.flamenco.util.JavaUtil;
import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawMonitoringDataManager {

    private static final Logger logger = LoggerFactory.getLogger(RawMonitoringDataManager.class);
    @NonNull private final File rawMDJson;
    /**
     * Set once in the constructor; the add methods and writeJsonFile do nothing when it is null.
     */
    @Nullable private final RawMonitoringData rawMonitoringData;
    /**
     * Guards rawMonitoringData and the file; field initializers run before the constructor body,
     * so the lock exists when the constructor takes it.
     */
    private final Object lock = new Object();

    RawMonitoringDataManager(@NonNull final File rawMDJson) {
        this.rawMDJson = rawMDJson;

        synchronized (lock) {
            logger.debug("Reading raw json file from {}", rawMDJson.getPath());
            RawMonitoringData initValue = null;

            // A missing file starts an empty data set instead of failing, as on a first run.
            if (!rawMDJson.exists()) {
                logger.debug("Raw json file doesn't exist");
                initValue = new RawMonitoringData();
            } else {
                BufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(rawMDJson));
                    initValue = JsonUtil.deserializeOrThrow(bufferedInputStream, RawMonitoringData.class);
                    logger.debug("Restored raw monitoring data with map size: {}", initValue.getDataMap().size());
                } catch (Exception e) {
                    logger.info("Error during reading of raw json file. Possibly empty file?", e);
                    initValue = new RawMonitoringData();
                } finally {
                    JavaUtil.close(bufferedInputStream);
                }
            }
            rawMonitoringData = initValue;
        }
    }

    void writeJsonFile() {
        synchronized (lock) {
            if (rawMonitoringData != null) {
                logger.debug("Writing json file to {}", rawMDJson.getPath());
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    // FileOutputStream without append truncates the file, so each call replaces
                    // the whole JSON document with the current in-memory state.
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(rawMDJson));
                    JsonUtil.getCommonMapper().writeValue(bufferedOutputStream, rawMonitoringData);
                } catch (Exception e) {
                    logger.error("Error during writing of raw json file", e);
                } finally {
                    JavaUtil.close(bufferedOutputStream);
                }
            } else {
                logger.warn("Not writing json file because rawMonitoringData is null");
            }
        }
    }

    void addRawSeries(@NonNull final SeriesKey seriesKey, @NonNull final RawMonitoringSeries monitoringSeries) {
        synchronized (lock) {
            if (rawMonitoringData != null) {
                // timeSort is called on the caller's series object before that same object is
                // stored.
                monitoringSeries.timeSort();
                rawMonitoringData.addSeries(seriesKey, monitoringSeries);
            }
        }
    }

    <F extends Number, S extends Number> void addRawEntry(@NonNull SeriesKey seriesKey,
                                                          @NonNull UnitType unitType,
                                                          @NonNull F firstVal,
                                                          @NonNull UnitType timeUnit,
                                                          @NonNull S value) {
        synchronized (lock) {
            if (rawMonitoringData != null) {
                rawMonitoringData.addRawEntry(seriesKey, unitType, firstVal, timeUnit, value);
            }
        }
    }

    <F extends Number, S extends Number> boolean addRawEntryIfChanged(@NonNull SeriesKey seriesKey,
                                                                      @NonNull UnitType unitType,
                                                                      @NonNull F firstVal,
                                                                      @NonNull UnitType timeUnit,
                                                                      @NonNull S value,
                                                                      @NonNull Number epsilon) {
        synchronized (lock) {
            // Returns false without recording anything when there is no data; otherwise it returns
            // whatever RawMonitoringData.addRawEntryIfChanged reports for the given epsilon.
            return rawMonitoringData != null &&
                    rawMonitoringData.addRawEntryIfChanged(seriesKey, unitType, firstVal, timeUnit, value, epsilon);
        }
    }

    /**
     * Merges all raw monitoring JSON files of a folder and writes the result into the output file.
     *
     * @param sourceJsonFolder source folder for JSON files
     * @param outputFile       for merged json
     */
    @Nullable
    public static RawMonitoringData collectRawMonitoringData(final File sourceJsonFolder, final File outputFile) {
        Preconditions.checkArgument(sourceJsonFolder.isDirectory(), "Source folder is not a directory: " + sourceJsonFolder.getPath());
        RawMonitoringData fileMonitoringData = null;
        File[] listFiles = null;
        // A new default ObjectMapper is used rather than JsonUtil.getCommonMapper(), so any
        // settings on the shared mapper do not apply to this read and write.
        final ObjectMapper mapper = new ObjectMapper();
        final ObjectReader objectReader = mapper.readerFor(RawMonitoringData.class);

        // Only names ending in ".json" are read; File.listFiles gives no order guarantee, so which
        // file becomes the base of the merge can differ between runs.
        listFiles = sourceJsonFolder.listFiles((dir, name) -> name.endsWith("." + "json"));
        for (File file : listFiles) {
            try {
                RawMonitoringData parsedMonitoringData = objectReader.readValue(file);
                // The first file parsed successfully becomes the result object itself; the data
                // map of each later file is merged into it with addFollowingMonitoringData.
                if (fileMonitoringData == null) {
                    fileMonitoringData = parsedMonitoringData;
                } else {
                    fileMonitoringData.addFollowingMonitoringData(parsedMonitoringData.getDataMap());
                }
            } catch (IOException e) {
                // A file that fails to parse is skipped and the remaining files are still merged.
                logger.error("Error during parsing of raw monitoring data files.", e);
            }
        }
        // Null when no file parsed, for example an empty folder, and nothing is written to
        // outputFile in that case.
        if (fileMonitoringData == null) {
            return null;
        }


        // A failed write is only logged; the merged data is returned either way.
        try {
            mapper.writer().writeValue(outputFile, fileMonitoringData);
        } catch (IOException e) {
            logger.error("Error during writing of monitoring data files.", e);
        }
        return fileMonitoringData;
    }
}
