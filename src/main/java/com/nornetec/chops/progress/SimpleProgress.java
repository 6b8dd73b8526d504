/*
 * Holds a fixed snapshot of progress values given at construction and returns them unchanged. ZERO
 * and DONE are shared constants for the start and finished states, both with no speed, no time
 * left and no bytes left.
 */
package com.nornetec.chops.progress;

import java.util.Locale;

public class SimpleProgress implements Progress {

    public static final SimpleProgress ZERO = new SimpleProgress(0, 0.0d, 0.0d, 0L);
    public static final SimpleProgress DONE = new SimpleProgress(100, 0.0d, 0.0d, 0L);

    private final int percentage;
    private final double secondsRemaining;
    private final double bytesPerSecond;
    private final long remainingBytes;

    @Override
    public long getRemainingBytes() {
        return remainingBytes;
    }

    /**
     * Percentage of progress between [0,100].
     */
    public SimpleProgress(final int percentage, final double secondsRemaining, final double bytesPerSecond, final long remainingBytes) {
        // No range check is made, so the [0,100] percentage range in the Javadoc is not enforced
        // here.
        this.percentage = percentage;
        this.secondsRemaining = secondsRemaining;
        this.bytesPerSecond = bytesPerSecond;
        this.remainingBytes = remainingBytes;
    }

    @Override
    public int getPercentage() {
        return percentage;
    }

    @Override
    public double getSecondsRemaining() {
        return secondsRemaining;
    }

    @Override
    public double getEstimatedBytesPerSecond() {
        return bytesPerSecond;
    }
    
    @Override
    public String toString() {
        // Seconds and KiB/s are truncated to int before formatting, and speed is bytes per second
        // divided by 1024, so 3000 B/s prints as 2. The 1, 2 and 3 in the format are minimum field
        // widths that pad with spaces.
        return String.format(Locale.ROOT, "percentCompleted:%1d secondsRemaining:%2ds speed:%3dKiB/s", getPercentage(), (int)getSecondsRemaining(), (int)(getEstimatedBytesPerSecond() / 1024));
    }
}
