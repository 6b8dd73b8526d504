/*
 * Default update listener that logs each event: routine ones at trace, failures and failed legacy
 * deletes at warn. Progress is rendered as percentage, remaining seconds and throughput, split
 * into download and install rates when the progress is combined. Failures caused by an unknown
 * host get a one-line warning, while other failures are logged with their stack trace.
 */
package com.nornetec.chops.engine;

import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.progress.CombinedProgress;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableCollection;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCallbackAdapter implements UpdateCallback {

    /**
     * Named after the UpdateCallback interface, so entries land under that logger name.
     */
    Logger logger = LoggerFactory.getLogger(UpdateCallback.class);

    @Override
    public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateState state) {
        logger.trace("onStateChange: dlc {} state {}", dlcKeys, state);
    }
    
    @Override
    public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateState state, DlcError error) {
        logger.trace("onStateChange: dlc {} state {} error {}", dlcKeys, state, error);
    }
    
    @Override
    public void onUpdateProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, Progress progress) {
        int percentage = progress.getPercentage();
        double secondsRemaining = progress.getSecondsRemaining();
        String progressString;
        // A CombinedProgress reports download and install separately; their rates are shown side
        // by side, while percentage and remaining time come from the combined object.
        if (progress instanceof CombinedProgress) {
            CombinedProgress combinedProgress = (CombinedProgress) progress;
            Progress downloadProgress = combinedProgress.getDownloadProgress();
            Progress installProgress = combinedProgress.getInstallProgress();
            
            // Bytes per second are divided by 1024.0 and printed with one decimal, so 51200
            // becomes "download: 50.0 KiB/sec".
            String download = String.format(Locale.ROOT, "download: %.1f KiB/sec", 
                    downloadProgress.getEstimatedBytesPerSecond() / 1024.0);
            String install = String.format(Locale.ROOT, "install: %.1f KiB/sec", 
                    installProgress.getEstimatedBytesPerSecond() / 1024.0);
            progressString = String.format(Locale.ROOT, "%s, %s", download, install);
        } else {
            progressString =  String.format(Locale.ROOT,  "%.1f KiB/sec", 
                    progress.getEstimatedBytesPerSecond() / 1024.0);
        }
        // One decimal place as well, so 12.34 seconds prints as "12.3 secs".
        String estimatedString = String.format(Locale.ROOT,  "%.1f secs", secondsRemaining);        
        logger.trace("onUpdateProgress: dlc {} {}% est. {} ({})", dlcKeys, 
                Integer.valueOf(percentage), 
                estimatedString,
                progressString);
    }

    @Override
    public void onUpdateFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, Throwable error) {
        boolean unknownHostInCausalChain = false;
        // Walks error and each of its causes; one UnknownHostException anywhere in the chain is
        // enough, so the loop stops at the first match.
        for (Throwable throwable : Throwables.getCausalChain(error)) {
            if (throwable instanceof UnknownHostException) {
                unknownHostInCausalChain = true;
                break;
            }
        }
        if (unknownHostInCausalChain) {
            // No stack trace here; the quoted text is the outermost throwable's message, which may
            // come from a wrapper rather than the UnknownHostException itself.
            logger.warn(String.format(Locale.ROOT, "onUpdateFailed: dlc %s, unknown host '%s'", 
                    dlcKeys, error.getMessage()));
        } else {          
            logger.warn(String.format(Locale.ROOT, "onUpdateFailed: dlc %s", dlcKeys), error);
        }        
    }

    @Override
    public void onLegacyFileDeleteFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, File file) {
        logger.warn("onLegacyFileDeleteFailed: dlc {} file {}", dlcKeys, file.getAbsolutePath());
    }
    
    @Override
    public void onLegacyFileDeleteSucceeded(ImmutableCollection<ChopsDlcKey> dlcKeys, File file) {
        logger.trace("onLegacyFileDeleteSucceeded: dlc {} state {}", dlcKeys, file.getAbsolutePath());
    }
}
