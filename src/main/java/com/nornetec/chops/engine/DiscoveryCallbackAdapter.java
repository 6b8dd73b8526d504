/*
 * Default discovery listener that logs every event, mostly at trace and failures at warn, and
 * keeps the latest update analysis result for callers to read through getResult.
 */
package com.nornetec.chops.engine;

import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryCallbackAdapter implements DiscoveryCallback {
    /**
     * Stays null until onUpdateAnalysisCompleted has been called; each later call replaces it.
     */
    private DiscoveryResult result;
    
    /**
     * Named after the DiscoveryCallback interface, so these entries appear under that logger
     * rather than the adapter's own name.
     */
    private Logger logger = LoggerFactory.getLogger(DiscoveryCallback.class);

    @Override
    public void onError(DiscoveryError reason) {
        logger.trace("onError reason {}", reason);
    }

    @Override
    public void onStateChange(DiscoveryState state) {
        logger.trace("onStateChange state {}", state);
    }

    @Override
    public void onFailed() {
        logger.warn("onFailed");
    }

    @Override
    public void onInstalledDlcs(ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> installedDlcs) {
        // Only the keys are logged, keeping manifests out of the log.
        logger.trace("onInstalledDlcs installedDlcs {}", installedDlcs.keySet());
    }

    @Override
    public void onDiscoveryProgress(Progress progress) {
        logger.trace("onDiscoveryProgress {}", progress);
    }

    @Override
    public void onUpdateAnalysisCompleted(DiscoveryResult discoveryResult) {
        result = discoveryResult;
        logger.trace("onUpdateAnalysisCompleted: " + discoveryResult.toString());
    }
    
    public DiscoveryResult getResult() {
        return result;
    }
}
