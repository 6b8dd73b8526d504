/*
 * File-tree helpers: delete a tree depth-first, move a directory's contents into a target
 * directory with merging, and list every non-directory file below a directory. recursiveDelete
 * reports failure through its return value and a warning log, while move signals failure with
 * exceptions. move recurses into subdirectories through moveWithOverwrite, so overwriting is
 * allowed at every level below the top call.
 */
package com.nornetec.arielle.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecursiveFileUtil {
    
    private static final Logger log = LoggerFactory.getLogger(RecursiveFileUtil.class);

    public static boolean recursiveDelete(File rootDir) {
        // A path that does not exist counts as already deleted.
        if (!rootDir.exists()) {
            return true;
        }
        boolean deletedAll = true;
        if (rootDir.isDirectory()) {
            final File[] children = rootDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The && short-circuits, so once one child fails the remaining children are
                    // not attempted.
                    deletedAll = deletedAll && recursiveDelete(child);
                }
            }
        }
        // A directory whose children could not all be removed fails to delete here, logs a warning
        // and returns false.
        if (rootDir.exists()) {
            if (!rootDir.delete()) {
                log.warn("unable to clean up {}", rootDir.getPath());
                deletedAll = false;
            }
        }
        return deletedAll;
    }

    public static void moveWithOverwrite(File source,
                                        File targetDir) {
        move(source, targetDir, true);
    }
    
    public static void move(File source, File target, boolean overwrite) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(target);

        // A missing source throws IllegalArgumentException.
        Preconditions.checkArgument(source.exists());
        // An existing file at target is replaced only by a directory source; an existing directory
        // is merged into.
        if (target.exists() && target.isFile()) {
            // With overwrite off, any existing file at target throws before the source type is
            // considered.
            if (!overwrite) {
                throw new RuntimeException(
                        "Overwrite not allowed and there is matching file in the target directory");
            }
            
            if (source.isDirectory() && !target.delete()) {
                throw new RuntimeException("Failed to remove the previous file "
                        + target.getPath());
            }
        }

        // Only a directory source has its contents transferred; the source directory itself stays
        // in place, emptied when everything moves.
        if (source.isDirectory()) {
            if (!target.exists()) {
                // mkdirs also creates missing parent directories.
                if (!target.mkdirs()) {
                    throw new RuntimeException("Failed to create directory " + target.getPath());
                }
            }

            File[] children = source.listFiles();

            if (children != null) {
                for (final File child : children) {
                    if (child.isDirectory()) {
                        File newTarget = new File(target, child.getName());
                        // The subdirectory's contents go into a same-named directory under target,
                        // then the emptied subdirectory is deleted; anything left behind makes the
                        // delete fail and throw.
                        moveWithOverwrite(child, newTarget);
                        if (!child.delete()) {
                            throw new RuntimeException(
                                    "Failed to clean up directory " + child.getPath());
                        }
                    } else {
                        File newFile = new File(target, child.getName());
                        // Plain files are moved by rename; a false return throws, naming the
                        // source and the intended destination.
                        if (!child.renameTo(newFile)) {
                            throw new RuntimeException(
                                    "Failed to move file from " + child.getPath() + " to "
                                            + target.getPath() + File.separator
                                            + child.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Directories themselves are never listed, only what lies beneath them; a directory that
     * cannot be read contributes nothing, and the order follows listFiles.
     */
    public static ImmutableList<File> listFiles(File dir) {
        final ImmutableList.Builder<File> resultBuilder = ImmutableList.builder();
        final File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    resultBuilder.addAll(listFiles(child));
                } else {
                    resultBuilder.add(child);
                }
            }
        }
        return resultBuilder.build();
    }

    
}
