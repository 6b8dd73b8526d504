/*
 * Abstraction over reading files by absolute path; it returns a handle whose readString yields the
 * whole content as text.
 */
package com.nornetec.flamenco.util.files;

import java.io.IOException;

/**
 * Access to files by path, so controllers and presenters need no Android context for it.
 */
public interface Files {

    /** A handle to the file at this absolute file-system path. */
    FileHandle absolute(String path);

    interface FileHandle {
        /** The whole content as UTF-8 text. */
        String readString() throws IOException;
    }
}
