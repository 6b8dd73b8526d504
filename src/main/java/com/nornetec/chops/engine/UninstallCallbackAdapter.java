package com.nornetec.chops.engine;

import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default uninstall listener that logs each event at trace level, including the final failure.
 */
public class UninstallCallbackAdapter implements UninstallCallback {

    /**
     * Named after the UninstallCallback interface, so entries land under that logger name.
     */
    Logger logger = LoggerFactory.getLogger(UninstallCallback.class);

    @Override
    public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UninstallState state) {
        logger.trace("onStateChange: dlc {} state {}", dlcKeys, state);
    }

    @Override
    public void onProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, String filename, int index, int count) {
        logger.trace("onProgress: dlc {} file {} index {} count {}", dlcKeys, filename, index, count);
    }
    
    @Override
    public void onError(ImmutableCollection<ChopsDlcKey> dlcKeys, String filePath, int index, int totalFiles, UninstallError error) {
        logger.trace("onError: dlc {} filename {} index {} count {} error {}", dlcKeys, filePath, index, totalFiles, error);
    }
    
    @Override
    public void onUninstallFailed(ImmutableCollection<ChopsDlcKey> dlcKeys, IOException error) {
        // The message is built up front with no placeholders, so SLF4J treats the trailing
        // IOException as the throwable and logs its stack trace; Locale.ROOT keeps formatting
        // independent of the default locale.
        logger.trace(String.format(Locale.ROOT, "onUninstallFailed: dlc %s", dlcKeys), error);
    }
}
