/*
 * Represents one layer in a chain of setting templates, holding its own templates for the current
 * platform and falling back to a parent SettingSource for anything it does not define. Lookups,
 * listing and include resolution walk up through the parent. Removal and replacement change only
 * this layer's list, which is rebuilt as a new immutable list on each change. The original
 * SettingsTemplate is kept so that includes can be resolved later and the platform filter applied
 * again.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;
import com.nornetec.arielle.util.SettingUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Represents layer of settings/include and acts as {@link SettingSource} for Settings.
 * Subclasses implement {@link #getLoggingName()}
 *
 */
public abstract class TemplateLayer implements SettingSource<SettingTemplate> {

  /**
   * Not serialized; it is wired after construction through setParent, for example by
   * WorkloadSetTemplate for its workloads.
   */
  @JsonIgnore
  private SettingSource<SettingTemplate> parent;
  /**
   * Holds only the templates for the current platform, and is replaced as a whole rather than
   * changed in place.
   */
  @JsonProperty
  private ImmutableList<SettingTemplate> settingTemplates;

  @SuppressWarnings("unused")
  // Need to track the original settings to resolve includes when concrete settings are requested.
  private final SettingsTemplate originalSettingTemplates;

  public TemplateLayer(SettingsTemplate settingTemplatesFromJson) {
    // A missing settings block is treated as an empty SettingsTemplate, so later calls on the
    // original templates do not meet null.
    if(settingTemplatesFromJson == null) {
      settingTemplatesFromJson = new SettingsTemplate();
    }
    this.originalSettingTemplates = settingTemplatesFromJson;
    this.settingTemplates = ImmutableList.copyOf(
        settingTemplatesFromJson.getAllForPlatform(Version.Platform.currentPlatform())
    );
  }

  @Override
  public void resolveIncludes(String baseTestType, BenchmarkTestDefRepository includeRepository) {
    // Parents resolve first, so the chain above this layer is resolved before this layer re-reads
    // its own templates.
    if(getParent() != null) {
      getParent().resolveIncludes(baseTestType, includeRepository);
    }

    originalSettingTemplates.resolveIncludes(baseTestType, includeRepository);

    // Rebuilding from the original templates discards earlier setSetting, setSettings,
    // removeSettingByType or setMutable changes made on this layer.
    settingTemplates = ImmutableList.copyOf(
        originalSettingTemplates.getAllForPlatform(Version.Platform.currentPlatform())
    );
  }

  @JsonIgnore
  @Override
  public ImmutableList<SettingTemplate> getLocalSettings() {
    return settingTemplates;
  }

  @JsonIgnore
  @Override
  public ImmutableList<SettingTemplate> getSettings() {
    // Defaults to asking for writable copies.
    return getSettings(true);
  }

  /**
   * Gets settings -- optionally creating mutable copies of them.
   *
   * @param forWriting whether mutable copies are created when all settings are mutable.
   */
  @Override
  public ImmutableList<SettingTemplate> getSettings(final boolean forWriting) {
    ImmutableSet.Builder<SettingTemplate> builder = ImmutableSet.builder();
    // Local templates are added first, so when a parent template is equal to a local one, the set
    // keeps the local instance; equality is decided by SettingTemplate.equals.
    builder.addAll(this.settingTemplates);
    if (getParent() != null) {
      // Parents are always asked with false, so copies are made at most once, at the layer that
      // was called.
      builder.addAll(getParent().getSettings(false));
    }

    // In this class areAllSettingsMutable is true only when a parent reports it, so a layer
    // without a parent never returns copies.
    if (forWriting && areAllSettingsMutable()) {

      ImmutableSet.Builder<SettingTemplate> mutableSettings = ImmutableSet.builder();
      ImmutableSet<SettingTemplate> rawTemplates = builder.build();
      for (SettingTemplate t : rawTemplates) {
        mutableSettings.add(t.copyMutable());
      }

      ArrayList<SettingTemplate> result =
          new ArrayList<>(mutableSettings.build());
      // Both branches sort with SETTING_COMPARATOR, so the order does not depend on which layer a
      // setting came from.
      Collections.sort(result, SettingTemplate.SETTING_COMPARATOR);
      return ImmutableList.copyOf(result);
    }

    ArrayList<SettingTemplate> result =
        new ArrayList<>(builder.build());
    Collections.sort(result, SettingTemplate.SETTING_COMPARATOR);
    return ImmutableList.copyOf(result);
  }

  @Override
  public void setMutable() {
    // Parents are made mutable first, then each local template is replaced by its mutable copy.
    if(getParent() != null) {
      getParent().setMutable();
    }
    ImmutableList.Builder<SettingTemplate> newSettingList = ImmutableList.builder();
    for(SettingTemplate s : settingTemplates) {
      newSettingList.add(s.copyMutable());
    }
    settingTemplates = newSettingList.build();
  }

  @Override
  public boolean areAllSettingsMutable() {
    // Delegates up the chain, so the answer comes from the topmost layer; a layer with no parent
    // reports false.
    if(parent != null) {
      return parent.areAllSettingsMutable();
    }
    return false;
  }

  @Override
  public boolean removeSettingByType(SettingType settingType) {
    boolean removed = false;
    final ImmutableList.Builder<SettingTemplate> newSettingList = ImmutableList.builder();
    for(SettingTemplate s : settingTemplates) {
      // Types are compared by identity, and every local template of the given type is dropped; the
      // result is true if at least one was.
      if(s.getType() != settingType) {
        newSettingList.add(s);
      } else {
        removed = true;
      }
    }
    settingTemplates = newSettingList.build();
    return removed;
  }

  @Override
  public void removeSettingByTypeWithParentResolution(SettingType st) {
    // if removed locally, then don't propagate
    if(!removeSettingByType(st)) {
      // Only the direct parent is asked, using its plain removeSettingByType, so layers further up
      // are not searched.
      final SettingSource<SettingTemplate> ss = getParent();
      if(ss != null) {
        ss.removeSettingByType(st);
      }
    }
  }

  @Override
  public void setSettings(ImmutableList<SettingTemplate> settings) {
    // The list is stored as given, with no platform filter and no copying.
    this.settingTemplates = settings;
  }

  @Override
  public void setSetting(SettingTemplate setting) {
    final ImmutableMap.Builder<SettingType, SettingTemplate> newSettingMap = new ImmutableMap.Builder<>();

    // The new setting goes in first and same-type local templates are skipped, so it takes their
    // place.
    newSettingMap.put(setting.getType(), setting);
    for (SettingTemplate t : settingTemplates) {
      if (t.getType() == setting.getType()) {
        continue;
      }
      // Local templates must have distinct types, because ImmutableMap.Builder.build rejects
      // duplicate keys.
      newSettingMap.put(t.getType(), t);
    }

    // Map values keep insertion order, so the new setting comes first, e.g. setting B' on [A, B,
    // C] gives [B', A, C].
    settingTemplates = ImmutableList.copyOf(newSettingMap.build().values());
  }

  @JsonIgnore
  public ImmutableList<ConcreteSetting> getModelSettings() {
    final ImmutableList.Builder<ConcreteSetting> b = ImmutableList.builder();
    for(SettingTemplate st : settingTemplates) {
      // Only this layer's templates are converted; parent settings are not included.
      b.add(st.toModelSetting());
    }
    return b.build();
  }

  @JsonIgnore
  @Override
  public SettingTemplate getSettingByType(SettingType type) {
    // Returns the result of copy() rather than the stored template itself.
    return SettingUtil.findStructureSettingByType(this.settingTemplates, this.parent, type).copy();
  }

  @Override
  public void setParent(SettingSource<SettingTemplate> parent) {
    this.parent = parent;
  }

  @Override
  public SettingSource<SettingTemplate> getParent() {
    return parent;
  }

  @JsonIgnore
  @Override
  public int getIntSetting(final SettingType type, int fallback) {
    // Integer and boolean lookups pass the local list and the parent to SettingUtil.
    return SettingUtil.getIntStructureSetting(settingTemplates, parent, type, fallback);
  }

  @JsonIgnore
  @Override
  public boolean getBooleanSetting(final SettingType type, final boolean fallback) {
    return SettingUtil.getBooleanStructureSetting(settingTemplates, parent, type, fallback);
  }

  @JsonIgnore
  @Override
  public String getStringSetting(final SettingType type, final String fallback) {
    // Unlike the other lookups, this one passes the merged, sorted list from getSettings() and no
    // parent, so when a parent reports all settings mutable it reads from mutable copies.
    return SettingUtil.getStringStructureSetting(getSettings(), null, type, fallback);
  }

  @JsonIgnore
  public abstract String getLoggingName();

}
