/*
 * Measures one window of a byte-processing run. It keeps a running total against the expected
 * total, plus the bytes seen since the window opened, and derives a speed from them. It marks
 * itself ready once nothing remains, the window outlasts sampleMaxLengthSeconds, or the percentage
 * enters a new 20-point band. A ready sample rejects more bytes. The copy constructor opens the
 * next window, carrying over the processed total and the percentage reached.
 */
package com.nornetec.chops.progress;

import com.google.common.base.Preconditions;

import java.util.Locale;

public class UpdateProgressSample implements Progress {

    public static final long NANOS_IN_SEC = 1000000000;

    /**
     * Shared by all samples, so a change affects the end check of any sample fed afterwards.
     */
    private static double sampleMaxLengthSeconds = 1.0;

    private final long sampleStartNanos;

    private final long expectedTotalBytes;

    private final int previousSamplePercentage;

    private long processedBytes;

    /**
     * Counts only the bytes of this window; the copy constructor does not carry it over, so each
     * window's speed starts from zero bytes.
     */
    private long sampleBytes;

    private double bytesPerSecond;

    private boolean ready;

    @Override
    public long getRemainingBytes() {
        return Math.max(0L, expectedTotalBytes - processedBytes);
    }

    public UpdateProgressSample(final long expectedTotalBytes) {
        this.sampleStartNanos = System.nanoTime();
        this.ready = false;
        this.expectedTotalBytes = expectedTotalBytes;
        this.previousSamplePercentage = 0;
    }

    public UpdateProgressSample(final UpdateProgressSample sample) {
        this.sampleStartNanos = System.nanoTime();
        this.ready = false;
        this.processedBytes = sample.processedBytes;
        this.expectedTotalBytes = sample.expectedTotalBytes;
        this.previousSamplePercentage = sample.getPercentage();
    }

    public void onProcessedBytes(final long bytes) {
        Preconditions.checkState(!this.ready, "Sample is closed.");

        this.processedBytes += bytes;
        this.sampleBytes += bytes;

        final double sampleLengthSeconds = getSampleDurationSeconds();

        // Windows younger than 0.3 s report a speed of 0. Otherwise, 600000 bytes over 0.5 s, for
        // example, gives 1200000 B/s.
        bytesPerSecond = sampleLengthSeconds < 0.3 ? 0.0 : sampleBytes / sampleLengthSeconds;

        final int percentage = getPercentage();
        // Bands are 20 points wide by integer division. Going from 39 to 40 percent moves from
        // band 1 to band 2 and closes the window, while 21 to 39 does not.
        final boolean percentageBucketChanged = previousSamplePercentage / 20 != percentage / 20;

        final boolean end = (getRemainingBytes() == 0 || sampleLengthSeconds > UpdateProgressSample.sampleMaxLengthSeconds || percentageBucketChanged);
        if (end) {
            ready = true;
        }
    }

    private double getSampleDurationSeconds() {
        return (System.nanoTime() - sampleStartNanos) / (double)NANOS_IN_SEC;
    }

    public long getProcessedBytes() {
        return processedBytes;
    }

    @Override
    public double getSecondsRemaining() {
        return calculateEstimatedSecondsRemaining(getRemainingBytes(), getEstimatedBytesPerSecond());
    }

    private static boolean isBytesPerSecondEstimate(final double bytesPerSecond) {
        return !Double.isNaN(bytesPerSecond) && bytesPerSecond > 0.0;
    }

    @Override
    public double getEstimatedBytesPerSecond() {
        // NaN and non-positive speeds are reported as 0.0.
        return (isBytesPerSecondEstimate(bytesPerSecond) ? bytesPerSecond : 0.0);
    }

    @Override
    public int getPercentage() {
        if (getExpectedTotalBytes() == 0L) {
            // No things to do -> 100%
            return 100;
        }
        // Example: 1 of 3 bytes gives 100*1/3 = 33.33 in float arithmetic, which rounds to 33.
        return Math.round(100.0f * getProcessedBytes() / getExpectedTotalBytes());
    }

    public long getExpectedTotalBytes() {
        return expectedTotalBytes;
    }

    public boolean isReady() {
        return ready;
    }

    public static double calculateEstimatedSecondsRemaining(final double remainingBytes,
                                                            final double bytesPerSecond) {
        // Without a positive speed the estimate is NaN, which toString's int cast turns into 0.
        return isBytesPerSecondEstimate(bytesPerSecond) ? remainingBytes / bytesPerSecond : Double.NaN;
    }

    public static void setSampleMaxLengthSeconds(final double maxSeconds) {
        sampleMaxLengthSeconds = maxSeconds;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT,
            "percentCompleted:%1d secondsRemaining:%2ds speed:%3dKiB/s",
            getPercentage(), (int) getSecondsRemaining(),
            (int) (getEstimatedBytesPerSecond() / 1024));
    }

}
