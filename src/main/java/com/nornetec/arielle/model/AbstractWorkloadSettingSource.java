/*
 * Holds a local list of ConcreteSetting values plus an optional parent source, forming a chain
 * that lookups can follow. The local list is immutable and replaced as a whole on every change, so
 * setSetting and removeSettingByType each build a fresh list. Typed getters and getSettingByType
 * hand the local list and the parent to SettingUtil. Include resolution and setMutable throw
 * IllegalStateException, and areAllSettingsMutable reports false. Equality and hash use only the
 * local list, not the parent.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;
import com.nornetec.arielle.util.SettingUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

public class AbstractWorkloadSettingSource implements SettingSource<ConcreteSetting> {

  /**
   * May be null; getSettings and removeSettingByTypeWithParentResolution check for that before
   * using it.
   */
  private SettingSource<ConcreteSetting> parent;
  /**
   * Starts empty rather than null.
   */
  private ImmutableList<ConcreteSetting> settings = ImmutableList.of();

  @Override
  @JsonIgnore
  public ConcreteSetting getSettingByType(SettingType type) {
    return SettingUtil.findSettingByType(settings, parent, type);
  }

  /**
   * Include resolution is not supported by this setting source.
   *
   * @throws IllegalStateException always
   */
  @Override
  public void resolveIncludes(String resolveParameter, BenchmarkTestDefRepository testDb) {
    throw new IllegalStateException("Not allowed to resolve includes");
  }

  @Override
  public void setMutable() {
    throw new IllegalStateException("Not allowed to set mutable");
  }

  @Override
  @JsonIgnore
  public SettingSource<ConcreteSetting> getParent() {
    return parent;
  }

  @Override
  @JsonIgnore
  public void setParent(SettingSource<ConcreteSetting> parent) {
    this.parent = parent;
  }

  /**
   * @return settings owned explicitly, not inherited from parents
   */
  @Override
  public ImmutableList<ConcreteSetting> getLocalSettings() {
    return settings;
  }

  @Override
  public void setSettings(ImmutableList<ConcreteSetting> source) {
    settings = source;
  }

  @Override
  public void setSetting(ConcreteSetting concreteSetting) {
    //Override any setting of same type, and add if it does not exists already
    ImmutableMap.Builder<SettingType, ConcreteSetting> b = new ImmutableMap.Builder<>();
    // The new setting goes in first. ImmutableMap keeps insertion order, so it leads the rebuilt
    // list and the other types follow in their old order: [A1, B1] with A2 set becomes [A2, B1].
    // The map builder throws IllegalArgumentException at build time if the local list already
    // holds two entries of some other type, so the list is expected to keep one entry per type.
    b.put(concreteSetting.getType(), concreteSetting);

    for (ConcreteSetting target : settings) {
      // Types are compared by reference identity.
      if (target.getType() == concreteSetting.getType()) {
        continue;
      }
      b.put(target.getType(), target);
    }
    settings = ImmutableList.copyOf(b.build().values());

  }

  @Override
  public boolean removeSettingByType(SettingType settingType) {
    boolean removed = false;
    ImmutableList.Builder<ConcreteSetting> b = ImmutableList.builder();
    // Drops every entry of the type, not just the first, and reports true if at least one was
    // dropped.
    for (ConcreteSetting target : settings) {
      if (target.getType() == settingType) {
        removed = true;
        continue;
      }
      b.add(target);
    }
    settings = b.build();
    return removed;
  }

  @Override
  public void removeSettingByTypeWithParentResolution(SettingType settingType) {
    // Remove locally; only when nothing was removed here, delegate to the parent.
    if (!removeSettingByType(settingType)) {
      if (getParent() != null) {
        // The recursion stops at the first source up the chain that held the type, so only that
        // nearest source loses it.
        getParent().removeSettingByTypeWithParentResolution(settingType);
      }
    }

  }

  @Override
  @JsonIgnore
  public ImmutableList<ConcreteSetting> getSettings() {
    // The set keeps first occurrences in order, so local settings precede inherited ones.
    // Duplicates are dropped by equals, not by type, so an inherited setting of the same type with
    // a different value is still listed.
    ImmutableSet.Builder<ConcreteSetting> b = new ImmutableSet.Builder<>();
    b.addAll(settings);
    if (getParent() != null) {
      b.addAll(getParent().getSettings());
    }
    return ImmutableList.copyOf(b.build());
  }

  @Override
  public ImmutableList<ConcreteSetting> getSettings(boolean invisible) {
    // The invisible flag is ignored, and the result is the same as getSettings().
    return getSettings();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the local list feeds the hash, matching equals, which ignores the parent.
    result = prime * result + (settings == null ? 0 : settings.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    AbstractWorkloadSettingSource other = (AbstractWorkloadSettingSource) obj;
    if (settings == null) {
      if (other.settings != null) {
        return false;
      }
    } else if (!settings.equals(other.settings)) {
      return false;
    }
    return true;
  }

  @Override
  public int getIntSetting(SettingType settingType, int defaultValue) {
    return SettingUtil.getIntSetting(settings, parent, settingType, defaultValue);
  }

  @Override
  public boolean getBooleanSetting(SettingType settingType, boolean defaultValue) {
    return SettingUtil.getBooleanSetting(settings, parent, settingType, defaultValue);
  }

  @Override
  public String getStringSetting(SettingType settingType, String defaultValue) {
    return SettingUtil.getStringSetting(settings, parent, settingType, defaultValue);
  }

  @Override
  public boolean areAllSettingsMutable() {
    return false;
  }
}
