/*
 * Merges the monitoring CSV files of a folder into one MonitoringData and writes the result as
 * CSV. collectMonitoringData lists the files (optionally filtered by suffix, sorted by name) and
 * passes each in turn to addMonitoringDataToResultData. That method appends the file's samples
 * after the longest series already present and shifts run-time samples by the latest run time of
 * the previous file, returning the new latest time as the next offset. getRawMonitoringDataMap
 * separately turns numeric series into lists of doubles keyed by series name.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.csv.CsvReader;
import com.nornetec.arielle.csv.CsvWriter;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.VariableType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitoringDataUtil {
    private static final Logger logger = LoggerFactory.getLogger(MonitoringDataUtil.class);

    public static MonitoringData collectMonitoringData(File sourceFolder, File resultFile) {
        return collectMonitoringData(sourceFolder, resultFile, null);
    }

    public static MonitoringData collectMonitoringData(File sourceFolder, File resultFile, final String suffix) {
        final MonitoringData resultData = new MonitoringData();

        if (sourceFolder == null || resultFile == null) {
            logger.error("cannot combine monitoring data to file, sourcefolder or resultfile is null");
            // Null arguments yield null; otherwise a MonitoringData is returned even when the
            // folder holds no matching files.
            return null;
        }

        logger.debug("combining monitoring data to file " + resultFile.getName()+" from folder "+sourceFolder.getAbsolutePath());

        // A null or empty suffix means every entry of the folder is used.
        List<File> sourceFiles = getMonitoringDataFiles(sourceFolder, suffix);

        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (File f : sourceFiles) {
                if (f != null) {
                    sb.append(f.getName());
                } else {
                    sb.append("null");
                }
                sb.append(" ");
            }
            logger.debug("folder contains monitoringdata files: " + sb.toString());
        }
        // Carries time across files: run times 0 to 10 in the first file make the second file's 0
        // to 5 become 10 to 15. A file without parseable run-time samples returns 0.0, so the file
        // after it starts again from its own times.
        double runTimeOffset = 0.0d;
        for (File file : sourceFiles) {
            if (file != null) {
                runTimeOffset = addMonitoringDataToResultData(file, resultData, runTimeOffset);
                logger.debug("added monitoring data from file {}. Sample count: {}", file.getName(), resultData.getSampleCount());
            }
        }
        try {
            new CsvWriter(new FileOutputStream(resultFile), resultData).write();
        } catch (IOException ex) {
            logger.error("writing monitoringdata failed", ex);
        }

        return resultData;
    }

    private static List<File> getMonitoringDataFiles(final File folder, final String suffix) {
        // Plain String comparison of names is case-sensitive and not numeric, so run10.csv sorts
        // before run2.csv.
        Comparator<File> fileComparator = new Comparator<File>() {
            @Override
            public int compare(final File file1, final File file2) {
                if (file1 != null && file2 != null) {
                    return file1.getName().compareTo(file2.getName());
                }
                return 0;
            }
        };
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a readable directory; that case is treated as
        // an empty folder.
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> filelist = new ArrayList<>();
        for (File file : files) {
            // The suffix match ignores case, so ".CSV" selects data.csv; directories are not
            // filtered out here.
            if (suffix != null && suffix.length() != 0 && !file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
                // do nothing
            } else {
                filelist.add(file);
            }
        }
        Collections.sort(filelist, fileComparator);
        return filelist;
    }

    private static double addMonitoringDataToResultData(File sourceFile, MonitoringData resultData, double timeOffset) {
        // where to append the samples
        final int sampleCount = getSampleCount(resultData);
        // latest run time seen in this source, used as the offset for the next source
        double runTime = 0.0;

        MonitoringData sourceData;
        try {
            CsvReader reader = new CsvReader(new FileInputStream(sourceFile));
            sourceData = reader.parseMonitoringData(-1);
            final Collection<SeriesKey> sourceKeys = sourceData.getSeriesKeys();

            // Ensure we have series for all source keys
            for (SeriesKey sourceKey : sourceKeys) {
                // Series must exist before addSample writes into them.
                if (!resultData.getSeriesKeys().contains(sourceKey)) {
                    resultData.addSeries(sourceKey);
                }
            }

            // loop through all the series in source and append to result.
            for (final Map.Entry<SeriesKey, Series> entry : sourceData.getSeriesMap().entrySet()) {
                SeriesKey key = entry.getKey();
                Series series = entry.getValue();
                int i = sampleCount;
                for (String s : series.getSamples()) {
                    // does this series have a handled variable type
                    if (key.getVariableType() == VariableType.RUN_TIME_SECONDS) {
                        if (s != null) {
                            try {
                                double dSample = Double.parseDouble(s);
                                dSample += timeOffset;
                                dSample = roundTime(dSample);
                                // The shifted value is stored as Java's double text, e.g. 15.0 or
                                // 11.235.
                                s = "" + dSample;
                                if (dSample > runTime) {
                                    runTime = dSample;
                                }
                            } catch (Exception ex) {
                                // do nothing, just skip
                            }
                        }
                    }
                    // add sample to result
                    resultData.addSample(i++, key, s);
                }
            }
        } catch (IOException ex) {
            // Samples added before the failure stay in the result, and runTime holds whatever was
            // reached so far.
            logger.error("failed to open monitoringdata file", ex);
        }

        // return the latest sample time in source. It is used as offset value for next data collecting.
        return runTime;
    }

    private static double roundTime(double time) {
        // Rounds to three decimals: 11.23456 becomes 11234.56, rounds to 11235 and returns 11.235.
        return Math.round(time * 1000) / 1000d;
    }

    /**
     * Length of the longest series, 0 when there are none; used as the next free sample index.
     */
    private static int getSampleCount(MonitoringData data) {
        int count = 0;
        for (Series series : data.getSeriesMap().values()) {
            if (series.size() > count) {
                count = series.size();
            }
        }
        return count;
    }

    /**
     * Maps the name of each numeric series to its samples, for example:
     * <pre>
     * {
     * "gpu_clock": [0, 10, 20],
     * "mem_clock": [30, 40, 50].
     * }
     * </pre>
     * Returns null if there is no data.
     */
    public static ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataMap(MonitoringData monitoringData) {
        if (monitoringData == null || monitoringData.getSeriesMap() == null) {
            return null;
        }
        ImmutableMap.Builder<String, ImmutableList<Double>> builder = ImmutableMap.builder();
        for (Map.Entry<SeriesKey, Series> series : monitoringData.getSeriesMap().entrySet()) {
            Series s = series.getValue();
            // Non-numeric series are left out of the map entirely.
            if (!s.getSeriesUnit().isNumeric()) {
                continue;
            }
            ImmutableList.Builder<Double> listBuilder = ImmutableList.builder();
            for (int i = 0; i < s.getSamples().size(); i++) {
                listBuilder.add(s.getDoubleValue(i));
            }
            // Two series keys with the same name make build() throw.
            builder.put(series.getKey().getName(), listBuilder.build());
        }
        return builder.build();
    }
}
