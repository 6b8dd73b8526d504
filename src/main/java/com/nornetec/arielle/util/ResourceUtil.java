/*
 * Resolves classpath resources against a base class, reads each one fully into memory and hands it
 * out as a Guava ByteSource, a UTF-8 CharSource, a String or a byte array. Every public method
 * funnels into tryGetByteSourceInternal, which enforces the path rule: absolute paths go with the
 * default base, relative paths with any other class. The try variants return null for a missing
 * resource, the get variants throw ResourceNotFoundException, and the String and byte-array
 * helpers turn read IOExceptions into RuntimeException.
 */
package com.nornetec.arielle.util;

import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class ResourceUtil {

    /**
     * Identity of this class selects absolute-path mode, so passing ResourceUtil.class explicitly
     * as a base also demands a leading slash.
     */
    private static final Class<?> DEFAULT_BASE = ResourceUtil.class;

    /**
     * Resolves path relative to the package of base, so it must not start with a slash, and
     * decodes the bytes as UTF-8.
     */
    @Nonnull
    public static String getResourceUtf8String(Class<?> base, String path) {
        try {
            return getCharSource(base, path).read();
        } catch (IOException e) {
            throw new RuntimeException("Failed to get resource " + base.getCanonicalName() + " /: " + path);
        }
    }

    /**
     * Loads file from classpath
     * @param path absolute path
     */
    @Nonnull
    public static String getResourceUtf8String(String path) {
        try {
            return getCharSource(path).read();
        } catch (IOException e) {
            throw new RuntimeException("Failed to get resource " + path);
        }
    }

    /**
     * Relative counterpart of the single-argument overload; a leading slash throws
     * IllegalArgumentException.
     */
    @Nonnull
    public static byte[] getResourceBytes(Class<?> base, String path) {
        try {
            return getByteSource(base, path).read();
        } catch (IOException e) {
            throw new RuntimeException("Failed to get resource " + path);
        }
    }

    /**
     * Loads file from classpath
     * @param path absolute path
     */
    @Nonnull
    public static byte[] getResourceBytes(String path) {
        try {
            return getByteSource(path).read();
        } catch (IOException e) {
            throw new RuntimeException("Failed to get resource " + path);
        }
    }

    @Nonnull
    public static CharSource getCharSource(String absolutePath) {
        return getByteSourceInternal(DEFAULT_BASE, absolutePath).asCharSource(Charsets.UTF_8);
    }


    @Nonnull
    public static CharSource getCharSource(Class<?> base, String path) {
        return getByteSourceInternal(base, path).asCharSource(Charsets.UTF_8);
    }

    @Nonnull
    public static ByteSource getByteSource(String absolutePath) {
        return getByteSourceInternal(DEFAULT_BASE, absolutePath);
    }


    @Nonnull
    public static ByteSource getByteSource(Class<?> base, String path) {
        return getByteSourceInternal(base, path);
    }



    /**
     * Returns null instead of throwing when nothing exists at the absolute path.
     */
    @CheckForNull
    public static ByteSource tryGetByteSource(String absolutePath) {
        return tryGetByteSourceInternal(DEFAULT_BASE, absolutePath);
    }


    @CheckForNull
    public static ByteSource tryGetByteSource(Class<?> base, String path) {
        return tryGetByteSourceInternal(base, path);
    }

    @Nonnull
    private static ByteSource getByteSourceInternal(Class<?> base, String path) {
        ByteSource source = tryGetByteSourceInternal(base, path);
        if (source == null) {
            throw new ResourceNotFoundException("Resource not found: " + path + " class used as base " + base);
        }
        return source;
    }

    @CheckForNull
    private static ByteSource tryGetByteSourceInternal(Class<?> base, String path) {
        // Compared by reference, so only this exact Class object counts as the default base.
        // Example: base ResourceUtil.class with "config.json" throws, and any other class with
        // "/config.json" throws. These checks run before the try, so the IllegalArgumentException
        // reaches the caller unwrapped.
        boolean baseIsDefault = base == DEFAULT_BASE;
        if (baseIsDefault && !path.startsWith("/")) {
            throw new IllegalArgumentException("Expected absolute resource path, but parameter does not start with /: " + path);
        } else if (!baseIsDefault && path.startsWith("/")) {
            throw new IllegalArgumentException("Expected relative resource path, buth parameter is does not start with /: " + path);
        }
        // getResourceAsStream yields null for a missing resource, and try-with-resources closes
        // any stream it did open.
        try (InputStream is = base.getResourceAsStream(path)) {
            if (is != null) {
                // Load fully into memory and detach from the jar
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
                ByteStreams.copy(is, buffer);
                // Wrapping the copied array lets callers read the source any number of times after
                // the stream is closed.
                return ByteSource.wrap(buffer.toByteArray());
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure while copying, such as an IOException, is rethrown unchecked with the
            // cause kept.
            throw new RuntimeException("Error loading resource " + path + " class used as base " + base, e);
        }
    }
}
