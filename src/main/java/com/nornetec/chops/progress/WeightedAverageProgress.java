/*
 * Aggregates several Progress objects into one. The percentage is an average weighted by each
 * entry's share of the remaining bytes. Speeds and remaining bytes are summed, and the time left
 * is the largest single estimate.
 */
package com.nornetec.chops.progress;

import com.google.common.collect.ImmutableCollection;

public class WeightedAverageProgress implements Progress {

    private final ImmutableCollection<Progress> progressCollection;

    public WeightedAverageProgress(final ImmutableCollection<Progress> progressCollection) {
        this.progressCollection = progressCollection;
    }

    @Override
    public String toString() {
        return "combined progress " + this.getPercentage() + "% " +
               "bps: " + getEstimatedBytesPerSecond() + " " +
               "secs: " + getSecondsRemaining();
    }

    @Override
    public int getPercentage() {
        double totalRemaining = 0;
        for (final Progress p : progressCollection) {
            totalRemaining += p.getRemainingBytes();
        }

        double weightedAverageComplete = 0;
        for (final Progress p : progressCollection) {
            // An entry with nothing left weighs zero. Example: A at 50% with 300 bytes left and B
            // at 100% with 100 left gives 0.75*50 + 0.25*100 = 62.5, which rounds to 63. When no
            // bytes remain anywhere, each entry weighs 1/size. An empty collection skips this loop
            // and yields 0.
            final double weight = totalRemaining > 0 ? p.getRemainingBytes() / totalRemaining : 1.0 / progressCollection.size();
            weightedAverageComplete += p.getPercentage() * weight;
        }
        return (int)Math.round(weightedAverageComplete);
    }

    @Override
    public double getSecondsRemaining() {
        // Starting at 0 means NaN estimates (NaN > max is false) and negative ones are passed
        // over, and an empty collection yields 0.
        double max = 0;
        for (final Progress p : progressCollection) {
            final double singleEstimatedSeconds = p.getSecondsRemaining();

            if (singleEstimatedSeconds > max) {
                max = singleEstimatedSeconds;
            }
        }
        return max;
    }

    @Override
    public double getEstimatedBytesPerSecond() {
        double sum = 0;
        for (final Progress p : progressCollection) {
            final double singleBps = p.getEstimatedBytesPerSecond();
            sum += singleBps;
        }
        return sum;
    }

    @Override
    public long getRemainingBytes() {
        long sum = 0L;
        for (final Progress p : progressCollection) {
            sum += p.getRemainingBytes();
        }
        return sum;
    }
}
