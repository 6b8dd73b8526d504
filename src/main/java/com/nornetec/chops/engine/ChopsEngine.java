package com.nornetec.chops.engine;

import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

/**
 * Each start method returns at once; results arrive only through the given callback.
 */
public interface ChopsEngine {
    /**
     * Starts a discovery operation. See discovery callback for results.
     */
    void startDiscovery(DiscoveryCallback callback);

    /**
     * Starts an uninstall operation. See uninstall callback for results.
     *
     * @param dlcKeys Files to uninstall.
     * @param callback   Callback to receive events
     */
    ImmutableSet<ChopsDlcKey> startUninstall(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> dlcKeys, UninstallCallback callback);

    /**
     * Starts an update operation in which the given DLCs are downloaded and installed. See update callback for
     * results.
     *
     * @param callback   Callback to receive events
     */
    public ImmutableSet<ChopsDlcKey> startUpdate(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateCallback callback);

    /**
     * Starts an update operation in which the given DLCs are downloaded and installed. See update callback for
     * results.
     * 
     * @param callback   Callback to receive events
     */
    ImmutableSet<ChopsDlcKey> startUpdate(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateCallback callback, boolean analyzeFirst);
   
    
    /**
     * Shuts down the engine.
     */
    boolean shutdown();
    
    /**
     * Separate from shutdown's return value, so callers can check state without trying to stop the
     * engine again.
     */
    boolean isShutdown();    
}
