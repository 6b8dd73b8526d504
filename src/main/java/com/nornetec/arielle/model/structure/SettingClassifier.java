package com.nornetec.arielle.model.structure;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

/**
 * Tells how a setting behaves between runs and where it may appear.
 */
public enum SettingClassifier {
	/**
	 * The same value on every run of the workload; the default classifier of a setting.
	 */
	CONSTANT_FOR_WORKLOAD,
	/**
	 * A development feature (frame output, single-frame modes).
	 */
	BDP_FEATURE,
	/**
	 * Chosen from the hardware at run time (such as the thread count).
	 */
	DEPENDS_ON_HW_INTERNAL;

	/**
	 * Classifiers whose settings must keep their default value in a run that is not custom; a
	 * setting that depends on the hardware may differ from run to run and is not in this set.
	 */
	public static final ImmutableSet<SettingClassifier> NEVER_IN_NON_CUSTOM_XML =
			Sets.immutableEnumSet(CONSTANT_FOR_WORKLOAD, BDP_FEATURE);
}
