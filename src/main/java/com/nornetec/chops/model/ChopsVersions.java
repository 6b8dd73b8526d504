/*
 * Collects product manifests in a TreeMap keyed by each manifest's own key, so at most one
 * manifest is kept per product-and-version key and listings come out in key order. Callers add
 * through putManifest or setManifests and look up, test or remove by key. getAllDlcs merges the
 * direct DLCs of every manifest into one map.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsManifestKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.TreeMap;

public class ChopsVersions implements ChopsManifest {
    private final TreeMap<ChopsProductManifestKey, ChopsProductManifest> manifests = new TreeMap<>();

    /**
     * Null after the no-argument constructor until setKey is called; equals and hashCode handle
     * null, but getProduct then throws NullPointerException.
     */
    private ChopsVersionsKey key;

    public ChopsVersions() {
    }

    public ChopsVersions(ChopsVersionsKey key) {
        this.key = key;
    }

    public ChopsProductManifest findManifest(ChopsProductManifestKey key) {
        return manifests.get(key);
    }

    public ImmutableList<ChopsProductManifest> getManifests() {
        return ImmutableList.copyOf(manifests.values());
    }

    /**
     * Clears before adding, so the result holds only the given list; when two entries share a key,
     * the later one wins through putManifest's overwrite.
     */
    public void setManifests(ImmutableList<ChopsProductManifest> manifests) {
        this.manifests.clear();
        for (ChopsProductManifest manifest : manifests) {
            putManifest(manifest);
        }
    }

    public void putManifest(ChopsProductManifest chopsManifest) {
        manifests.put(chopsManifest.getKey(), chopsManifest);
    }

    public boolean containsManifest(ChopsProductManifestKey versionsKey) {
        return manifests.containsKey(versionsKey);
    }

    public void removeManifest(ChopsProductManifestKey versionsKey) {
        manifests.remove(versionsKey);
    }

    @Override
    public ChopsManifestKey getKey() {
        return key;
    }

    @JsonIgnore
    public Product getProduct() {
        return key.getProduct();
    }

    public void setKey(ChopsVersionsKey key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChopsVersions that = (ChopsVersions) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        // Compares the manifests as key-ordered lists; each manifest's equals also includes its
        // key.
        return getManifests().equals(that.getManifests());
    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + getManifests().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ChopsVersions [key=" + key + ", manifests=" + manifests.values() + "]";
    }

    @JsonIgnore
    public ImmutableList<ChopsProductManifestKey> getManifestKeys() {
        return ImmutableList.copyOf(manifests.keySet());
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getAllDlcs() {
        ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result = new ImmutableMap.Builder<>();
        for (ChopsProductManifest manifest : manifests.values()) {
            manifest.addDlcs(result);
        }
        return result.build();
    }

    @JsonIgnore
    public ImmutableMap<ChopsProductManifestKey, ChopsProductManifest> getManifestsMap() {
        return ImmutableMap.copyOf(manifests);
    }
}
