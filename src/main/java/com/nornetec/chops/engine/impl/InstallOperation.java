/*
 * Applies the individual steps of an update phase to files on disk. The steps are: copying a byte
 * range of a file from the original directory into the same relative file in the target directory,
 * fetching chunks and writing them back to back at a target offset, and replacing one file with
 * another by rename. Copies and downloads both go through commonRun, which checks the
 * injected-error counter, confines the path to the directory, opens the target for read and write
 * and passes its channel to a callback. A caller can merge a following operation of the same kind
 * into the current one when its ranges continue exactly where the current one ends, so one larger
 * transfer replaces many small ones.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.engine.impl.UpdatePhase.UpdatePhaseStatistics;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.service.ChunkOutputStream;
import com.nornetec.chops.service.impl.ChunkHashServiceImpl;
import com.nornetec.chops.service.impl.FetchResult;
import com.nornetec.chops.values.ChunkHash;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The directory setters must be called before run, because copies and downloads resolve the target
 * path against the directory set here.
 */
public interface InstallOperation
{
    /**
     * Fields of an interface are implicitly public static final, so every nested class shares this
     * one logger.
     */
    Logger log = LoggerFactory.getLogger(InstallOperation.class);

    public void run(
        final UpdatePhase phase,
        final UpdateProgressModel downloadUpdateModel,
        final UpdateProgressModel installUpdateModel,
        final UpdatePhaseStatistics statistics) throws Exception;

    /**
     * extend casts its argument without checking the type, so it relies on canExtendWith having
     * returned true for the same operation first.
     */
    public boolean canExtendWith(InstallOperation other);
    public void extend(InstallOperation other);

    public void setDlcDirectory(File dlcDirectory);
    public void setOriginalDlcDirectory(File originalDlcDirectory);

    /**
     * Copies bytes readStart..readEnd of a file under the original directory into
     * writeStart..writeEnd of the file with the same relative path under the DLC directory.
     */
    public class LocalCopyOperation implements InstallOperation
    {
        /**
         * All four bounds are exclusive at the end, and the number of bytes copied is readEnd -
         * readStart.
         */
        private long readStart;
        private long readEnd;
        private long writeStart;
        private long writeEnd;
        private final ChopsFile<DisembodiedChunk> remote;
        private File dlcDirectory;
        private File originalDlcDirectory;

        public LocalCopyOperation(
            final long readStart,
            final long readEnd,
            final long writeStart,
            final long writeEnd,
            final ChopsFile<DisembodiedChunk> remote)
        {
            this.readStart = readStart;
            this.readEnd = readEnd;
            this.writeEnd = writeEnd;
            this.writeStart = writeStart;
            this.remote = remote;
        }

        /**
         * Reads from the local chunk's position in its file and writes the remote chunk's length
         * starting at writeOffset. For example, writeOffset 8192 and a remote chunk of 1024 bytes
         * give a write range of 8192-9216.
         */
        public LocalCopyOperation(
            final ChopsFile<DisembodiedChunk> remote,
            final FileSystemChunk localChunk,
            final long writeOffset,
            final DisembodiedChunk remoteChunk)
        {
            this(
                localChunk.getStartOffsetInFile(),
                localChunk.getStartOffset() + localChunk.getLength(),
                writeOffset,
                writeOffset + remoteChunk.getLength(),
                remote);

            // The check can only run after the delegating constructor, because Java requires
            // this(...) to be the first statement; unequal lengths throw IllegalArgumentException.
            Preconditions.checkArgument(localChunk.getLength() == remoteChunk.getLength(), "chunk lengths must match");
        }

        @Override
        public String toString()
        {
            return "local copy (" + remote.getPath() + ") from " + readStart + "-" + readEnd + " to " + writeStart + "-" +
                   writeEnd;
        }

        @Override
        public void run(
            final UpdatePhase phase,
            final UpdateProgressModel downloadUpdateModel,
            final UpdateProgressModel installUpdateModel,
            final UpdatePhaseStatistics statistics) throws Exception
        {
            commonRun(
                phase,
                downloadUpdateModel,
                installUpdateModel,
                statistics,
                remote,
                dlcDirectory,
                new RunnableUpdate()
                {
                    @Override
                    public void run(final FileChannel targetChannel) throws Exception
                    {
                        // open the file for read
                        File sourceFile = resolveInside(originalDlcDirectory, remote.getPath());
                        final FileInputStream sourceStream = new FileInputStream(sourceFile);
                        final FileChannel sourceChannel = sourceStream.getChannel();

                        try
                        {
                            // do the copy
                            targetChannel.position(writeStart);
                            // transferTo with an explicit position leaves the source channel's
                            // position alone and writes at the target's current position, which
                            // the line above set to writeStart.
                            final long transferred = sourceChannel.transferTo(readStart, readEnd - readStart, targetChannel);

                            // A short transfer is treated as a failure rather than retried, and
                            // the exception reaches commonRun, which wraps it in an IOException.
                            if (transferred != readEnd - readStart)
                            {
                                throw new RuntimeException("transferred wrong amount of data");
                            }

                            // Install progress advances by the bytes actually copied, so a merged
                            // operation reports its whole range at once.
                            installUpdateModel.onProcessedBytes(transferred);

                            // One increment per run, so a merged operation counts once no matter
                            // how many ranges went into it.
                            statistics.successfulUpdateOperations++;
                        }
                        finally
                        {
                            // close the file handles
                            try
                            {
                                // Closing the channel obtained from getChannel also closes the
                                // FileInputStream it came from.
                                sourceChannel.close();
                            }
                            catch (IOException e)
                            {
                                log.warn("failed to close file handle", e);
                            }
                        }
                    }
                },
                writeEnd);
        }

        /**
         * Both ranges must continue exactly. For example, if this reads 0-100 into 500-600 and the
         * other reads 100-150 into 600-650, the two can merge, and extend then makes one copy of
         * 0-150 into 500-650.
         */
        @Override
        public boolean canExtendWith(InstallOperation other)
        {
            if (other instanceof LocalCopyOperation)
            {
                final LocalCopyOperation lco = (LocalCopyOperation) other;

                return readEnd == lco.readStart
                       && writeEnd == lco.writeStart;
            }
            else return false;
        }

        @Override
        public void extend(InstallOperation other)
        {
            final LocalCopyOperation lco = (LocalCopyOperation) other;

            // Because canExtendWith guarantees the ranges touch, the min/max union is simply the
            // two ranges joined end to end.
            this.readStart = Math.min(this.readStart, lco.readStart);
            this.readEnd = Math.max(this.readEnd, lco.readEnd);
            this.writeStart = Math.min(this.writeStart, lco.writeStart);
            this.writeEnd = Math.max(this.writeEnd, lco.writeEnd);
        }

        @Override
        public void setDlcDirectory(File dlcDirectory)
        {
            this.dlcDirectory = dlcDirectory;
        }

        @Override
        public void setOriginalDlcDirectory(File originalDlcDirectory)
        {
            this.originalDlcDirectory = originalDlcDirectory;
        }

        public File getDlcDirectory()
        {
            return dlcDirectory;
        }

        /**
         * Shared write path for local copies and downloads: checks the test error hook, makes sure
         * the target's parent directory exists, opens the target for read and write and hands its
         * channel to runnableUpdate.
         */
        public static void commonRun(
            final UpdatePhase phase,
            final UpdateProgressModel downloadUpdateModel,
            final UpdateProgressModel installUpdateModel,
            final UpdatePhaseStatistics statistics,
            final ChopsFile<DisembodiedChunk> remote,
            final File dlcDirectory,
            final RunnableUpdate runnableUpdate, long endCacheWriteDelay) throws IOException
        {
            // The counter is shared and decremented on every commonRun call. Only the call that
            // brings it to exactly zero throws; later calls take it below zero and never trigger
            // again.
            if (UpdatePhase.injectTestErrorAtOp.decrementAndGet() == 0)
            {
                log.error("injecting an error");
                throw new RuntimeException("injected error");
            }

            // prepare the directory for the file write
            File targetFile = resolveInside(dlcDirectory, remote.getPath());

            if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs())
            {
                throw new RuntimeException("failed to create directories for file");
            }

            // Opening for read and write keeps existing content; positional writes through the
            // channel then place data at the given offsets.
            final RandomAccessFile randomAccessFile = new RandomAccessFile(targetFile, "rw");
            // Closing targetChannel in the finally block also closes this RandomAccessFile.
            final FileChannel targetChannel = randomAccessFile.getChannel();

            try
            {
                // A failed copy or download is logged and passed on to the caller of run, which
                // ends the update phase as not possible before the staged directory is swapped in.
                runnableUpdate.run(targetChannel);
            }
            catch (Exception e)
            {
                log.error("failed to run update", e);
                // Whatever the callback throws, the caller of commonRun sees an IOException, with
                // the original exception kept as its cause.
                throw new IOException("failed to run update", e);
            }
            finally
            {
                try
                {
                    targetChannel.close();
                }
                catch (IOException e)
                {
                    log.error("failed to free resources", e);
                }
            }
        }

        /**
         * Both paths are canonicalized, which collapses ".." and follows symbolic links. The
         * resolved file must be the base itself or lie under the base plus a separator. For
         * example, with base /data/dlc, the path "../other/x" resolves to /data/other/x and is
         * rejected. The added separator stops /data/dlcx/a from passing the prefix test.
         */
        private static File resolveInside(final File baseDirectory, final String path) throws IOException
        {
            final File resolved = new File(baseDirectory, path);
            // When the base is null, new File(null, path) acts like new File(path), so the current
            // working directory (the canonical form of "") serves as the base.
            final String basePath = (baseDirectory == null ? new File("") : baseDirectory).getCanonicalPath();
            final String resolvedPath = resolved.getCanonicalPath();
            // A base that already ends in a separator, such as a filesystem root, is not given a
            // second one.
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!resolvedPath.equals(basePath) && !resolvedPath.startsWith(prefix))
            {
                throw new IOException("file path is outside of the target directory: " + path);
            }
            return resolved;
        }
    }

    /**
     * Callback that receives the target's open channel; commonRun opens and closes that channel,
     * so implementations must not keep it after returning.
     */
    interface RunnableUpdate
    {
        void run(final FileChannel targetChannel) throws Exception;
    }

    /**
     * Replaces oldFile with newFile by deleting the old file and then renaming the new one onto
     * its name; it never merges with other operations and ignores the directory settings.
     */
    public class FileReplaceOperation implements InstallOperation
    {

        private final File oldFile;
        private final File newFile;

        public FileReplaceOperation(final File oldFile, final File newFile)
        {
            this.oldFile = oldFile;
            this.newFile = newFile;
        }

        @Override
        public void run(UpdatePhase phase, UpdateProgressModel downloadUpdateModel, UpdateProgressModel installUpdateModel, UpdatePhaseStatistics statistics) throws Exception
        {
            // A missing oldFile is not an error, and deleting first makes room for the rename,
            // since File.renameTo onto an existing file depends on the platform.
            if (oldFile.exists() && !oldFile.delete())
            {
                throw new RuntimeException("deletion of old file failed " + oldFile.getAbsolutePath());
            }

            // retryCount-- > 0 runs the loop for 10, 9, …, 1, which gives ten attempts with a 100
            // ms sleep after each failure, about one second in all.
            int retryCount = 10;
            boolean success = false;

            while (retryCount-- > 0)
            {
                if (newFile.renameTo(oldFile))
                {
                    success = true;
                    break;
                }
                else
                {
                    Thread.sleep(100);
                }
            }

            // At this point oldFile has already been deleted, so a failed rename leaves only
            // newFile on disk.
            if (!success)
            {
                throw new RuntimeException("rename of new file failed");
            }
        }

        @Override
        public boolean canExtendWith(InstallOperation other)
        {
            return false;
        }

        @Override
        public void extend(InstallOperation other)
        {
            // do nothing
        }

        @Override
        public void setDlcDirectory(File dlcDirectory)
        {
            // do nothing
        }

        @Override
        public void setOriginalDlcDirectory(File originalDlcDirectory)
        {
            // do nothing
        }

    }

    /**
     * Fetches a list of remote chunks in parallel and writes their contents one after another,
     * starting at writeStart in the target file.
     */
    public class RemoteDownloadOperation implements InstallOperation
    {
        private long writeStart;
        private long writeEnd;
        private final ChopsFile<DisembodiedChunk> remote;

        /**
         * The list order is the write order; it starts with one chunk and extend only appends to
         * it, so it is never empty.
         */
        private ImmutableList<DisembodiedChunk> remoteChunks;
        private File dlcDirectory;

        public RemoteDownloadOperation(
            final long writeStart,
            final long writeEnd,
            final ChopsFile<DisembodiedChunk> remote,
            DisembodiedChunk remoteChunk)
        {
            this.writeEnd = writeEnd;
            this.writeStart = writeStart;
            this.remote = remote;

            remoteChunks = ImmutableList.of(remoteChunk);
        }

        public RemoteDownloadOperation(
            final ChopsFile<DisembodiedChunk> remote,
            final long writeOffset,
            final DisembodiedChunk remoteChunk)
        {
            // The write range is as long as the uncompressed chunk, matching the bytes that run
            // writes for it.
            this(writeOffset, writeOffset + remoteChunk.getLength(), remote, remoteChunk);
        }

        @Override
        public String toString()
        {
            return "remote download (" + remote.getPath() + ") to " + writeStart + "-" + writeEnd;
        }

        @Override
        public void setDlcDirectory(File dlcDirectory)
        {
            this.dlcDirectory = dlcDirectory;
        }

        public File getDlcDirectory()
        {
            return dlcDirectory;
        }

        @Override
        public void run(
            final UpdatePhase phase,
            final UpdateProgressModel downloadUpdateModel,
            final UpdateProgressModel installUpdateModel,
            final UpdatePhaseStatistics statistics) throws Exception
        {
            LocalCopyOperation.commonRun(
                phase,
                downloadUpdateModel,
                installUpdateModel,
                statistics,
                remote,
                dlcDirectory,
                new RunnableUpdate()
                {
                    @Override
                    public void run(final FileChannel targetChannel) throws Exception
                    {
                        // At most ten fetches run at once; since the chunk list is never empty,
                        // the pool size is always at least one.
                        final ExecutorService taskExecutor = Executors.newFixedThreadPool(
                            Math.min(10, remoteChunks.size()));
                        try
                        {

                        // submit a fetch task for each chunk
                        ArrayList<Future<FetchResult>> futures = new ArrayList<>();
                        for (DisembodiedChunk remoteChunk : remoteChunks)
                        {
                            // submit this to the executor service, let the simultaneous connection
                            // amount be controlled by the executor service
                            Callable<FetchResult> fetchTask = phase
                                .config
                                .createChunkFetcher(
                                    new ChunkHashServiceImpl(),
                                    new ChunkOutputStream()
                                    {
                                        @Override
                                        public void registerFetchFailure(IOException e)
                                        {
                                            InstallOperation.log.info("chunk fetch failed", e);
                                        }

                                        @Override
                                        public void registerHashFailure()
                                        {
                                        }

                                        @Override
                                        public void registerInterrupt(InterruptedException e)
                                        {
                                        }

                                        @Override
                                        public void registerLengthFailure()
                                        {
                                        }

                                        @Override
                                        public boolean write(byte[] data, int offset, ChunkHash hash, int length, int index, double progress)
                                        {
                                            return false;
                                        }
                                    },
                                    0,
                                    remoteChunk,
                                    10,
                                    TimeUnit.SECONDS);

                            // Each fetch starts as soon as a thread is free, while the loop below
                            // consumes the results in submission order.
                            Future<FetchResult> future = taskExecutor.submit(fetchTask);
                            futures.add(future);
                        }

                        // now that the fetch tasks have been scheduled, start the writes
                        // in the same order
                        long currentWriteOffset = writeStart;

                        for (Future<FetchResult> future : futures)
                        {
                            // wait for the fetch to finish
                            FetchResult fetchResult = future.get();
                            final Chunk chunk = fetchResult.getChunk();

                            // Download progress counts compressed bytes received, while install
                            // progress below counts the uncompressed bytes written.
                            downloadUpdateModel.onProcessedBytes(chunk.getCompressedLength());

                            final ReadableByteChannel channel = Channels.newChannel(fetchResult.getByteStream());

                            long writeLength = chunk.getLength();
                            long written = 0;

                            try
                            {
                                // transferFrom can return less than requested; the loop advances
                                // the offset and keeps going until the chunk's full length is
                                // written or the stream ends.
                                while (writeLength > 0)
                                {
                                    // transferFrom with an explicit position does not move the
                                    // target channel's position, which is why the offset is
                                    // tracked by hand.
                                    final long transferred = targetChannel.transferFrom(
                                        channel,
                                        currentWriteOffset,
                                        writeLength);

                                    currentWriteOffset += transferred;
                                    writeLength -= transferred;
                                    written += transferred;

                                    // nothing transferred means the stream has ended; the
                                    // length check below reports the shortfall
                                    if (transferred == 0)
                                    {
                                        break;
                                    }
                                }

                                if (written != chunk.getLength())
                                {
                                    throw new RuntimeException(
                                        "transferred wrong amount of data (" + written + " != " + chunk.getLength() + ")");
                                }

                                installUpdateModel.onProcessedBytes(written);

                                // close the channel
                                channel.close();
                            }
                            finally
                            {
                                channel.close();
                            }
                        }

                        // Counted once per operation, after every chunk has been written.
                        statistics.successfulUpdateOperations++;
                        }
                        finally
                        {
                            // shutdown lets the pool's threads end once the submitted tasks are
                            // done, including after a failure.
                            taskExecutor.shutdown();
                        }
                    }
                },
                writeEnd);
        }

        @Override
        public boolean canExtendWith(InstallOperation other)
        {
            if (other instanceof RemoteDownloadOperation)
            {
                final RemoteDownloadOperation rdo = (RemoteDownloadOperation) other;

                // Only the write ranges need to touch, since downloads have no read range.
                return writeEnd == rdo.writeStart;
            }
            else return false;
        }

        @Override
        public void extend(InstallOperation other)
        {
            final RemoteDownloadOperation rdo = (RemoteDownloadOperation) other;

            this.writeStart = Math.min(this.writeStart, rdo.writeStart);
            this.writeEnd = Math.max(this.writeEnd, rdo.writeEnd);

            // The other operation's chunks go after this one's, which matches the write order
            // because the other starts at this writeEnd.
            ImmutableList.Builder<DisembodiedChunk> builder = ImmutableList.builder();
            builder.addAll(remoteChunks);
            builder.addAll(rdo.remoteChunks);
            remoteChunks = builder.build();
        }

        /**
         * Downloads read nothing from the original directory, so this setting is not needed.
         */
        @Override
        public void setOriginalDlcDirectory(File originalDlcDirectory)
        {
            // no-op
        }
    }
}
