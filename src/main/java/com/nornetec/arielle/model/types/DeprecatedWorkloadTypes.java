/*
 * Lists, for individual workload types, which suffixed types replaced which unsuffixed one, and
 * exposes the reverse lookup and the set of deprecated types. The private forward table is built
 * once at class load, and the public inverse and key set are derived from it, so edits belong in
 * the forward table only. Every entry pairs a _CONVENTIONAL or _ACCELERATED constant with the same
 * name minus that suffix. This gives eighteen deprecated workload types, seven with the PCM8
 * prefix and eleven with PCM85, each with exactly two replacements.
 */
package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

/**
 * The class holds only static tables and has no methods, so callers query the public fields
 * directly. For example, DEPRECATED_WORKLOAD_TYPES.contains(type) tests whether a type is
 * deprecated, and DEPRECATED_WORKLOAD_TYPES_TO_GOOD_TYPES.get(type) lists its replacements.
 */
public class DeprecatedWorkloadTypes {

    /**
     * Maps each replacement to the type it deprecates, with the CONVENTIONAL entry written before
     * the ACCELERATED one for each pair. Because the builder produces a multimap, many
     * replacements can share one deprecated value without error. Insertion order is kept, and that
     * sets the order in which replacements come back from the inverse.
     */
    private static final ImmutableMultimap<WorkloadType, WorkloadType> GOOD_WORKLOAD_TYPES_TO_DEPRECATED_TYPES = ImmutableMultimap
        .<WorkloadType, WorkloadType>builder()
        .put(
            WorkloadType.PCM8_BATCH_VIDEO_EDITING2_CONVENTIONAL,
            WorkloadType.PCM8_BATCH_VIDEO_EDITING2
        )
        .put(WorkloadType.PCM8_BATCH_VIDEO_EDITING2_ACCELERATED, WorkloadType.PCM8_BATCH_VIDEO_EDITING2)
        .put(
            WorkloadType.PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1
        )
        .put(WorkloadType.PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1_ACCELERATED, WorkloadType.PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1)
        .put(
            WorkloadType.PCM8_VIDEO_CHAT_VIDEO_ENCODING_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_CHAT_VIDEO_ENCODING
        )
        .put(WorkloadType.PCM8_VIDEO_CHAT_VIDEO_ENCODING_ACCELERATED, WorkloadType.PCM8_VIDEO_CHAT_VIDEO_ENCODING)
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_ACCELERATED,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_ACCELERATED,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_ACCELERATED,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING_CONVENTIONAL,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING_ACCELERATED,
            WorkloadType.PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1
        )
        .put(WorkloadType.PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1_ACCELERATED, WorkloadType.PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1)
        .put(
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_ENCODING_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_ENCODING_ACCELERATED,
            WorkloadType.PCM85_VIDEO_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_ACCELERATED,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_ACCELERATED,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_ACCELERATED,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING_ACCELERATED,
            WorkloadType.PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING
        )
        .put(
            WorkloadType.PCM85_VIDEO_EDITING4K1_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_EDITING4K1
        )
        .put(WorkloadType.PCM85_VIDEO_EDITING4K1_ACCELERATED, WorkloadType.PCM85_VIDEO_EDITING4K1)
        .put(
            WorkloadType.PCM85_VIDEO_EDITING4K2_CONVENTIONAL,
            WorkloadType.PCM85_VIDEO_EDITING4K2
        )
        .put(WorkloadType.PCM85_VIDEO_EDITING4K2_ACCELERATED, WorkloadType.PCM85_VIDEO_EDITING4K2)
        .put(
            WorkloadType.PCM85_LIBRE_OFFICE_CALC_CONVENTIONAL,
            WorkloadType.PCM85_LIBRE_OFFICE_CALC
        )
        .put(WorkloadType.PCM85_LIBRE_OFFICE_CALC_ACCELERATED, WorkloadType.PCM85_LIBRE_OFFICE_CALC)
        .put(
            WorkloadType.PCM85_PHOTO_EDITING1_CONVENTIONAL,
            WorkloadType.PCM85_PHOTO_EDITING1
        )
        .put(WorkloadType.PCM85_PHOTO_EDITING1_ACCELERATED, WorkloadType.PCM85_PHOTO_EDITING1)
        .put(
            WorkloadType.PCM85_PHOTO_EDITING2_CONVENTIONAL,
            WorkloadType.PCM85_PHOTO_EDITING2
        )
        .put(WorkloadType.PCM85_PHOTO_EDITING2_ACCELERATED, WorkloadType.PCM85_PHOTO_EDITING2)
        .build();

    /**
     * Maps each deprecated type to its replacements. For example, PCM85_PHOTO_EDITING1 gives
     * PCM85_PHOTO_EDITING1_CONVENTIONAL and then PCM85_PHOTO_EDITING1_ACCELERATED. Calling get on
     * a type that is not listed returns an empty collection, not null. The field is declared after
     * the forward table because static initialisers run in textual order, and reading the table
     * earlier would hit null.
     */
    public static final ImmutableMultimap<WorkloadType, WorkloadType> DEPRECATED_WORKLOAD_TYPES_TO_GOOD_TYPES = GOOD_WORKLOAD_TYPES_TO_DEPRECATED_TYPES
        .inverse();

    /**
     * Holds the eighteen keys of the inverse. Replacement types are never members, so a
     * _CONVENTIONAL or _ACCELERATED type tests as not deprecated.
     */
    public static final ImmutableSet<WorkloadType> DEPRECATED_WORKLOAD_TYPES = DEPRECATED_WORKLOAD_TYPES_TO_GOOD_TYPES.keySet();
}
