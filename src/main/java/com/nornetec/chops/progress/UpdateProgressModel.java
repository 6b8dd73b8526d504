/*
 * Feeds processed byte counts into time- and percentage-bounded samples and tells a subclass each
 * time one closes. onProcessedBytes updates the ongoing sample under the object lock. When that
 * sample reports ready, it becomes the published readySample, and a fresh sample continues from
 * its byte total. onSample then runs outside the lock.
 */
package com.nornetec.chops.progress;

public abstract class UpdateProgressModel {

    private volatile UpdateProgressSample ongoingSample;

    private volatile UpdateProgressSample readySample;

    public UpdateProgressModel(final long expectedTotalBytes) {
        ongoingSample = new UpdateProgressSample(expectedTotalBytes);
        this.readySample = new UpdateProgressSample(expectedTotalBytes);
    }

    public void onProcessedBytes(final long processedBytes) {
        final boolean notify;
        synchronized (this) {
            ongoingSample.onProcessedBytes(processedBytes);
            if (ongoingSample.isReady()) {
                notify = true;
                readySample = ongoingSample;
                ongoingSample = new UpdateProgressSample(readySample);
            } else {
                notify = false;
            }
        }
        if (notify) {
            onSample();
        }
    }

    public UpdateProgressSample getReadySample() {
        return readySample;
    }

    /**
     * Adds the published sample's remaining bytes. The ongoing sample started from at least that
     * total and remaining is clamped at zero, so it ends with nothing left, closes and triggers
     * onSample.
     */
    public void completeRemaining() {
        onProcessedBytes(readySample.getRemainingBytes());
    }

    protected abstract void onSample();
}
