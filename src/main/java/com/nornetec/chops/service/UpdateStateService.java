/*
 * Contract for local update bookkeeping. It reads and stores update state per DLC key, loads and
 * stores local product and DLC manifests, and compares a remote DLC manifest with the installed
 * one. It also collects existing chunks under a folder and finds side-load files and packages for
 * a product key.
 */
package com.nornetec.chops.service;

import com.nornetec.chops.engine.impl.UpdateStateModel;
import com.nornetec.chops.enginemodel.SideLoadablePackage;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Update state service stores manifests under chunk data root folder.
 * The manifests are used to keep track of which DLCs have been installed.
 *
 */
public interface UpdateStateService {

    UpdateStateModel getUpdateState(final ChopsDlcKey chopsDlcKey);

    void setUpdateState(final UpdateStateModel updateStateModel);

    ChopsProductManifest loadLocalProductManifest() throws IOException;

    void storeLocalDlcManifests(ChopsDlcManifest<DisembodiedChunk> dlcManifest)
            throws IOException;

    void storeLocalProductManifest(ChopsProductManifest productManifest) throws IOException;

    File getUpdateFileRootPath();

    /**
     * Returns nothing, so its result goes into the caller-supplied existingChunkSet.
     */
    void fillChunkSets(Set<FileSystemChunk> existingChunkSet,
                       File chunkDataFolder,
                       ChopsDlcManifest<? extends Chunk> expectedDlcManifest);

    /**
     * Receives an UpdateProgressModel and declares InterruptedException, so callers must handle
     * interruption.
     */
    List<SideLoadablePackage> getSideLoadablePackages(ImmutableList<File> sideloadFiles,
                                                      UpdateProgressModel updateProgress,
                                                      ChopsProductManifestKey key) throws InterruptedException;

    /**
     * Return all files that might be side-loadable and contain a product manifest.
     */
    ImmutableList<File> getSideLoadableFiles(ChopsProductManifestKey key);

    /**
     * Reading local state may fail with IOException rather than returning false.
     */
    boolean checkInstalledManifest(ChopsDlcManifest<DisembodiedChunk> remoteManifest) throws IOException;

    ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getInstalledManifests() throws IOException;

    /**
     * Unlike the other lookups, takes the update root folder as an argument instead of using
     * getUpdateFileRootPath.
     */
    ChopsDlcManifest<DisembodiedChunk> getInstalledManifest(String productId, boolean mockIAP, File updateFileRootPath) throws IOException;
}
