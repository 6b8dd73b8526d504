/*
 * Stores one product version's DLC definitions, keyed by DLC name, and its preset run templates,
 * keyed by test type. setDlcDefinitions replaces the whole DLC map at once, while
 * putBenchmarkTestRunTemplate adds templates one at a time. The getters give immutable views or
 * copies.
 */
package com.nornetec.arielle.productdb;

import com.nornetec.arielle.model.structure.PresetTemplate;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;

public class ProductDbEntry {
  private ImmutableMap<String, DlcDefinition> dlcDefinitions = ImmutableMap.of();
  private HashMap<TestAndPresetType, PresetTemplate> benchmarkTestRunTemplates = new HashMap<>();

  private final ProductVersionKey entryKey;

  public ProductDbEntry(ProductVersionKey entryKey) {this.entryKey = entryKey;}


  /**
   * ImmutableMap.Builder rejects duplicate keys when build is called. Two definitions with the
   * same name throw IllegalArgumentException, and the previous map stays in place. An empty list
   * clears the map.
   */
  public void setDlcDefinitions(ImmutableList<DlcDefinition> definitions) {
    ImmutableMap.Builder<String, DlcDefinition> builder = new ImmutableMap.Builder<>();
    for (DlcDefinition def : definitions) {
      builder.put(def.getDlcName(), def);
    }
    this.dlcDefinitions = builder.build();
  }

  public ImmutableMap<String, DlcDefinition> getDlcDefinitions() {
    return dlcDefinitions;
  }

  /**
   * A later template with the same test type replaces the earlier one.
   */
  public void putBenchmarkTestRunTemplate(PresetTemplate template) {
    benchmarkTestRunTemplates.put(template.getTestAndPresetType(), template);
  }

  /**
   * Returns null when no template was stored for that type.
   */
  public PresetTemplate getBenchmarkTestRunTemplate(TestAndPresetType preset) {
    return benchmarkTestRunTemplates.get(preset);
  }

  /**
   * Returns a copy, so templates added later are not reflected.
   */
  public ImmutableMap<TestAndPresetType, PresetTemplate> getBenchmarkTestRunTemplates() {
    return ImmutableMap.copyOf(benchmarkTestRunTemplates);
  }

  @Override
  public String toString() {
    // Only counts are printed, not the stored definitions or templates.
    return MoreObjects.toStringHelper(this)
        .add("enryKey", entryKey)
        .add("dlcDefinitions", dlcDefinitions.size())
        .add("benchmarkTestRunTemplates", benchmarkTestRunTemplates.size())
        .toString();
  }
}
