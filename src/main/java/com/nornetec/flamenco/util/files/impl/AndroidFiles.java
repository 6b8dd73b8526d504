/*
 * Implements Files over java.io.File, reading a whole file into a string with Guava.
 */
package com.nornetec.flamenco.util.files.impl;

import android.content.res.AssetManager;

import com.nornetec.flamenco.util.files.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files on the device's file system; built with the app's assets.
 */
public class AndroidFiles implements Files {

    private final AssetManager assets;

    public AndroidFiles(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public FileHandle absolute(String path) {
        final File file = new File(path);
        // The file is opened only when readString is called, and each call reads it again; a
        // missing file then throws IOException.
        return () -> com.google.common.io.Files.asCharSource(file, StandardCharsets.UTF_8).read();
    }
}
