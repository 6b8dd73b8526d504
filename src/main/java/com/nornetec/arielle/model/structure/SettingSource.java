package com.nornetec.arielle.model.structure;

import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;
import com.google.common.collect.ImmutableList;

/**
 * A source of settings that can chain to a parent source; the parent supplies values and defaults
 * that this source does not hold locally.
 */
public interface SettingSource<T extends Setting> {
	
	/**
	 * Lookup whether this collection of settings is mutable
	 * @return true if collection is mutable
	 */
	boolean areAllSettingsMutable();
	
	/**
	 * Get all settings, including the ones from the parent settings

	 * @return Collected settings
	 */
	ImmutableList<T> getSettings();
	
	/**
	 * Get all settings with the option of getting only local settings
	 * @param all if false, return only local settings
	 * @return Collected settings
	 */
	ImmutableList<T> getSettings(boolean all);
	
	/**
	 * Get settings directly associated with this source, no parent settings
	 * @return List of local settings
	 */
	ImmutableList<T> getLocalSettings();
	
	/**
	 * Collect included settings to this class from referred templates
	 * @param path path of this template
	 * @param repository Template provider => get imported paths from here
	 */
	void resolveIncludes(String path, BenchmarkTestDefRepository repository);

	/**
	 * Update settings for this source
	 * @param settings New list of settings
	 */
	void setSettings(ImmutableList<T> settings);
	
	/**
	 * Update existing setting or add if not found 
	 * "SettingType" determines if setting is existing
	 * @param setting New or existing setting
	 */
	void setSetting(T setting);
	
	/**
	 * Remove first setting having specified type found (type can occur only once in list)
	 * @param type SettingType to find & remove
	 * @return true if setting was removed
	 */
	boolean removeSettingByType(SettingType type);
	
	/**
	 * Remove setting by converting the value to defaults. The defaults are either from
	 * parent source or from local (so called default source) itself.
	 */
	void removeSettingByTypeWithParentResolution(SettingType type);
	
	/**
	 * Lookup existing setting by type
	 * @param type SettingType
	 * @return Setting if found, null otherwise
	 */
	T getSettingByType(SettingType type);
	
	/**
	 * Get reference to parent settings for this setting source
	 * @return parent setting source
	 */
	SettingSource<T> getParent();
	
	/**
	 * Update parent of this setting source
	 * @param parent parent setting source
	 */
	void setParent(SettingSource<T> parent);
	
	/**
	 * Make these settings mutable
	 */
	void setMutable();
	
	/**
	 * Typed lookups by setting type; the given default is the fallback for the caller when the
	 * value is not there to read.
	 */
	int      getIntSetting(SettingType type, int defaultValue);
    boolean  getBooleanSetting(SettingType type, boolean defaultValue);
    String   getStringSetting(SettingType type, String defaultValue);
}
