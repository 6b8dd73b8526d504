package com.nornetec.chops.progress;

/**
 * Common view of an ongoing operation's completion, time left, speed and bytes left.
 */
public interface Progress {

    /**
     * @return percentage of progress between [0,100]
     */
    int getPercentage();

    /**
     * 
     * @return an estimate of seconds remaining
     */
    double getSecondsRemaining();

    /**
     * 
     * @return an estimate of transfer bytes/second
     */
    double getEstimatedBytesPerSecond();
    
    /**
     * 
     * @return number of bytes remaining for the operation
     */
    long getRemainingBytes();
}
