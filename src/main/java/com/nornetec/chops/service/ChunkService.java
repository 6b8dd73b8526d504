package com.nornetec.chops.service;

import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.FileSystemChunk;

import java.io.File;

public interface ChunkService {

    /**
     * Input manifest's chunks are populated with local file system files. Local product repository is
     * accessed based on given update file root.
     */
    ChopsDlcManifest<FileSystemChunk> populateChunksFromFolder(ChopsDlcManifest<? extends Chunk> manifest,
                                                               File updateFileRootPath);
}
