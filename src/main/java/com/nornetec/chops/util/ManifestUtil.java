/*
 * Converts and indexes DLC manifests: rewrapping chunk types, flattening chunks, and collecting
 * keys and names into Guava immutable collections. Sets keep first-seen order and drop duplicates.
 * Maps use ImmutableMap.Builder, whose build throws on a repeated key, so toMap fails on two
 * manifests with one key, and toMapFilteringDupes first drops repeats by DLC name.
 */
package com.nornetec.chops.util;

import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ManifestUtil {
    /**
     * Builds a new manifest from the given one and adds each file rewrapped, with every chunk
     * converted to a DisembodiedChunk in the same order.
     */
    public static ChopsDlcManifest<DisembodiedChunk> convertToDisembodiedChunks(
            ChopsDlcManifest<? extends Chunk> manifest) {
        ChopsDlcManifest<DisembodiedChunk> newManifest = new ChopsDlcManifest<>(manifest);

        for(ChopsFile<? extends Chunk> file : manifest.getChopsFiles()) {
            ChopsFile<DisembodiedChunk> newFile = new ChopsFile<>(file);

            for(Chunk chunk : file.getChunks()) {
                DisembodiedChunk newChunk = new DisembodiedChunk(chunk);
                newFile.addChunk(newChunk);
            }

            newManifest.addFile(newFile);
        }

        return newManifest;
    }

    /**
     * Flattens the chunks of all files into one list, file by file, keeping duplicates.
     */
    public static <T extends Chunk> ArrayList<T> getChunksInArrayList(ChopsDlcManifest<T> manifest) {
        ArrayList<T> chunks = new ArrayList<>();
        for(ChopsFile<T> file : manifest.getChopsFiles()) {
            for(T chunk : file.getChunks()) {
                chunks.add(chunk);
            }
        }

        return chunks;
    }

    public static ImmutableSet<ChopsDlcKey> getKeys(Iterable<ChopsDlcManifest<DisembodiedChunk>> manifests) {
        ImmutableSet.Builder<ChopsDlcKey> keyBuilder = new ImmutableSet.Builder<>();
        for(ChopsDlcManifest<DisembodiedChunk> manifest : manifests) {
            keyBuilder.add(manifest.getKey());
        }
        return keyBuilder.build();
    }

    /**
     * A set holding exactly one key, the manifest's own.
     */
    public static ImmutableSet<ChopsDlcKey> getKeys(ChopsDlcManifest<DisembodiedChunk> manifest) {
        ImmutableSet.Builder<ChopsDlcKey> keyBuilder = new ImmutableSet.Builder<>();
        keyBuilder.add(manifest.getKey());
        return keyBuilder.build();
    }

    public static ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> toMapFilteringDupes(Iterable<ChopsDlcManifest<DisembodiedChunk>> manifests) {
        Map<String, ChopsDlcManifest<DisembodiedChunk>> seenDlcs = new HashMap<>();
        ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> mapBuilder = new ImmutableMap.Builder<>();
        for(ChopsDlcManifest<DisembodiedChunk> manifest : manifests) {
            // The first manifest seen for a DLC name is kept. A later one with that name is
            // dropped if equal to it and throws otherwise, so for names a, b, a the map holds the
            // first two. Two kept manifests with different names but the same key still make build
            // throw.
            boolean usable = !seenDlcs.containsKey(manifest.getDlcName());
            if(usable) {
                seenDlcs.put(manifest.getDlcName(), manifest);
                mapBuilder.put(manifest.getKey(), manifest);
            } else {
                ChopsDlcManifest<DisembodiedChunk> seenManifest = seenDlcs.get(manifest.getDlcName());
                if(!seenManifest.equals(manifest)) {
                    throw new IllegalArgumentException("Can't store 2 different dlcs with same name " + manifest.getDlcName()
                            + " to map.\n" + seenManifest + "\n  vs\n" + manifest);
                }
            }
        }
        return mapBuilder.build();
    }

    public static ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> toMap(
            Collection<ChopsDlcManifest<DisembodiedChunk>> manifests) {
        ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> mapBuilder = new ImmutableMap.Builder<>();
        for(ChopsDlcManifest<DisembodiedChunk> manifest : manifests) {
            mapBuilder.put(manifest.getKey(), manifest);
        }
        return mapBuilder.build();
    }

    /**
     * Duplicate names collapse, and the first occurrence decides the order.
     */
    public static ImmutableSet<String> getDlcNames(Collection<ChopsDlcManifest<DisembodiedChunk>> manifests) {
        ImmutableSet.Builder<String> setBuilder = new ImmutableSet.Builder<>();
        for(ChopsDlcManifest<DisembodiedChunk> manifest : manifests) {
            setBuilder.add(manifest.getDlcName());
        }
        return setBuilder.build();
    }

    /**
     * A list, so duplicate names and key order are both kept.
     */
    public static ImmutableList<String> getDlcNamesFromKeys(Collection<ChopsDlcKey> keys) {
        ImmutableList.Builder<String> dlcNamesBuilder = ImmutableList.builder();
        for(ChopsDlcKey key : keys) {
            dlcNamesBuilder.add(key.getName());
        }
        return dlcNamesBuilder.build();
    }
}
