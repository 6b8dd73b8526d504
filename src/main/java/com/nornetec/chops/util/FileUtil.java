package com.nornetec.chops.util;

import com.nornetec.chops.constants.ChopsConstants;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

    private static final String SYSTEM_SEPARATOR = System.getProperty("file.separator");

    /**
     * Returns the path of the file relative to the base path, with normalized path separators.
     *
     * @param basePath holds the prefix for the path
     * @param file holds original file path with system dependent path separators
     *
     * @return normalized file path
     */
    public static String getNormalizedPathWithoutPrefix(File basePath, File file) {
        // Comparison is on absolute path strings, so a sibling such as "/a/bc" passes the prefix
        // test for base "/a/b"; the folder check below rejects it.
        String fullPathToCut = basePath.getAbsolutePath();
        String fullPathToTest = file.getAbsolutePath();

        Preconditions.checkArgument(!fullPathToCut.equals(fullPathToTest), "Base and sub files must not be same. Base file: " + basePath);
        Preconditions.checkArgument(fullPathToTest.startsWith(fullPathToCut), fullPathToTest + " does not start with base path " + fullPathToCut);

        String normalizedFilePath = normalizeFileSeparators(fullPathToTest.substring(fullPathToCut.length()));
        // This check runs only when the base exists and is a directory.
        if (basePath.exists() && basePath.isDirectory()) {
            Preconditions.checkArgument(normalizedFilePath.startsWith("/"), "Base file should be a folder. Base file: " + basePath);
        }

        // Drops the leading separator left after cutting the base; e.g. base "/data", file
        // "/data/x/y.bin" gives "x/y.bin".
        return normalizedFilePath.substring(1); /* path is not supposed to begin with slash */
    }

    private static String normalizeFileSeparators(String filePath) {
        return filePath.replace(SYSTEM_SEPARATOR, ChopsConstants.FILE_SEPARATOR);
    }

    public static void closeFileInputStream(FileInputStream fileInputStream) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Closing file", e);
            }

        }
    }

    /**
     * Measures usable space via a temporary file created and deleted in the folder; returns 0 if
     * the file cannot be created.
     */
    public static long getFreeSpaceInDirectory(File dir) {
        final String FREE_SPACE_TEST_FILENAME = "freespacetest";
        final String FREE_SPACE_TEST_FILENAME_SUFFIX = ".tmp";
        File tempFile;
        try {
            tempFile = File.createTempFile(FREE_SPACE_TEST_FILENAME, FREE_SPACE_TEST_FILENAME_SUFFIX, dir);
            long free = tempFile.getUsableSpace();
            if(!tempFile.delete()) {
                log.warn("Failed to delete temp file in directory " + dir);
            }
            return free;
        } catch (IOException e) {
            log.warn("Trying to create temp file in directory " + dir, e);
            return 0;
        }

    }
}
