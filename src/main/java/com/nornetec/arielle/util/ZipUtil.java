/*
 * Reads and writes zip archives and unpacks them to disk. Entries go to a caller-owned
 * ZipOutputStream, either with the stream's default method or stored without compression. Stored
 * entries need their size and CRC before any data, so the ByteSource is read once by
 * computeZipCrc32 and then read again when it is copied. writeToZip walks a directory tree and
 * names each file by its path relative to a root, using forward slashes. extractDlcsFromZip
 * unpacks an archive under a target folder, skips entries that would land outside it, and reports
 * success as a boolean instead of throwing.
 */
package com.nornetec.arielle.util;

import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtil {

    private static final Logger log = LoggerFactory.getLogger(ZipUtil.class);

    /**
     * Copies the rest of the current entry from the stream into a byte array and leaves the stream
     * open at that entry's end. getSize is -1 when the size is unknown, which the cast keeps as
     * -1. So -1 or 20 gives an 8192-byte start buffer, and 100000 gives 100000; the buffer still
     * grows past any start size.
     */
    public static byte[] getSingleEntry(ZipEntry entry, ZipInputStream entryInputStream) throws IOException {
        int size = (int) entry.getSize();
        // Small or unknown sizes get a default initial buffer size
        size = size <= 32 ? 8192 : size;
        ByteArrayOutputStream content = new ByteArrayOutputStream(size);
        ByteStreams.copy(entryInputStream, content);
        return content.toByteArray();
    }

    public static void writeEntry(ZipOutputStream stream, String name, ByteSource entry) throws IOException {
        startNormalEntry(stream, name, entry);
        writeEntry(stream, entry);
    }

    public static void writeUncompressedZipEntry(ZipOutputStream stream, String name, ByteSource entry)
            throws IOException {
        startUncompressedZipEntry(stream, name, entry);
        writeEntry(stream, entry);
    }

    /**
     * closeEntry finishes the entry that startNormalEntry or startUncompressedZipEntry opened, and
     * flush pushes its bytes to the underlying stream. The ZipOutputStream stays open for further
     * entries.
     */
    private static void writeEntry(ZipOutputStream stream, ByteSource entry) throws IOException {
        entry.copyTo(stream);
        stream.closeEntry();
        stream.flush();
    }

    /**
     * No method is set here, so the entry uses the stream's default. The declared size is taken
     * from the source before its bytes are copied.
     */
    private static void startNormalEntry(ZipOutputStream stream, String name, ByteSource entry)
            throws IOException {
        ZipEntry entryEntry = new ZipEntry(name);
        entryEntry.setSize(entry.size());
        entryEntry.setTime(System.currentTimeMillis());
        stream.putNextEntry(entryEntry);
    }

    /**
     * ZipOutputStream rejects a STORED entry at putNextEntry unless size, compressed size and CRC
     * are all set. For uncompressed data the compressed size equals the size.
     */
    public static void startUncompressedZipEntry(ZipOutputStream stream, String name, ByteSource entry)
            throws IOException {
        ZipEntry entryEntry = new ZipEntry(name);
        long size = entry.size();
        entryEntry.setMethod(ZipOutputStream.STORED);
        entryEntry.setSize(size);
        entryEntry.setCompressedSize(size);
        entryEntry.setTime(System.currentTimeMillis());
        entryEntry.setCrc(computeZipCrc32(entry));
        stream.putNextEntry(entryEntry);
    }

    /**
     * This opens the archive through the zip file system provider. "create" makes a new file if
     * outPath is missing, and the entry is named by the file name alone, at the archive root.
     * Failures are logged and rethrown, so callers can tell whether the write succeeded.
     */
    public static void addFileToZip(Path outPath, File newFile) throws IOException {
        Map<String, String> env = new HashMap<>();
        env.put("create", "true");
        env.put("append", "true");
        // The jar: scheme selects the zip file system provider for this path.
        URI uri = URI.create("jar:" + outPath.toUri());
        // Closing the file system at the end of the try block writes the changed archive back to
        // outPath.
        try (FileSystem fs = FileSystems.newFileSystem(uri, env)) {
            Path zipFilePath = fs.getPath(newFile.getName());
            // REPLACE_EXISTING overwrites an entry of the same name. For example, adding
            // /tmp/a/report.txt twice leaves one entry named report.txt.
            Files.copy(newFile.toPath(), zipFilePath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            log.error("could not write " + newFile.getName().toString() + " into zip file" + outPath.getFileName().toString(), e);
            throw e;
        }
    }


    /**
     * Streams the source in 8192-byte chunks and feeds only the nread bytes of each read into the
     * checksum, so a short final chunk adds no stale bytes. The stream is closed even when a read
     * fails.
     */
    public static long computeZipCrc32(ByteSource bs) throws IOException {
        CRC32 crc32 = new CRC32();
        try (InputStream inputStream = bs.openStream()) {
            byte[] dataBytes = new byte[8192];
            int nread = 0;
            while ((nread = inputStream.read(dataBytes)) != -1) {
                crc32.update(dataBytes, 0, nread);
            }
        }
        return crc32.getValue();
    }

    /**
     * Returns absolute path but with '/' sign as file separator even on windows.
     */

    public static String getAbsolutePathWithNormalSlashes(File f) {
        // On Windows, C:\data\x.txt becomes C:/data/x.txt; on systems whose separator is already
        // '/', the path is unchanged.
        return f.getAbsolutePath().replace(File.separatorChar, '/');
    }

    /**
     * Takes off as many leading characters as parentPath has, without checking that they match. So
     * parentPath must be the slash-normalized absolute path of an ancestor of f. With parentPath
     * /data/out and file /data/out/sub/a.txt, the remainder /sub/a.txt loses its leading slash to
     * give sub/a.txt. With parentPath /data/out/, no slash is left to remove.
     */
    public static String getRelativePath(String parentPath, File f) {
        String path = getAbsolutePathWithNormalSlashes(f);
        String relative = path.substring(parentPath.length());
        if (relative.charAt(0) == '/') {
            relative = relative.substring(1);
        }
        return relative;
    }

    /**
     * Directories add no entries of their own, so empty directories do not appear in the archive.
     * parentPath is passed down unchanged, so every entry name is relative to the same root. Files
     * are visited in whatever order listFiles returns.
     */
    public static void writeToZip(ZipOutputStream stream, File entry, String parentPath) throws IOException {
        if (entry.isDirectory()) {
            File[] subFiles = entry.listFiles();
            // listFiles returns null when the directory cannot be listed, and such a directory is
            // skipped.
            if (subFiles != null) {
                for (File subEntry : subFiles) {
                    writeToZip(stream, subEntry, parentPath);
                }
            }
        } else {
            writeEntry(stream, getRelativePath(parentPath, entry), com.google.common.io.Files.asByteSource(entry));
        }
    }

    /**
     * Returns bare file names, not paths, of entries ending in .zip. A missing path, or one that
     * is not a directory, gives an empty array.
     */
    public static String[] checkFolderforZips(Path c) {
        if (Files.exists(c) && Files.isDirectory(c))
            return c.toFile().list(new ZipFilter());
        else
            return new String[0];
    }

    public static boolean extractDlcsFromZip(File file, Path pathToExtract) {
        try {
            InputStream fileInputStream = new FileInputStream(file);
            try (ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
                ZipEntry zipEntry;
                byte[] buffer = new byte[2048];
                // Entry paths are checked against this absolute, normalized root. With target out,
                // an entry ../x.txt normalizes to a sibling of out and is skipped.
                Path targetRoot = pathToExtract.toAbsolutePath().normalize();
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String s = Paths.get(pathToExtract.toString(), zipEntry.getName()).toString();
                    // Skip entries that would be written outside the target folder
                    if (!Paths.get(s).toAbsolutePath().normalize().startsWith(targetRoot)) {
                        log.error("skipping zip entry outside target folder {}", zipEntry.getName());
                        continue;
                    }
                    // An existing file or empty directory at the target is deleted before the
                    // entry is rewritten. An existing directory is kept for a directory entry.
                    if (Files.exists(Paths.get(s))
                            && !(zipEntry.getName().endsWith("/") && Files.isDirectory(Paths.get(s)))) {
                        // Files.delete throws on a non-empty directory. That lands in the catch
                        // below, so extraction stops and returns false, and entries already
                        // written stay on disk.
                        Files.delete(Paths.get(s));
                    }
                    if (zipEntry.getName().endsWith("/")) {
                        Files.createDirectories(Paths.get(s));
                    } else {
                        FileOutputStream fileoutputstream = null;
                        try {
                            // The parent directory is created here if it is missing.
                            Path parent = Paths.get(s).getParent();
                            if (parent != null) {
                                Files.createDirectories(parent);
                            }
                            fileoutputstream = new FileOutputStream(s);
                            int len;
                            // read returns -1 at the end of the current entry, so this loop writes
                            // exactly one entry. The buffer is reused across entries.
                            while ((len = zipInputStream.read(buffer)) > 0) {
                                fileoutputstream.write(buffer, 0, len);
                            }
                        } finally {
                            if (fileoutputstream != null) {
                                fileoutputstream.close();
                            }
                        }
                    }

                }

            } catch (IOException e) {
                log.error("could not read zip {}", e);
                return false;
            }
        } catch (IOException e) {
            // Reached mainly when the archive file cannot be opened; errors while reading entries
            // are handled by the inner catch.
            log.error("could not create stream from zipfile {}", e);
            return false;
        }
        return true;
    }

    /**
     * The suffix test is case-sensitive, so a.ZIP is not listed.
     */
    private static class ZipFilter implements FilenameFilter {
        @Override
        public boolean accept(File file, String name) {
            return name.endsWith(".zip");
        }
    }
}
