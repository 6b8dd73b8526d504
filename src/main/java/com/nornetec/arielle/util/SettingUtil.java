/*
 * Static lookups that find a setting by its type and read its int, boolean or string value, with a
 * fallback default. Concrete settings and template settings each get their own set of methods
 * built the same way. The two-source overloads search a plain collection first and ask a
 * SettingSource only when that search finds nothing. Each typed getter returns the caller's
 * default when neither source has the setting.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.structure.SettingTemplate;
import com.nornetec.arielle.model.types.SettingType;

import java.util.Collection;

import javax.annotation.Nullable;

public class SettingUtil {

	/**
	 * Linear scan that returns the first setting whose type is the same reference as the one asked
	 * for; a null collection or no match gives null.
	 */
	public static
	@Nullable
	ConcreteSetting findSettingByType(SettingType type, Collection<ConcreteSetting> fromSettingCollection) {
		if (fromSettingCollection != null) {
			for (ConcreteSetting setting : fromSettingCollection) {
				if (setting.getType() == type) {
					return setting;
				}
			}
		}
		return null;
	}

	/**
	 * Local collection wins: the SettingSource is consulted only on a miss, and a null source just
	 * means no fallback. Either miss path returns null.
	 */
	public static
	@Nullable
	ConcreteSetting findSettingByType(Collection<ConcreteSetting> fromSettingCollection, SettingSource<ConcreteSetting> settings, SettingType type) {
		ConcreteSetting setting = findSettingByType(type, fromSettingCollection);
		if (setting == null && settings != null) {
			setting = settings.getSettingByType(type);
		}
		return setting;
	}

	/**
	 * Same two-step search as the concrete-setting version, but over template settings.
	 */
	public static
	@Nullable
	SettingTemplate findStructureSettingByType(Collection<SettingTemplate> fromSettingCollection, SettingSource<SettingTemplate> settings, SettingType type) {
		SettingTemplate setting = findStructureSettingByType(fromSettingCollection, type);
		if (setting == null && settings != null) {
			setting = settings.getSettingByType(type);
		}
		return setting;
	}

	public static
	@Nullable
	SettingTemplate findStructureSettingByType(Collection<SettingTemplate> fromSettingCollection, SettingType type) {
		if (fromSettingCollection != null) {
			for (SettingTemplate setting : fromSettingCollection) {
				if (setting.getType() == type) {
					return setting;
				}
			}
		}
		return null;
	}

	/**
	 * A missing setting yields defaultValue; a present one is read through getIntValue whatever it
	 * stores.
	 */
	public static int getIntSetting(Collection<ConcreteSetting> fromSettingCollection, SettingType type, int defaultValue) {
		ConcreteSetting setting = findSettingByType(type, fromSettingCollection);
		return setting == null ? defaultValue : setting.getIntValue();
	}

	public static boolean getBooleanSetting(Collection<ConcreteSetting> fromSettingCollection, SettingType type, boolean defaultValue) {
		ConcreteSetting setting = findSettingByType(type, fromSettingCollection);
		return setting == null ? defaultValue : setting.getBooleanValue();
	}

	/**
	 * Falls back through the SettingSource before using the default, so the default applies only
	 * when both sources lack the type.
	 */
	public static boolean getBooleanSetting(Collection<ConcreteSetting> fromSettingCollection, SettingSource<ConcreteSetting> settings, SettingType type, boolean defaultValue) {
		ConcreteSetting setting = findSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getBooleanValue();
	}

	public static int getIntSetting(Collection<ConcreteSetting> fromSettingCollection, SettingSource<ConcreteSetting> settings, SettingType type, int defaultValue) {
		ConcreteSetting setting = findSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getIntValue();
	}

	/**
	 * defaultValue may be null, in which case a missing setting returns null.
	 */
	public static String getStringSetting(Collection<ConcreteSetting> fromSettingCollection, SettingSource<ConcreteSetting> settings, SettingType type, String defaultValue) {
		ConcreteSetting setting = findSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getStringValue();
	}

	/**
	 * Template-setting counterparts of the getters above, searching the collection, then the
	 * source, then using the default.
	 */
	public static boolean getBooleanStructureSetting(Collection<SettingTemplate> fromSettingCollection, SettingSource<SettingTemplate> settings, SettingType type, boolean defaultValue) {
		SettingTemplate setting = findStructureSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getBooleanValue();
	}

	public static int getIntStructureSetting(Collection<SettingTemplate> fromSettingCollection, SettingSource<SettingTemplate> settings, SettingType type, int defaultValue) {
		SettingTemplate setting = findStructureSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getIntValue();
	}

	public static String getStringStructureSetting(Collection<SettingTemplate> fromSettingCollection, SettingSource<SettingTemplate> settings, SettingType type, String defaultValue) {
		SettingTemplate setting = findStructureSettingByType(fromSettingCollection, settings, type);
		return setting == null ? defaultValue : setting.getStringValue();
	}
}
