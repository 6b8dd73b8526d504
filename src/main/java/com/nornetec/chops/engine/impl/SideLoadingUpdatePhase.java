/*
 * Installs DLC content from local zip packages instead of downloading it, and runs as a Runnable.
 * For each key, the manifest and sideload info come from the DiscoveryResult. The outer zip on
 * disk is opened and one named entry inside it is read as a nested zip stream. Each nested entry
 * whose name matches a manifest file is copied under the update root's dlc directory. Progress for
 * all keys goes through one UpdateProgressModel sized from the manifests' file lengths, and
 * manifests are stored only after every key's files are written. run releases the keys' global
 * locks in a finally block before the final state callbacks, and setError folds failures into
 * finalState and finalException.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.engine.UpdateCallback;
import com.nornetec.chops.engine.UpdateCallback.UpdateState;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.DlcSideloadInfo;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.service.impl.FileSystemUpdateStateService;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.nornetec.chops.engine.UpdateCallback.UpdateState.ANALYZING_INSTALLATION;
import static com.nornetec.chops.engine.UpdateCallback.UpdateState.ANALYZING_UPDATE_JOBS;
import static com.nornetec.chops.engine.UpdateCallback.UpdateState.COMPLETED;
import static com.nornetec.chops.engine.UpdateCallback.UpdateState.DOWNLOADING_AND_UPDATING;

public class SideLoadingUpdatePhase implements Runnable
{
    private final Logger logger = LoggerFactory.getLogger(SideLoadingUpdatePhase.class);

    private final ChopsDlcManifest<DisembodiedChunk> mainDlcManifest;
    private final ImmutableCollection<ChopsDlcKey> dlcs;
    private final FileSystemUpdateStateService fileSystemUpdateService;
    private final UpdateCallback callback;
    private final DiscoveryResult discoveryResult;
    private final ChopsDlcKey mainDlc;
    /**
     * Both stay null until setError records the first failure; run turns a still-null finalState
     * into COMPLETED.
     */
    private Throwable finalException;
    private UpdateState finalState;

    /**
     * The first key in dlcs is treated as the main DLC, so an empty dlcs throws
     * NoSuchElementException here, and discoveryResult must hold a manifest for that key.
     */
    public SideLoadingUpdatePhase(FileSystemUpdateStateService fileSystemUpdateService, UpdateCallback callback, ImmutableCollection<ChopsDlcKey> dlcs, DiscoveryResult discoveryResult)
    {
        Preconditions.checkNotNull(discoveryResult);
        this.discoveryResult = discoveryResult;
        this.fileSystemUpdateService = fileSystemUpdateService;
        this.callback = callback;
        this.dlcs = dlcs;
        mainDlc = dlcs.iterator().next();
        mainDlcManifest = discoveryResult.getManifest(mainDlc);
    }

    @Override
    public void run()
    {
        try
        {
            actualRun();
        }
        catch (Throwable e)
        {
            // extra paranoia
            logger.error("Sideloading failed", e);
            // Any Throwable, including a runtime error thrown by a callback, becomes
            // UPDATE_NOT_POSSIBLE unless a state was already recorded.
            setError(UpdateState.UPDATE_NOT_POSSIBLE, e);
        }
        finally
        {
            // finished one way or the other
            LockingUtil.globalChopsUnlock(LockingUtil.getLocksForDlcKeys(dlcs));
        }
        // This is a separate try so the final callbacks run only after the locks are released, and
        // so an exception from a callback is logged instead of escaping run.
        try
        {
            if (finalState == null)
            {
                finalState = COMPLETED;
            }

            callback.onStateChange(dlcs, finalState);
            // Any state other than COMPLETED also reports onUpdateFailed with the first recorded
            // exception.
            if (finalState != COMPLETED)
            {
                callback.onUpdateFailed(dlcs, finalException);
            }
        }
        catch (Throwable e)
        {
            // extra paranoia #2
            logger.error("Final callbacks failed", e);
        }
    }

    /**
     * Only the first state and the first throwable are kept, so the earliest failure is the one
     * reported. COMPLETED or null arguments are rejected with IllegalArgumentException, and
     * IllegalStateException is thrown if the run is already marked COMPLETED.
     */
    private void setError(UpdateState state, Throwable throwable)
    {
        Preconditions.checkArgument(state != COMPLETED);
        Preconditions.checkArgument(throwable != null);
        Preconditions.checkArgument(state != null);

        Preconditions.checkState(finalState != COMPLETED);
        if (finalState == null)
        {
            finalState = state;
        }
        if (finalException == null)
        {
            finalException = throwable;
        }
    }


    private void actualRun() throws IOException
    {

        // The three analysis states are announced back to back with no work between them before
        // copying starts.
        callback.onStateChange(dlcs, ANALYZING_INSTALLATION);
        callback.onStateChange(dlcs, ANALYZING_UPDATE_JOBS);
        callback.onStateChange(dlcs, DOWNLOADING_AND_UPDATING);

        // Sum of manifest file lengths over all keys; for example, keys with 300 and 700 bytes
        // give a progress total of 1000.
        long bytesToDownload = 0;
        for (ChopsDlcKey key : dlcs)
        {
            bytesToDownload += calculateTotalSize(key);
        }

        UpdateProgressModel progressModel = new UpdateProgressModel(bytesToDownload)
        {
            @Override
            protected void onSample()
            {
                // Each sample from the model is forwarded with the whole key collection, not per
                // key.
                callback.onUpdateProgress(dlcs, getReadySample());
            }
        };


        for (ChopsDlcKey key : dlcs)
        {
            runInternal(key, progressModel);
        }

        // Runs only after every key's files are written; an IOException in the loop above
        // propagates first, so no manifest is stored for that run.
        for (ChopsDlcKey key : dlcs)
        {
            writeManifest (key);
        }
    }



    private void writeManifest(ChopsDlcKey key) throws IOException
    {
        ChopsDlcManifest<DisembodiedChunk> chopsDlcManifest =discoveryResult.getManifest(key);
        fileSystemUpdateService.storeLocalDlcManifests(chopsDlcManifest);
    }

    /**
     * Counts only files listed in the manifest, and only those are written later, so the total
     * matches the bytes the progress model is fed.
     */
    private long calculateTotalSize(ChopsDlcKey key)
    {
        long sum = 0;

        for (ChopsFile file : discoveryResult.getManifest(key).getChopsFiles())
        {
            sum += file.getLength();
        }

        return sum;
    }

    /**
     * The nested stream is closed before the outer zip it reads from. Each close failure is only
     * logged, so it does not replace a streaming exception already in flight.
     */
    private void runInternal(ChopsDlcKey key, UpdateProgressModel progressModel) throws IOException
    {
        DlcSideloadInfo sideloadInfo = discoveryResult.getSideloadableInfo(key);
        ChopsDlcManifest<DisembodiedChunk> manifest = discoveryResult.getManifest(key);
        ZipFile outerZip = openZipFile(sideloadInfo.getOuterZipFileLocation());

        ZipInputStream innerZip = openInnerZip(outerZip, sideloadInfo.getInnerZipEntryName());
        Map<String, ChopsFile<DisembodiedChunk>> chunkMap = createFileMap(manifest);
        try
        {
            streamInnerZipIntoDisk(manifest, innerZip, chunkMap, progressModel);
        }
        catch (IOException e)
        {
            logger.error("failed to stream sideload dlc to disk", e);
            // Rethrown so actualRun stops at this key and run records UPDATE_NOT_POSSIBLE.
            throw e;
        }
        finally
        {
            try
            {
                innerZip.close();
            }
            catch (IOException e)
            {
                logger.error("Closing inner zip stream", e);
            }

            try
            {
                outerZip.close();
            }
            catch (IOException e)
            {
                logger.error("Closing outer zip file", e);

            }
        }

    }


    /**
     * Entries are read in order from the nested stream; while it is positioned on an entry, reads
     * return only that entry's bytes, so write copies exactly one entry.
     */
    private void streamInnerZipIntoDisk(ChopsDlcManifest<DisembodiedChunk> manifest, ZipInputStream innerZip, Map<String, ChopsFile<DisembodiedChunk>> chunkMap, UpdateProgressModel progressModel) throws IOException
    {
        ZipEntry entry;
        while ((entry = innerZip.getNextEntry()) != null)
        {
            String entryName = entry.getName();
            logger.trace("installing entry {}", entryName);

            ChopsFile<DisembodiedChunk> chunk = chunkMap.get(entryName);
            if (chunk != null)
            {
                // The entry name already begins with the DLC name; for example, entry "maps/a.bin"
                // is written to the root path plus "/dlc/maps/a.bin".
                write(fileSystemUpdateService.getUpdateFileRootPath() + "/dlc/" + entryName, innerZip, progressModel);
            }
            else
            {
                logger.trace("extra file in zip {}, skipping", entryName);
            }
        }
    }

    /**
     * Keys are the DLC name, a slash and the manifest path. For example, DLC "maps" with file
     * "a.bin" maps both "maps/a.bin" and "/maps/a.bin" to the same ChopsFile, and a later file
     * with the same path replaces an earlier one.
     */
    private Map<String, ChopsFile<DisembodiedChunk>> createFileMap(ChopsDlcManifest<DisembodiedChunk> manifest)
    {
        Map<String, ChopsFile<DisembodiedChunk>> fileMap = new HashMap<>();
        for (ChopsFile<DisembodiedChunk> file : manifest.getChopsFiles())
        {
            String lookupName = manifest.getDlcName() + "/" + file.getPath();
            fileMap.put(lookupName, file);

            // also register the same file under a name with a leading slash
            fileMap.put("/" + lookupName, file);
        }


        return fileMap;
    }

    /**
     * If the inner stream cannot be opened, the outer zip is closed here before rethrowing,
     * because runInternal's finally only covers code after this call returns.
     */
    private ZipInputStream openInnerZip(ZipFile outerZip, String entryName) throws IOException
    {


        try
        {
            InputStream stream = outerZip.getInputStream(outerZip.getEntry(entryName));
            return new ZipInputStream(stream);
        }
        catch (IOException e)
        {
            logger.error("failed to open inner dlc package {}", entryName, e);
            close(outerZip);

            try
            {
                outerZip.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            throw e;
        }
    }


    private void close(ZipFile file)
    {
        try
        {
            file.close();
        }
        catch (IOException e)
        {
            logger.error("failed to close zip file", e);
        }
    }


    private ZipFile openZipFile(File file) throws IOException
    {
        return new ZipFile(file);

    }

    /**
     * Deletes the outer zip for the key if it exists; a failed delete is logged, not thrown.
     */
    private void removeSideloadingFile(ChopsDlcKey key)
    {
        DlcSideloadInfo sideloadInfo = discoveryResult.getSideloadableInfo(key);
        File sideLoadingFile = sideloadInfo.getOuterZipFileLocation();

        if (sideLoadingFile.exists())
        {
            logger.trace("Removing sideload dlc {}", sideLoadingFile);
            boolean success = sideLoadingFile.delete();
            if (!success)
            {
                logger.error("Removing sideload dlc {} failed!", sideLoadingFile);
            }
        }

    }


    /**
     * Creates missing parent directories and the file, then writes from the start, since a
     * FileOutputStream without append truncates existing content. Data is copied in 64 KiB blocks,
     * and each block is added to the progress model as soon as it is written.
     */
    private void write(String path, InputStream inputStream, UpdateProgressModel progressModel) throws IOException
    {
        File targetFile = new File(path);

        // if the file does not exist, we need to create the parent dir in some cases
        if (!targetFile.exists())
        {
            // A false result from mkdirs counts as an error here only because the parent was found
            // absent just before.
            if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs())
            {
                throw new IOException("Could not create parent file for " + path);
            }
            if (!targetFile.createNewFile())
            {
                throw new IOException("Could not create file for " + path);
            }
        }
        FileOutputStream outputStream = new FileOutputStream(targetFile);
        int writtenBytes = 0;
        try
        {
            byte[] buffer = new byte[65536];
            int readBytesCount;
            while ((readBytesCount = inputStream.read(buffer)) != -1)
            {
                writtenBytes += readBytesCount;
                outputStream.write(buffer, 0, readBytesCount);
                progressModel.onProcessedBytes(readBytesCount);
            }

            outputStream.flush();
        }
        finally
        {
            // Closed in finally so the file handle is released even when reading the entry fails.
            outputStream.close();
        }
        logger.trace("wrote {} bytes to {}", writtenBytes, targetFile.getAbsolutePath());

    }


}
