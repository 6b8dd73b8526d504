/*
 * Read-only view of a setting's definition. The classifier it returns decides, through
 * SettingClassifier.NEVER_IN_NON_CUSTOM_XML, whether the setting must keep its default value.
 */
package com.nornetec.arielle.model.structure;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.types.SettingType;

/**
 * Definition of a setting in the product DB: its type, its classifier, and the concrete setting
 * it gives to a run.
 */
public interface SettingDefinition {
	SettingType getType();

	SettingClassifier getSettingClassifier();

	/**
	 * The setting with the current value, as a run state holds it.
	 */
	ConcreteSetting toModelSetting();
}
