/*
 * Task run once per chunk that makes up to retries + 1 attempts. Each attempt downloads the chunk,
 * checks the compressed length, unpacks it, then checks the unpacked length and the hash. Every
 * failed check records its kind on the ChunkOutputStream and moves on to the next attempt; a
 * socket timeout is retried like any other IOException. Only an interrupt ends the loop early, and
 * it restores the thread's interrupt flag. On success, the verified bytes are both written to the
 * output stream and returned in the FetchResult.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.constants.S3Constants;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.ChunkOutputStream;
import com.nornetec.chops.util.GzipUtil;
import com.nornetec.chops.values.ChunkHash;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads one chunk from "chunks/<sha256>.chunk" under the config's chunks base URL, gunzips it
 * unless it is stored (compressed length equal to length), and checks its length and SHA-256
 * before handing it to the output stream. Failures are registered with the output stream; the
 * returned FetchResult then carries no content.
 */
public class ChunkFetcher implements Callable<FetchResult> {
    private static final Logger log = LoggerFactory.getLogger(ChunkFetcher.class);

    private final ChopsServiceConfig config;
    private final ChunkHashService chunkHashService;
    private final ChunkOutputStream output;
    private final int retries;
    private final Chunk chunk;
    private final int timeout;
    private final TimeUnit timeUnit;

    /**
     * @param retries how many times a failed download is tried again (0: one attempt only)
     * @param timeout connect and read timeout, in timeUnit
     */
    public ChunkFetcher(ChopsServiceConfig config, ChunkHashService chunkHashService, ChunkOutputStream output,
                        int retries, Chunk chunk, int timeout, TimeUnit timeUnit) {
        this.config = config;
        this.chunkHashService = chunkHashService;
        this.output = output;
        this.retries = retries;
        this.chunk = chunk;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    /**
     * Concatenates the base, the chunks folder, the separator, the hash's string form and the
     * chunk suffix. The base must already end in a separator, which ChopsServiceConfigLive
     * guarantees.
     */
    public static String chunkUrl(String chunksBaseUrl, ChunkHash hash) {
        return chunksBaseUrl + S3Constants.CHUNKS_FOLDER + ChopsConstants.FILE_SEPARATOR + hash
               + ChopsConstants.CHUNK_FILE_SUFFIX;
    }

    @Override
    public FetchResult call() {
        final String url = chunkUrl(config.getCloudfrontChunksBaseUrl(), chunk.getHash());
        // Holds the last failure seen, which is returned once every attempt is used up. It stays
        // null only when retries is negative, because the loop then never runs.
        Exception failure = null;
        // With retries 2, the attempts are 0, 1 and 2, so there are at most three downloads.
        for (int attempt = 0; attempt <= retries; attempt++) {
            // Marks the start of this attempt, so the time left of the timeout can be worked out
            // below.
            final long startNanos = System.nanoTime();
            final byte[] downloaded;
            try {
                // Checked on every attempt, so a no-net environment registers a fetch failure each
                // time instead of opening a connection.
                if (!config.getEnvironment().isNetUsageAllowed()) {
                    throw new IOException("Network use not allowed in environment " + config.getEnvironment());
                }
                downloaded = download(url);
                // An interrupt may show only as the thread's flag after the read has finished;
                // throwing here sends it down the interrupt path below.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("interrupted while fetching " + url);
                }
            } catch (SocketTimeoutException e) {
                log.debug("fetching {} failed (attempt {})", url, attempt + 1, e);
                output.registerFetchFailure(e);
                failure = e;
                continue;
            } catch (InterruptedIOException e) {
                // Converted so the output stream is told about an interrupt, not a fetch failure.
                // The flag is set again so callers can see it, and no further attempts are made.
                InterruptedException interrupt = new InterruptedException(e.getMessage());
                output.registerInterrupt(interrupt);
                Thread.currentThread().interrupt();
                return FetchResult.failure(chunk, interrupt);
            } catch (IOException e) {
                log.debug("fetching {} failed (attempt {})", url, attempt + 1, e);
                output.registerFetchFailure(e);
                failure = e;
                continue;
            }

            // Checked before unpacking. For example, 1024 bytes downloaded against an expected
            // compressed length of 1000 fails this attempt.
            if (downloaded.length != chunk.getCompressedLength()) {
                output.registerLengthFailure();
                failure = new IOException("Chunk " + url + " is " + downloaded.length + " bytes, expected "
                                          + chunk.getCompressedLength());
                continue;
            }

            final byte[] data;
            try {
                // Equal compressed and plain lengths mean the chunk is stored without gzip, so the
                // downloaded bytes are used as they are.
                data = chunk.getCompressedLength() == chunk.getLength() ? downloaded : GzipUtil.ungzipBytes(downloaded);
            } catch (IOException e) {
                // A corrupt gzip stream counts as a fetch failure and is retried.
                output.registerFetchFailure(e);
                failure = e;
                continue;
            }
            if (data.length != chunk.getLength()) {
                output.registerLengthFailure();
                failure = new IOException("Chunk " + url + " unpacks to " + data.length + " bytes, expected "
                                          + chunk.getLength());
                continue;
            }

            // The hash is taken over the unpacked data and compared with the hash the chunk
            // expects.
            final ChunkHash hash = chunkHashService.getHash(data);
            if (!hash.equals(chunk.getHash())) {
                output.registerHashFailure();
                failure = new IOException("Chunk " + url + " has hash " + hash);
                continue;
            }

            // The time left of this attempt's timeout.
            final double secondsRemaining = Math.max(0, timeUnit.toNanos(timeout) - (System.nanoTime() - startNanos)) / 1e9;
            // With a 10 s timeout and 4 s spent on this attempt, secondsRemaining is 6.0. Once the
            // timeout has passed, Math.max keeps it at 0.
            output.write(data, data.length, hash, 0, downloaded.length, secondsRemaining);
            return FetchResult.success(chunk, data);
        }
        // Reached only after every attempt has failed; each failure has already been registered.
        return FetchResult.failure(chunk, failure);
    }

    private byte[] download(String url) throws IOException {
        // Opens a new connection for each attempt. The timeout applies to connecting and to each
        // blocking read separately, not to the download as a whole.
        final URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout((int) timeUnit.toMillis(timeout));
        connection.setReadTimeout((int) timeUnit.toMillis(timeout));
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body into memory; try-with-resources closes the stream whether the
            // read succeeds or fails.
            return ByteStreams.toByteArray(in);
        }
    }
}
