/*
 * Holds an index of the entries in one dat archive: each entry's relative path, sizes and stream
 * source, plus the archive version and where its header ends. Lookups scan the entries in
 * insertion order and the first matching path wins. getFileRange derives each entry's byte span by
 * adding the sizes of the entries before it to the header end, so the version and header end
 * should be set and entries added in archive order before ranges are asked for.
 */
package com.nornetec.fileformats;

import com.nornetec.fileformats.DatFileUtils.FileInfo;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Range;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

public class DatFile {

    private final Path datFile;
    private int version;
    private long headerEndIndex;

    private ImmutableList<FileInfo> files = ImmutableList.of();

    /**
     * The stored path is normalized, so getDatPath and error messages show the normalized form.
     */
    DatFile(Path datFile) {
        this.datFile = datFile.normalize();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isCompressed() {
        // Selects whether getFileRange sums compressed or uncompressed sizes.
        return version == DatFileUtils.DAT_COMPRESSED_ARCHIVE_VERSION;
    }

    public boolean containsFile(Path path) {
        for (FileInfo file : files) {
            if (file.relativePath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public byte[] readData(Path path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        readData(path, baos);
        return baos.toByteArray();
    }

    public void readData(Path path, OutputStream sink) {

        FileInfo fileInfo = null;
        for (FileInfo info : files) {
            if (info.relativePath.equals(path)) {
                fileInfo = info;
                break;
            }
        }

        if (fileInfo == null) {
            throw new RuntimeException(String.format(Locale.ROOT, "file %s not found in %s", path, datFile));
        }

        // Bytes come from the entry's own stream, not from the computed ranges; the stream is
        // closed after copying and an IOException is rethrown unchecked.
        try (InputStream fileInputStream = fileInfo.getInputStream()) {
            ByteStreams.copy(fileInputStream, sink);
        } catch (IOException e) {
            throw new RuntimeException(String.format(Locale.ROOT, "could not read file %s from dat %s", path, datFile),
                    e);
        }
    }

    public Set<Path> getFiles() {
        // Duplicate paths collapse into one element here.
        ImmutableSet.Builder<Path> builder = ImmutableSet.builder();
        for (FileInfo file : files) {
            builder.add(file.relativePath);
        }
        return builder.build();
    }

    public Path getDatPath() {
        return datFile;
    }

    public void addFiles(Iterable<? extends FileInfo> fileList) {
        ImmutableList.Builder<FileInfo> builder = ImmutableList.builder();
        // Appends after existing entries, keeping their order, which getFileRange relies on.
        builder.addAll(this.files);
        builder.addAll(fileList);
        this.files = builder.build();
    }

    public Range<Long> getHeaderRange() {
        return Range.closedOpen(0l, headerEndIndex);
    }

    public void setHeaderEndIndex(long headerEndIndex) {
        this.headerEndIndex = headerEndIndex;
    }

    public Range<Long> getFileRange(Path path) {
        // Example: header end 100 and entries of sizes 10 and 20 give the second entry [110, 130).
        long currentIndex = headerEndIndex;

        for (FileInfo file : this.files) {
            long size;
            if (isCompressed()) {
                size = file.compressedSize;
            } else {
                size = file.size;
            }

            if (file.relativePath.equals(path)) {
                return Range.closedOpen(currentIndex, currentIndex + size);
            } else {
                currentIndex += size;
            }
        }

        throw new RuntimeException("no such file found " + path);
    }

}
