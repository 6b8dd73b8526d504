/*
 * Removes installed DLC content from the application store's dlc directory. actualRun first counts
 * the files in each DLC's directory and its .manifest file. It then deletes each DLC directory
 * depth-first, a .json file beside the dlc directory, and the .manifest file, reporting every
 * deletion or failure to the callback with a running count. Thread interruption is polled between
 * steps and during recursion and ends the run as PREMATURE_EXIT. run releases the DLC locks in a
 * finally block before reporting the final state; setError keeps the first failure.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.engine.UninstallCallback;
import com.nornetec.chops.engine.UninstallCallback.UninstallError;
import com.nornetec.chops.engine.UninstallCallback.UninstallState;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UninstallPhase implements Runnable
{
    /**
     * Set at class load and replaceable through setStartTime; volatile so a new value is visible
     * to other threads.
     */
    private volatile static long START_TIME;

    static
    {
        START_TIME = System.currentTimeMillis();
    }

    private static final Logger logger = LoggerFactory.getLogger(UninstallPhase.class);

    private final DiscoveryResult discoveryResult;
    private final ChopsDlcManifest<DisembodiedChunk> mainDlcToUninstall;
    private UninstallCallback callback;
    private ImmutableCollection<ChopsDlcKey> dlcsToUninstall;
    /**
     * Set by recursiveDelete when any delete fails; it ends the loop after the current DLC and
     * makes the final state FAILED unless another state was set.
     */
    private boolean failed;
    private volatile Throwable finalException;
    private volatile UninstallState finalState;
    /**
     * The dlc subfolder of applicationStoreDirectory; .json files are looked up in its parent.
     */
    private File dlcContentDirectory;

    /**
     * The first key is the main DLC, used only for logging, so an empty collection throws
     * NoSuchElementException.
     */
    public UninstallPhase(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> dlcsToUninstall, UninstallCallback callback, File applicationStoreDirectory)
    {
        this.discoveryResult = discoveryResult;
        this.callback = callback;
        this.dlcsToUninstall = dlcsToUninstall;
        mainDlcToUninstall = discoveryResult.getManifest(dlcsToUninstall.iterator().next());

        dlcContentDirectory = new File (applicationStoreDirectory, "dlc");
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
            logger.error("Update failed", e);
            setError(UninstallState.FAILED, e);
        }
        finally
        {
            // finished one way or the other
            LockingUtil.globalChopsUnlock(LockingUtil.getLocksForDlcKeys(dlcsToUninstall));
        }
        try
        {
            if (finalState == null)
            {
                // A null state here means no exception and no interruption occurred, so only
                // failed deletions decide between FAILED and COMPLETED.
                finalState = failed ? UninstallState.FAILED : UninstallState.COMPLETED;
            }
            callback.onStateChange(dlcsToUninstall, finalState);
        }
        catch (Throwable e)
        {
            // extra paranoia
            logger.error("Final callbacks failed", e);
        }
    }

    /**
     * The first state and throwable win and later calls keep them; synchronized so concurrent
     * callers agree on that first value.
     */
    public synchronized void setError(UninstallState state, Throwable throwable)
    {
        Preconditions.checkArgument(state != UninstallState.COMPLETED );
        Preconditions.checkArgument(throwable != null);
        Preconditions.checkArgument(state != null);

        Preconditions.checkState(finalState != UninstallState.COMPLETED);
        if (finalState == null)
        {
            finalState = state;
        }
        if (finalException == null)
        {
            finalException = throwable;
        }
    }

    private void actualRun()
    {
        logger.info("uninstalling {}", mainDlcToUninstall.getDlcName());
        callback.onStateChange(dlcsToUninstall, UninstallState.ANALYZING_INSTALLATION);


        int numberOfFilesToDelete = 0;

        ImmutableList<ChopsDlcManifest<DisembodiedChunk>> manifests = discoveryResult.getManifestsForKeysAsList(dlcsToUninstall);

        for (ChopsDlcManifest<DisembodiedChunk> manifest : manifests)
        {
            File dlcLocation = new File(dlcContentDirectory, manifest.getDlcName());
            File dlcManifest = new File(dlcContentDirectory, manifest.getDlcName() + ".manifest");
            int dlcFileCount = countFiles(dlcLocation);
            // Checked after counting because countFiles returns 0 once the thread is interrupted,
            // so the count would not be meaningful.
            if (isShutdown())
            {
                prematureExit();
                return;
            }
            // For example, a directory holding three files counts 4 with itself included, and an
            // existing .manifest makes 5.
            numberOfFilesToDelete = dlcFileCount + (dlcManifest.exists() ? 1 :  0);

        }

        for (ChopsDlcManifest<DisembodiedChunk> manifest : manifests)
        {
            File dlcLocation = new File(dlcContentDirectory, manifest.getDlcName());
            File dlcManifest = new File(dlcContentDirectory, manifest.getDlcName() + ".manifest");
            // Directory items are numbered from 0, and the .manifest below is reported as the last
            // item at index total minus one.
            recursiveDelete(dlcLocation, 0, numberOfFilesToDelete);
            File externalFileSystemDlcManifest = new File(dlcContentDirectory.getParentFile(), manifest.getDlcName() + ".json");
            if (externalFileSystemDlcManifest.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                externalFileSystemDlcManifest.delete();
            }

            if (isShutdown())
            {
                prematureExit();
                return;
            }
            if (dlcManifest.exists())
            {
                recursiveDelete(dlcManifest, numberOfFilesToDelete - 1, numberOfFilesToDelete);
            }
            if (failed)
            {
                break;
            }
        }
    }

    private boolean isShutdown()
    {
        return Thread.currentThread().isInterrupted();
    }

    private void prematureExit()
    {
        // reported once by run() after the locks are released
        finalState = UninstallState.PREMATURE_EXIT;
    }

    /**
     * Counts the file itself plus everything beneath a directory; for example, a directory with
     * two files and an empty subfolder counts 4, and a missing path counts 0.
     */
    private int countFiles(File file)
    {
        if (isShutdown())
        {
            return 0;
        }
        if (!file.exists())
        {
            return 0;
        }

        int count = 1;
        if (file.isDirectory())
        {
            File[] contents = file.listFiles();

            if (contents != null)
            {
                for (File theFile : contents)
                {
                    count += countFiles(theFile);
                }
            }
        }

        return count;
    }

    /**
     * Children are deleted before their directory, since a non-empty directory cannot be deleted.
     * statusCount is passed through the recursion so each reported item gets the next index. Both
     * success and failure advance the count, and a failed delete does not stop deletion of its
     * siblings.
     */
    private int recursiveDelete(File file, int statusCount, int allFilesCount)
    {

        if (isShutdown())
        {
            return 0;
        }
        if (!file.exists())
        {
            return statusCount;
        }
        if (file.isDirectory())
        {
            File[] contents = file.listFiles();

            if (contents != null)
            {
                for (File theFile : contents)
                {
                    statusCount = recursiveDelete(theFile, statusCount, allFilesCount);
                }
            }
        }
        if (file.delete())
        {
            callback.onProgress(dlcsToUninstall, file.getPath(), statusCount, allFilesCount);
        }
        else
        {
            failed = true;
            callback.onError(dlcsToUninstall, file.getPath(), statusCount, allFilesCount, UninstallError.COULD_NOT_DELETE);

        }
        return statusCount + 1;
    }


    /**
     * Replaces the shared static value seen by all instances.
     */
    public static void setStartTime(long startTime)
    {
        START_TIME = startTime;
    }

    public static long getStartTime()
    {
        return START_TIME;
    }
}
