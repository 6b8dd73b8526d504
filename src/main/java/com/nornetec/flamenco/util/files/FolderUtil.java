/*
 * Static folder helpers: one creates a folder tree and throws on failure, the other deletes a tree
 * depth-first and reports whether anything remains.
 */
package com.nornetec.flamenco.util.files;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creating and deleting folders.
 */
public final class FolderUtil {

    private static final Logger logger = LoggerFactory.getLogger(FolderUtil.class);

    private FolderUtil() {
    }

    /**
     * Creates the folder and its missing parents; throws if it cannot be created or a file of the
     * same name is in the way.
     */
    public static void createFolderOrThrow(File folder) {
        if (folder.isDirectory()) {
            return;
        }
        if (folder.exists()) {
            throw new IllegalStateException("Not a folder: " + folder.getAbsolutePath());
        }
        // mkdirs also returns false when the folder was created elsewhere in the meantime, so
        // isDirectory is checked again before throwing.
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IllegalStateException("Cannot create folder: " + folder.getAbsolutePath());
        }
    }

    /**
     * Deletes the folder with everything in it. Returns true when the folder is gone afterwards
     * (also when it did not exist).
     */
    public static boolean deleteFolderWithAllFiles(File folder) {
        if (!folder.exists()) {
            return true;
        }
        deleteRecursively(folder);
        return !folder.exists();
    }

    private static void deleteRecursively(File file) {
        // listFiles can return null, for example on an I/O error, and then only the entry itself
        // is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete fails on a folder that is not
                // empty.
                deleteRecursively(child);
            }
        }
        // A failed delete is only logged; the caller learns of it from the final exists check.
        if (!file.delete()) {
            logger.warn("could not delete {}", file.getAbsolutePath());
        }
    }
}
