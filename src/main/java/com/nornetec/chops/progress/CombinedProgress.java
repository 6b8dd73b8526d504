/*
 * Blends a download-phase Progress and an install-phase Progress into one view. The percentage
 * mixes both, with firstProportion weighting the download part and the rest going to install.
 * Remaining bytes come only from the download side, and seconds remaining only from the install
 * side. Both wrapped objects are kept by reference, so every getter reads their current values at
 * call time.
 */
package com.nornetec.chops.progress;

public class CombinedProgress implements Progress {

    private final Progress downloadProgress;

    private final Progress installProgress;

    /**
     * Weight of the download percentage, with install getting 1 - firstProportion; the constructor
     * does not check its range.
     */
    private final float firstProportion;

    public CombinedProgress(final Progress downloadProgress,
                            final Progress installProgress,
                            float firstProportion) {
        this.downloadProgress = downloadProgress;
        this.installProgress = installProgress;
        this.firstProportion = firstProportion;
    }

    @Override
    public String toString() {
        return "combined progress " + this.getPercentage() + " " +
               "download: " + downloadProgress + " " +
               "install: " + installProgress;
    }

    @Override
    public int getPercentage() {
        // Example: with firstProportion 0.25, download 80 and install 40, the result is 0.25*80 +
        // 0.75*40 = 50. The clamp keeps the result within [0,100] whatever the inputs.
        return Math.round(Math.min(100, Math.max(0, firstProportion * downloadProgress
            .getPercentage() + (1 - firstProportion) * installProgress.getPercentage())));
    }

    @Override
    public double getSecondsRemaining() {
        return installProgress.getSecondsRemaining();
    }

    @Override
    public double getEstimatedBytesPerSecond() {
        // estimate bytes/s only if there's more to download
        if (downloadProgress.getRemainingBytes() > 0L) {
            return downloadProgress.getEstimatedBytesPerSecond();
        } else {
            // Once no download bytes remain, the reported speed switches to the install phase's
            // estimate.
            return installProgress.getEstimatedBytesPerSecond();
        }
    }

    @Override
    public long getRemainingBytes() {
        return downloadProgress.getRemainingBytes();
    }

    public Progress getDownloadProgress() {
        return downloadProgress;
    }

    public Progress getInstallProgress() {
        return installProgress;
    }
}
