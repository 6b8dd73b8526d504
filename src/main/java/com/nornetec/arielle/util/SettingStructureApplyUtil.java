/*
 * Checks a target's current settings against a template layer, fills in missing settings,
 * validates them, and writes them back to the target only when validation produced no errors. The
 * constructor captures the target's local settings once, so all later steps work on that snapshot.
 * apply runs the three public steps in the required order: the custom-settings check, then
 * population and validation, then the conditional write. Validation errors collect in an internal
 * list that callers can read afterwards.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.structure.TemplateLayer;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingStructureApplyUtil {

	// Injected
	private final TemplateLayer sourceStructure;
	/**
	 * Wraps the template's local settings; it supplies the default comparison, the population of
	 * missing settings and validation.
	 */
	private final SettingManipulationHelper sourceSettingUtil;
	private final SettingSource<ConcreteSetting> target;
	/**
	 * Snapshot taken in the constructor; later changes to the target are not seen here.
	 */
	private final ImmutableList<ConcreteSetting> existingSettings;
	private final TestAndPresetType testAndPresetType;


	// Internal state
	private final List<ValidationError> errors = Lists.newArrayList();
	/**
	 * Stays null until populateAndValidateSettings runs, so updateTargetSettingsIfNoErrors must
	 * not be called before it.
	 */
	private ImmutableList<ConcreteSetting> missingPopulatedSettings;
	private static final Logger log = LoggerFactory.getLogger(SettingStructureApplyUtil.class);

	public SettingStructureApplyUtil(SettingSource<ConcreteSetting> target,
									 TemplateLayer sourceStructure,
									 TestAndPresetType testAndPresetType) {
		this.sourceStructure = sourceStructure;
		this.sourceSettingUtil = new SettingManipulationHelper(sourceStructure.getLocalSettings());
		this.target = target;
		this.existingSettings = target.getLocalSettings();
		this.testAndPresetType = testAndPresetType;
	}

	/**
	 * Order matters: the check may throw before anything is populated, and the write depends on
	 * the errors collected in the middle step.
	 */
	public void apply() {
		ensureCustomRunSettingsOk();
		populateAndValidateSettings();
		updateTargetSettingsIfNoErrors();
	}

	/**
	 * Throws IllegalArgumentException only when the preset type is not custom and the snapshot
	 * differs from the template defaults; custom presets always pass.
	 */
	public void ensureCustomRunSettingsOk() {
		// If custom settings are not allowed for this group, ensure that the existing
		// settings of the target correspond to the default settings
		if (!isCustom() && sourceSettingUtil.runSettingsDifferFromDefaultSettings(existingSettings)) {
			log.error("Trying to run {} (which has non custom preset) using custom settings from {} to {}",
					getLoggingName(),
					sourceStructure,
					target);

			throw new IllegalArgumentException("Using custom settings in default run");
		}
	}

	public boolean isCustom() {
		return testAndPresetType.isCustom();
	}

	public String getLoggingName() {
		return sourceStructure.getLoggingName();
	}

	/**
	 * Builds the complete list from the snapshot plus missing template settings, logs each
	 * validation problem, then copies the helper's errors into this object's list.
	 */
	public void populateAndValidateSettings() {
		missingPopulatedSettings = sourceSettingUtil.populateMissing(existingSettings);
		if (!sourceSettingUtil.validate(missingPopulatedSettings)) {
			for (ValidationError e : sourceSettingUtil.getErrors()) {
				log.warn("Validation problem in settings for {}: {} {}", getLoggingName(), e.getErrorType(), e.getExtraInformation());
			}
			errors.addAll(sourceSettingUtil.getErrors());
		}
	}

	/**
	 * A single validation error blocks the whole write, so the target keeps its previous settings
	 * unchanged.
	 */
	public void updateTargetSettingsIfNoErrors() {
		if (isErrorFree()) {
			target.setSettings(missingPopulatedSettings);
		}
	}

	private boolean isErrorFree() {
		return errors.size() == 0;
	}

	/**
	 * Returns a copy, so callers cannot change the internal error list.
	 */
	public ImmutableList<ValidationError> getErrors() {
		return ImmutableList.copyOf(errors);
	}
}
