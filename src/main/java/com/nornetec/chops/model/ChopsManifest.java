package com.nornetec.chops.model;

import com.nornetec.chops.values.ChopsManifestKey;

/**
 * Common interface for CHOPS manifests.
 */
public interface ChopsManifest {

    /**
     * Each manifest is identified by a key.
     */
    public ChopsManifestKey getKey();

}
