/*
 * Checks a list of runtime settings against the setting templates given at construction, and fills
 * in or detects differences from them. availableTypes is derived once from the templates in the
 * constructor. validate appends problems to an error list that persists across calls and can be
 * read through getErrors. The other public methods return new immutable lists and leave their
 * inputs untouched.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.structure.SettingClassifier;
import com.nornetec.arielle.model.structure.SettingTemplate;
import com.nornetec.arielle.model.types.SettingType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingManipulationHelper {

  private static final Logger log = LoggerFactory.getLogger(SettingManipulationHelper.class);

  /**
   * Never cleared, so errors from every validate call on this instance accumulate, and later calls
   * also report earlier failures.
   */
  private List<ValidationError> errors = Lists.newArrayList();

  private final List<SettingTemplate> availableSettingTemplates;
  private final Set<SettingType> availableTypes;

  /**
   * The template list is stored as given; the type set is computed now and is not refreshed if
   * that list changes later.
   */
  public SettingManipulationHelper(List<SettingTemplate> availableSettingTypes) {
    this.availableSettingTemplates = availableSettingTypes;
    availableTypes = getModelTypes(availableSettingTypes);
  }

  /**
   * Reports a template type with no runtime setting as MISSING_SETTING, and a runtime value
   * rejected by its template's value set as INVALID_SETTING; runtime settings with no template are
   * ignored.
   */
  public boolean validate(List<ConcreteSetting> runtimeSettings) {

    Set<SettingType> runtimeTypes = getRuntimeTypes(runtimeSettings);
    Set<SettingType> modelTypes = availableTypes;

    // check that runtime contains all modeltypes
    Set<SettingType> missing = Sets.difference(modelTypes, runtimeTypes);
    for (SettingType set : missing) {
      errors.add(new ValidationError(ValidationError.ErrorType.MISSING_SETTING, set.name()));
    }

    for (ConcreteSetting curr : runtimeSettings) {
      SettingTemplate modelSetting = getModelSettingFor(curr.getType());
      if (modelSetting != null) {
        if (!modelSetting.getValueSet().isValid(curr.getValue())) {
          errors.add(new ValidationError(ValidationError.ErrorType.INVALID_SETTING,
                                         curr.getType().name(), modelSetting.getValueSet()));
        }
      }
    }

    return errors.isEmpty() ? true : false;

  }

  /**
   * First template of the type wins; null when none matches.
   */
  private SettingTemplate getModelSettingFor(SettingType type) {
    for (SettingTemplate setting : availableSettingTemplates) {
      if (setting.getType() == type) {
        return setting;
      }
    }
    return null;
  }

  private Set<SettingType> getRuntimeTypes(List<ConcreteSetting> curr) {
    Set<SettingType> set = new HashSet<>();
    for (ConcreteSetting setting : curr) {
      set.add(setting.getType());
    }
    return set;
  }

  private Set<SettingType> getModelTypes(List<SettingTemplate> curr) {
    Set<SettingType> set = new HashSet<>();
    for (SettingTemplate setting : curr) {
      set.add(setting.getType());
    }
    return set;
  }

  /**
   * Appends a template-derived setting for each template type absent at runtime; the runtime
   * settings stay first and in order.
   */
  public ImmutableList<ConcreteSetting> populateMissing(ImmutableList<ConcreteSetting> runtimeSettings) {

    ImmutableList.Builder<ConcreteSetting> builder = ImmutableList.<ConcreteSetting>builder();
    builder.addAll(runtimeSettings);

    Set<SettingType> runtimeTypes = getRuntimeTypes(runtimeSettings);
    Set<SettingType> modelTypes = availableTypes;

    Set<SettingType> missing = Sets.difference(modelTypes, runtimeTypes);
    for (SettingType set : missing) {

      // Missing types come from the templates, so a template is always found here.
      log.trace("Setting missing: {} value {}", set, getModelSettingFor(set).getStringValue());
      builder.add(getModelSettingFor(set).toModelSetting());
    }

    return builder.build();
  }

  private ConcreteSetting getSettingFromType(List<ConcreteSetting> runtimeSettings, SettingType t) {
    for (ConcreteSetting setting : runtimeSettings) {
      if (setting.getType().equals(t)) {
        return setting;
      }
    }
    return null;
  }

  /**
   * Only immutable templates are compared, by string value; a mutable template always counts as
   * equal.
   */
  private boolean settingsEqual(SettingTemplate s1, ConcreteSetting s2) {
    if (!s1.isImmutable()) {
      return true;
    }

    String s = s1.getStringValue();
    return s2.getStringValue().equals(s);
  }

  /**
   * Only templates whose classifier is in NEVER_IN_NON_CUSTOM_XML and which have a runtime setting
   * are checked; returns true at the first mismatch and logs it.
   */
  public boolean runSettingsDifferFromDefaultSettings(List<ConcreteSetting> runtimeSettings) {

    for (SettingTemplate s : availableSettingTemplates) {
      ConcreteSetting s2 = getSettingFromType(runtimeSettings, s.getType());
      if (SettingClassifier.NEVER_IN_NON_CUSTOM_XML.contains(s.getSettingClassifier()) && s2 != null) {

        if (!settingsEqual(s, s2)) {
          log.warn("Setting " + s2.getType().getName() + " has default value (" + s.getValue() + "), trying " +
                   "to use value (" + s2.getValue() + ")");
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Appends a new setting with the given value only when no setting of that type exists; the list
   * is otherwise returned as a copy.
   */
  public ImmutableList<ConcreteSetting> addMissingSetting(ImmutableList<ConcreteSetting> source,
                                                          SettingType settingType, int value) {

    ImmutableList.Builder<ConcreteSetting> builder = ImmutableList.<ConcreteSetting>builder();
    builder.addAll(source);
    boolean found = false;

    for (ConcreteSetting setting : source) {
      if (setting.getType().equals(settingType)) {
        found = true;
      }
    }
    if (!found) {
      builder.add(ConcreteSetting.of(settingType, value));
    }
    return builder.build();
  }

  /**
   * Returns the live error list rather than a copy.
   */
  public List<ValidationError> getErrors() {
    return errors;
  }

}
