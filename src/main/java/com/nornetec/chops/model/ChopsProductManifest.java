/*
 * Holds one product-and-version manifest: its key, the DLC manifests bound directly to it, chained
 * DLC manifests known alongside them, and change notes. Direct DLCs sit in a TreeMap keyed by
 * binding key and chained ones in a TreeMap keyed by full DLC key, so every listing comes out in
 * key order. addDlc removes a matching chained entry, and addChainedDlc skips DLCs already bound
 * directly. getChainedDlcParentMap derives a child-to-parent graph from both maps and caches it
 * after the first call. Equality, hashing and isContent compare the key, both maps and the change
 * notes.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Nonnull;

public class ChopsProductManifest implements ChopsManifest, Comparable<ChopsProductManifest> {
    /**
     * Cached child-to-parent binding graph, null until the first getChainedDlcParentMap call;
     * volatile so that a map built by one thread is seen whole by other threads.
     */
    private volatile ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey>
            chainedDlcParentMap;

    /**
     * Starts as UNKNOWN so the no-argument constructor still yields a non-null key; equals,
     * hashCode and compareTo all dereference it.
     */
    @Nonnull
    private ChopsProductManifestKey key = ChopsProductManifestKey.UNKNOWN;

    /**
     * Directly bound DLCs, at most one per binding key; the TreeMap ordering fixes the order
     * returned by getDlcs, getDlcKeys and getBindingKeys.
     */
    @Nonnull
    private final TreeMap<ChopsDlcToProductBindingKey, ChopsDlcManifest<DisembodiedChunk>>
            binaryDlcs = new TreeMap<>();
    /**
     * DLCs reached only through chaining, keyed by full DLC key; addChainedDlc keeps at most one
     * entry per DLC name.
     */
    @Nonnull private final TreeMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>>
            chainedBinaryDlcs = new TreeMap<>();

    /**
     * Empty rather than null so that equals, hashCode and isContent can call methods on it.
     */
    @Nonnull private String changeNotes = "";

    public ChopsProductManifest() {
    }

    public ChopsProductManifest(Product product, Version version) {
        key = new ChopsProductManifestKey(product, version);
    }

    public ChopsProductManifest(ChopsProductManifestKey key) {
        this.key = key;
    }

    @JsonIgnore
    public Product getProduct() {
        return key.getProduct();
    }

    @JsonIgnore
    public Version getVersion() {
        return key.getVersion();
    }

    /**
     * Replaces the direct DLCs and leaves chained DLCs untouched. Each element goes through
     * addDlc, so two elements with the same binding key throw IllegalStateException, leaving the
     * map with the elements added before the duplicate; each added DLC also evicts its chained
     * twin.
     */
    public void setDlcs(
            Collection<ChopsDlcManifest<DisembodiedChunk>> dlcManifests) {
        binaryDlcs.clear();
        for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {
            addDlc(dlcManifest);
        }
    }

    @Override
    public ChopsProductManifestKey getKey() {
        return key;
    }

    public void setKey(ChopsProductManifestKey key) {
        this.key = key;
    }

    /**
     * Returns a DLC manifest in this product manifest or <code>null</code> if
     * there is no such manifest.
     */
    @JsonIgnore
    public ChopsDlcManifest<DisembodiedChunk> getDlc(ChopsDlcToProductBindingKey key) {
        return binaryDlcs.get(key);
    }

    /**
     * Returns a chained DLC manifest in this product manifest or
     * <code>null</code> if there is no such manifest.
     */
    @JsonIgnore
    public ChopsDlcManifest<DisembodiedChunk> getChainedDlc(ChopsDlcToProductBindingKey key) {
        // Chained DLCs are keyed by full DLC key, not binding key, so this scans them linearly and
        // returns the first match in DLC-key order.
        for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : chainedBinaryDlcs.values()) {
            if (dlcManifest.getChopsDlcToProductBindingKey().equals(key)) {
                return dlcManifest;
            }
        }
        return null;
    }

    public ImmutableList<ChopsDlcManifest<DisembodiedChunk>> getDlcs() {
        return ImmutableList.copyOf(binaryDlcs.values());
    }

    /**
     * Fails with IllegalStateException if the binding key is already taken, unlike putDlc. A
     * chained DLC with the same full key is then dropped, so the DLC is not listed twice by
     * getAllKnownDlcs, whose builder would throw on the repeated key.
     */
    public void addDlc(ChopsDlcManifest<DisembodiedChunk> dlcManifest) {
        ChopsDlcToProductBindingKey dlcToProductBindingKey = dlcManifest.getChopsDlcToProductBindingKey();
        Preconditions.checkState(!binaryDlcs.containsKey(dlcToProductBindingKey), "Manifest already contains dlc " + dlcToProductBindingKey);
        binaryDlcs.put(dlcToProductBindingKey, dlcManifest);
        chainedBinaryDlcs.remove(dlcManifest.getKey());
    }

    /**
     * Overwrites any DLC with the same binding key without a check, and does not touch the chained
     * map.
     */
    public void putDlc(ChopsDlcManifest<DisembodiedChunk> dlcManifest) {
        binaryDlcs.put(dlcManifest.getChopsDlcToProductBindingKey(), dlcManifest);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("key", key)
                .add("dlcs", binaryDlcs.values())
                .add("chainedDlcs", chainedBinaryDlcs.values())
                .add("changeNotes", changeNotes)
                .toString();
    }

    public void removeDlc(ChopsDlcKey key) {
        // containsDlc requires the stored DLC's full key to match, so a key that shares only the
        // binding key throws IllegalStateException instead of removing a different DLC.
        Preconditions.checkState(containsDlc(key),  "Manifest does not contain dlc " + key);
        binaryDlcs.remove(key.getChopsDlcToProductBindingKey());
    }

    /**
     * Looks up by the binding key derived from the DLC key, then compares full keys. For example,
     * if binding key K holds DLC key X, asking for DLC key Y with binding key K returns false.
     */
    public boolean containsDlc(ChopsDlcKey dlcKey) {
        ChopsDlcToProductBindingKey key = dlcKey.getChopsDlcToProductBindingKey();
        if (binaryDlcs.containsKey(key)) {
            return binaryDlcs.get(key).getKey().equals(dlcKey);
        }
        return false;
    }

    @JsonIgnore
    public ImmutableList<ChopsDlcKey> getDlcKeys() {
        ImmutableList.Builder<ChopsDlcKey> builder = ImmutableList.builder();
        for (ChopsDlcManifest<DisembodiedChunk> dlc : binaryDlcs.values()) {
            builder.add(dlc.getKey());
        }
        return builder.build();
    }

    @JsonIgnore
    public ImmutableSet<ChopsDlcKey> getDlcKeySet() {
        // Holds the same keys as getDlcKeys, but as a set, so a repeated DLC key appears once.
        ImmutableSet.Builder<ChopsDlcKey> builder = ImmutableSet.builder();
        for (ChopsDlcManifest<DisembodiedChunk> dlc : binaryDlcs.values()) {
            builder.add(dlc.getKey());
        }
        return builder.build();
    }

    public String getChangeNotes() {
        return changeNotes;
    }

    public void setChangeNotes(String changeNotes) {
        this.changeNotes = changeNotes;
    }

    @Override
    public int compareTo(ChopsProductManifest o) {
        // Orders by key alone, so two manifests with the same key but different DLCs compare as 0
        // while equals returns false.
        return key.compareTo(o.key);
    }

    @JsonIgnore
    public String getFilePackageName() {
        return getKey().getFilePackageName();
    }

    @JsonIgnore
    public ImmutableSet<ChopsFile<DisembodiedChunk>> getFilesFromAllDlcs() {
        // Collects files of the direct DLCs only. A file listed by several DLCs appears once, by
        // ChopsFile equality, in first-seen order.
        ImmutableSet.Builder<ChopsFile<DisembodiedChunk>> result = ImmutableSet.builder();
        for (ChopsDlcManifest<DisembodiedChunk> dlc : binaryDlcs.values()) {
            for (ChopsFile<DisembodiedChunk> file : dlc.getChopsFiles()) {
                result.add(file);
            }
        }
        return result.build();
    }

    @JsonIgnore
    public void addDlcs(ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result) {
        for (ChopsDlcManifest<DisembodiedChunk> dlc : binaryDlcs.values()) {
            result.put(dlc.getKey(), dlc);
        }
    }

    @JsonIgnore
    public void addChainedDlcs(ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result) {
        for (ChopsDlcManifest<DisembodiedChunk> dlc : chainedBinaryDlcs.values()) {
            result.put(dlc.getKey(), dlc);
        }
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getAllKnownDlcs() {
        // Puts direct DLCs first, then chained ones, keyed by full DLC key.
        // ImmutableMap.Builder.build throws IllegalArgumentException if one key is in both maps.
        ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result = new ImmutableMap.Builder<>();
        addDlcs(result);
        addChainedDlcs(result);
        return result.build();
    }

    @JsonIgnore
    public Set<ChopsDlcToProductBindingKey> getBindingKeys() {
        // Returns the live key view of the direct map, not a copy, so it reflects later changes,
        // and removing from it removes DLCs.
        return binaryDlcs.keySet();
    }

    /**
     * Returns a list of all known chained DLC manifests for this product manifest.
     */
    public ImmutableList<ChopsDlcManifest<DisembodiedChunk>> getChainedDlcs() {
        return ImmutableList.copyOf(chainedBinaryDlcs.values());
    }

    /**
     * Adds to the chained DLCs without clearing them first; each element passes through
     * addChainedDlc's filtering and same-name replacement.
     */
    public void setChainedDlcs(Collection<ChopsDlcManifest<DisembodiedChunk>>
            chainedDlcs) {
        for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : chainedDlcs) {
            addChainedDlc(dlcManifest);
        }
    }

    @JsonIgnore
    public void addChainedDlc(ChopsDlcManifest<DisembodiedChunk> dlcManifest) {
        // A DLC already bound directly under the same binding key is ignored, so a chained entry
        // never duplicates a direct one by binding key.
        if (!binaryDlcs.containsKey(dlcManifest.getChopsDlcToProductBindingKey())) {
            // Replace any chained DLC that has the same name
            ImmutableList.Builder<ChopsDlcKey> builder = new ImmutableList.Builder<>();
            // Matching keys are gathered first and removed after the loop, because removing from
            // the TreeMap while iterating its entry set would throw
            // ConcurrentModificationException. For example, two chained keys whose names equal the
            // new key's name are both removed before the new one is put.
            for (Map.Entry<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> manifestEntry : chainedBinaryDlcs.entrySet()) {
                if (manifestEntry.getKey().getName().equals(dlcManifest.getKey().getName())) {
                    builder.add(manifestEntry.getKey());
                }
            }
            for (ChopsDlcKey oldDlcKey : builder.build()) {
                chainedBinaryDlcs.remove(oldDlcKey);
            }
            chainedBinaryDlcs.put(dlcManifest.getKey(), dlcManifest);
        }
    }

    @JsonIgnore
    private void getChainedDlcParentMap(Multimap<ChopsDlcToProductBindingKey,
            ChopsDlcToProductBindingKey> multimap, ChopsDlcManifest<DisembodiedChunk> dlc) {
        // Adds one edge for each chained DLC that dlc lists, from the chained DLC's binding key to
        // dlc's own binding key. For example, A listing B and C adds B to A and C to A.
        // LinkedListMultimap keeps duplicate pairs, so containsEntry is checked first.
        ChopsDlcToProductBindingKey from = dlc.getChopsDlcToProductBindingKey();
        for (ChopsDlcKey chainedDlc : dlc.getChainedDlcs()) {
            ChopsDlcToProductBindingKey to = chainedDlc.getChopsDlcToProductBindingKey();
            if (!multimap.containsEntry(to, from)) {
                multimap.put(to, from);
            }
        }
    }

    @JsonIgnore
    public ImmutableMultimap<ChopsDlcToProductBindingKey,
            ChopsDlcToProductBindingKey> getChainedDlcParentMap() {
        // Built on the first call from the DLC maps as they are then, and that same instance is
        // returned on every later call.
        if (chainedDlcParentMap != null) {
            return chainedDlcParentMap;
        }
        LinkedListMultimap<ChopsDlcToProductBindingKey,
                ChopsDlcToProductBindingKey> multimap =
                LinkedListMultimap.create();
        // Direct DLCs are walked before chained ones, so their edges come first.
        for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : binaryDlcs.values()) {
            getChainedDlcParentMap(multimap, dlcManifest);
        }
        for (ChopsDlcManifest<DisembodiedChunk> chainedDlcManifest : chainedBinaryDlcs.values()) {
            getChainedDlcParentMap(multimap, chainedDlcManifest);
        }
        chainedDlcParentMap = ImmutableMultimap.copyOf(multimap);
        return chainedDlcParentMap;
    }

    @JsonIgnore
    public boolean isContent() {
        // A fresh manifest with the same key has no DLCs, no chained DLCs and empty change notes,
        // so this is true when any of those three is non-empty.
        ChopsProductManifest emptyManifest = new ChopsProductManifest(getKey());
        return !emptyManifest.equals(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChopsProductManifest manifest = (ChopsProductManifest) o;

        // The cached parent map is left out of equals and hashCode because it is derived from the
        // two DLC maps.
        if (!key.equals(manifest.key)) return false;
        if (!binaryDlcs.equals(manifest.binaryDlcs)) return false;
        if (!chainedBinaryDlcs.equals(manifest.chainedBinaryDlcs)) return false;
        return changeNotes.equals(manifest.changeNotes);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + binaryDlcs.hashCode();
        result = 31 * result + chainedBinaryDlcs.hashCode();
        result = 31 * result + changeNotes.hashCode();
        return result;
    }
}
