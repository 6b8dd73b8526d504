/*
 * Contract for looking up manifests by key. Overloads return the specific type for product,
 * versions and DLC keys, and a general overload takes any ChopsManifestKey. Java picks the
 * overload from the key's declared type at compile time, so a specific key held as
 * ChopsManifestKey goes to the general method.
 */
package com.nornetec.chops.service;

import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsManifestKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;

public interface ManifestFetcherService {

    ChopsProductManifest findManifest(ChopsProductManifestKey key);

    ChopsVersions findManifest(ChopsVersionsKey key);

    ChopsDlcManifest<DisembodiedChunk> findManifest(ChopsDlcKey key);

    ChopsManifest findManifest(ChopsManifestKey key);

    ChopsServiceConfig getChopsServiceConfig();

}
