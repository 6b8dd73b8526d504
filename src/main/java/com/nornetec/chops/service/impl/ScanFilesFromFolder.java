/*
 * Builds a manifest of a folder's files, each with SHA-256 and SHA-512 digests, a path relative to
 * the folder, and a list of byte-range chunks hashed through the given ChunkHashService. doScan
 * walks the folder tree and may skip files that also appear under a reference file's parent
 * folder. It hands each remaining file to addFile, which hashes it, works out its relative path
 * and cuts it into chunks. Plain files are split into fixed 128 KiB blocks, while files that read
 * as a DatFile are split per header and per contained-file range.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.util.FileUtil;
import com.nornetec.chops.values.ChunkHash;
import com.nornetec.fileformats.DatFile;
import com.nornetec.fileformats.DatFileUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanFilesFromFolder {
    private static final Logger log = LoggerFactory.getLogger(ScanFilesFromFolder.class);
    private final File inputFolder;
    /**
     * Built once from the constructor's dlc and filled by every addFile call; doScan returns this
     * same object, so a second scan adds to it again.
     */
    private final ChopsDlcManifest<FileSystemChunk> result;
    private final ChunkHashService chunkHashService;
    public static final int DEFAULT_CHUNK_SIZE = 128 * 1024;
    private static final String DLC_PATH = "dlc";

    public ScanFilesFromFolder(final ChunkHashService chunkHashService, ChopsDlcManifest<? extends Chunk> dlc, final File inputFolder) {
        this.inputFolder = inputFolder;
        this.chunkHashService = chunkHashService;
        Preconditions.checkNotNull(inputFolder);
        // The given manifest must hold no files yet, since scanning adds them to the manifest
        // built from it.
        Preconditions.checkArgument(dlc.getChopsFiles().size() == 0, "The DLC object should not have files yet");

        result = new ChopsDlcManifest<>(dlc);
    }

    public ChopsDlcManifest<FileSystemChunk> doScan(boolean generateInstallDlc, File reference) {

        ArrayList<File> testAllFiles = listFileTree(inputFolder);
        ArrayList<File> allLiveFiles = new ArrayList<>();

        // With no parent folder for the reference, the exclusion list stays empty, so every
        // scanned file is added even when generateInstallDlc is true.
        if (reference.getParent() != null) allLiveFiles = listFileTree(Paths.get(reference.getParent()).toFile());
        for (File f : testAllFiles) {

            // With generateInstallDlc set, a file is skipped when the reference tree holds an
            // equal File; File equality compares abstract path names, not contents.
            if (!generateInstallDlc) addFile(f);
            else if (!allLiveFiles.contains(f)) addFile(f);

        }
        return result;
    }

    private void addFile(File f) {
        ChopsFile file = new ChopsFile();
        try {
            // The file is read twice: the SHA-256 becomes the ChunkHash and the Base64 SHA-512
            // becomes the checksum.
            HashCode hash256 = com.google.common.io.Files.hash(f, Hashing.sha256());
            HashCode hash512 = com.google.common.io.Files.hash(f, Hashing.sha512());

            file.setChecksum(BaseEncoding.base64().encode(hash512.asBytes()));
            file.setHash(new ChunkHash(hash256));
        } catch (IOException e) {
            throw new RuntimeException("could not calculate hash for file " + f.getAbsolutePath(), e);
        }
        // Gives the path below inputFolder with normalized separators and no leading slash, and
        // throws if the file is not below inputFolder.
        String normalizedPathWithoutPrefix = FileUtil.getNormalizedPathWithoutPrefix(inputFolder, f);
        file.setPath(normalizedPathWithoutPrefix);
        file.addChunks(createChunks(f, chunkHashService));

        result.addFile(file);
    }

    public static ImmutableList<FileSystemChunk> createChunks(File file, ChunkHashService chunkHashService) {
        ImmutableList.Builder<FileSystemChunk> chunks = ImmutableList.builder();


        String path = file.getPath();
        // A null result selects plain fixed-size chunking; otherwise chunks follow the DatFile's
        // header and content ranges.
        DatFile datFile = DatFileUtils.readDatFileOr(path, null);
        if (datFile == null) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] data = new byte[DEFAULT_CHUNK_SIZE];

                long sourceOffset = 0;
                int chunkSize = 0;
                // The buffer is reused, so only its first chunkSize bytes are hashed. When each
                // read fills the buffer, a 300000-byte file gives chunks at offsets 0, 131072 and
                // 262144 with lengths 131072, 131072 and 37856; an empty file gives none.
                do {
                    chunkSize = fileInputStream.read(data);
                    if (chunkSize > 0) {
                        chunks.add(new FileSystemChunk(file, sourceOffset, chunkSize, chunkHashService.getHash(data, chunkSize)));
                    }
                    sourceOffset += chunkSize;
                } while (chunkSize > 0);

            } catch (IOException e) {
                throw new RuntimeException("Reading file " + file);
            } finally {
                FileUtil.closeFileInputStream(fileInputStream);
            }
        } else {
            // The header comes first, then each contained file in getFiles order; each range is
            // chunked on its own, so chunk boundaries restart at every range start.
            generateChunksForRange(chunks, file, datFile.getHeaderRange(), chunkHashService);
            for (Path datContentFile : datFile.getFiles()) {
                Range<Long> datContentFileRange = datFile.getFileRange(datContentFile);
                generateChunksForRange(chunks, file, datContentFileRange, chunkHashService);
            }
        }

        return chunks.build();
    }

    /**
     * Cuts the half-open range [lower, upper) into chunks of at most 131072 bytes, opening a fresh
     * stream per range. For [100, 300000) chunks start at 100, 131172 and 262244 with lengths
     * 131072, 131072 and 37756; an empty range adds none. readFully throws if the file ends before
     * the range does.
     */
    private static void generateChunksForRange(ImmutableList.Builder<FileSystemChunk> chunks, File file, Range<Long> range, ChunkHashService chunkHashService) {
        long startTime = range.lowerEndpoint();
        long endTime = range.upperEndpoint();
        try {
            long currentPosition = startTime;
            long remaining = endTime - startTime;
            try (InputStream fileInputStream = new FileInputStream(file)) {
                // A short skip would shift every chunk offset, so the range is aborted instead.
                if (fileInputStream.skip(startTime) != startTime) {
                    throw new RuntimeException("unable to seek start position");
                }
                while (currentPosition < startTime + remaining) {
                    int chunkSize = (int)(Math.min(currentPosition + DEFAULT_CHUNK_SIZE, range.upperEndpoint()) - currentPosition);
                    byte[] data = new byte[chunkSize];
                    ByteStreams.readFully(fileInputStream, data);
                    chunks.add(new FileSystemChunk(file, currentPosition, chunkSize, chunkHashService.getHash(data)));
                    currentPosition += chunkSize;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first list of regular files under dir; a dir that is not a directory or cannot be read
     * yields an empty list, and order follows listFiles, which is unspecified.
     */
    public static ArrayList<File> listFileTree(File dir) {
        ArrayList<File> fileTree = new ArrayList<File>();
        File[] allFiles;
        allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File entry : allFiles) {
                if (entry.isFile()) fileTree.add(entry);
                else fileTree.addAll(listFileTree(entry));
            }
        }

        return fileTree;
    }
}
