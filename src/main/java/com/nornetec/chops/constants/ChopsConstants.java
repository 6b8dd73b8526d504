/*
 * Shared names for the DLC file layout: subfolder, a fixed forward-slash separator, chunk hashing
 * settings and the suffix of each file kind.
 */
package com.nornetec.chops.constants;

public class ChopsConstants {
    public static final String DLC_SUBFOLDER_UNDER_ROOT_FOLDER_NAME = "dlc";
    public static final CharSequence FILE_SEPARATOR = "/";
    
    // chunk
    public static final int HASH_BYTES = 32;
    /**
     * SHA-256 yields 32-byte digests, matching HASH_BYTES above, so the two values must change
     * together.
     */
    public static final String CHUNK_HASH_ALGORITHM = "SHA-256";
    public static final String CHUNK_FILE_SUFFIX = ".chunk";
    
    public static final String JSON_FILE_SUFFIX = ".json";
    public static final String INNER_SIDELOADING_FILE_HASH_SUFFIX = ".fmpkg.sha";
    public static final String INNER_SIDELOADING_FILE_SUFFIX = ".fmpkg";    
    
    public static final String MANIFEST_FILE_SUFFIX = ".manifest";
    public static final String SIDELOADING_FILE_SUFFIX = ".dlc";
    public static final String DEFAULT_SIDELOADING_FOLDER_NAME = "packages";
}
