/*
 * Remote storage settings: HTTPS for manifests, plain HTTP for chunks, and separate folders for
 * manifests, DLC manifests and chunks.
 */
package com.nornetec.chops.constants;

public class S3Constants {
    public static final String MANIFESTS_PROTOCOL = "https";
    public static final String CHUNKS_PROTOCOL = "http";
    
    public static final String MANIFESTS_FOLDER = "manifests";
    public static final String DLC_MANIFESTS_FOLDER = "dlcmanifests";
    public static final String CHUNKS_FOLDER = "chunks";
}
