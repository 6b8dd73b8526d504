/*
 * Story kinds. Story parcels them by ordinal, so their order matters.
 */
package com.nornetec.flamenco.model.story;

public enum StoryType {
	COMPARISON_PRECENTILE_STORY,
	MULTIPLE_COMPARISON_PRECENTILE_STORY,
	MONITORING_DATA_STORY,
	ALL_COMPARISONS_STORY,
	GENERIC_STORY;
}
