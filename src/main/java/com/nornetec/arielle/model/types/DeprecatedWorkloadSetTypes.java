/*
 * Maps each split workload set type to the single set type it replaced, and derives the reverse
 * view from deprecated type to its replacements, plus the set of deprecated types. Every entry
 * pairs a _CONVENTIONAL or _ACCELERATED constant with the same name minus that suffix. As a
 * result, each of the ten deprecated types has exactly two replacements. All three fields are
 * public and immutable.
 */
package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimaps;

public class DeprecatedWorkloadSetTypes {

    /**
     * This table is an ImmutableMap, so each replacement type may appear only once as a key. A
     * repeated key makes build throw IllegalArgumentException during class initialisation.
     */
    public static final ImmutableMap<WorkloadSetType, WorkloadSetType> GOOD_WORKLOAD_SET_TYPES_TO_DEPRECATED_TYPES = ImmutableMap
        .<WorkloadSetType, WorkloadSetType>builder()
        .put(WorkloadSetTypeEnum.PCM8_VIDEO_GROUP_CHAT_CONVENTIONAL, WorkloadSetTypeEnum.PCM8_VIDEO_GROUP_CHAT)
        .put(WorkloadSetTypeEnum.PCM8_VIDEO_GROUP_CHAT_ACCELERATED, WorkloadSetTypeEnum.PCM8_VIDEO_GROUP_CHAT)
        .put(WorkloadSetTypeEnum.PCM8_VIDEO_CHAT_CONVENTIONAL, WorkloadSetTypeEnum.PCM8_VIDEO_CHAT)
        .put(WorkloadSetTypeEnum.PCM8_VIDEO_CHAT_ACCELERATED, WorkloadSetTypeEnum.PCM8_VIDEO_CHAT)
        .put(WorkloadSetTypeEnum.PCM8_BATCH_VIDEO_EDITING2_CONVENTIONAL, WorkloadSetTypeEnum.PCM8_BATCH_VIDEO_EDITING2)
        .put(WorkloadSetTypeEnum.PCM8_BATCH_VIDEO_EDITING2_ACCELERATED, WorkloadSetTypeEnum.PCM8_BATCH_VIDEO_EDITING2)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_CHAT_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_VIDEO_CHAT)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_CHAT_ACCELERATED, WorkloadSetTypeEnum.PCM85_VIDEO_CHAT)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_GROUP_CHAT_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_VIDEO_GROUP_CHAT)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_GROUP_CHAT_ACCELERATED, WorkloadSetTypeEnum.PCM85_VIDEO_GROUP_CHAT)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K1_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K1)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K1_ACCELERATED, WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K1)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K2_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K2)
        .put(WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K2_ACCELERATED, WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K2)
        .put(WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING1_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING1)
        .put(WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING1_ACCELERATED, WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING1)
        .put(WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING2_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING2)
        .put(WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING2_ACCELERATED, WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING2)
        .put(WorkloadSetTypeEnum.PCM85_LIBRE_OFFICE_CALC_CONVENTIONAL, WorkloadSetTypeEnum.PCM85_LIBRE_OFFICE_CALC)
        .put(WorkloadSetTypeEnum.PCM85_LIBRE_OFFICE_CALC_ACCELERATED, WorkloadSetTypeEnum.PCM85_LIBRE_OFFICE_CALC)
        .build();

    /**
     * An ImmutableMap cannot be inverted directly when its values repeat, so it is wrapped with
     * Multimaps.forMap, copied into an ImmutableMultimap and then inverted. For example,
     * PCM85_VIDEO_CHAT maps to both PCM85_VIDEO_CHAT_CONVENTIONAL and
     * PCM85_VIDEO_CHAT_ACCELERATED. This field must stay after the forward map because static
     * fields initialise in order.
     */
    public static final ImmutableMultimap<WorkloadSetType, WorkloadSetType> DEPRECATED_WORKLOAD_SET_TYPES_TO_GOOD_TYPES = ImmutableMultimap
        .copyOf(Multimaps.forMap(GOOD_WORKLOAD_SET_TYPES_TO_DEPRECATED_TYPES))
        .inverse();

    /**
     * Holds the keys of the inverse, which are only the deprecated types; no replacement type is
     * in this set.
     */
    public static final ImmutableSet<WorkloadSetType> DEPRECATED_WORKLOAD_SET_TYPES = DEPRECATED_WORKLOAD_SET_TYPES_TO_GOOD_TYPES.keySet();

}
