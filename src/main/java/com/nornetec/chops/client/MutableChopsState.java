/*
 * Mutable holder of the client's current view: discovery result and progress, install progress per
 * DLC, error messages, parent links, and target and current versions. The immutable maps are
 * replaced whole by their setters. The install-progress TreeMap is stored and returned by
 * reference, so callers who change it change this state. No method synchronizes.
 */
package com.nornetec.chops.client;

import com.nornetec.arielle.model.Version;
import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.progress.SimpleProgress;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;

public class MutableChopsState {

  /**
   * The only field with no default; null until a result is set.
   */
  private DiscoveryResult discoveryResult;

  @Nonnull
  private TreeMap<ChopsDlcToProductBindingKey, Progress> dlcInstallProgress = new TreeMap<>();

  @Nonnull
  private ImmutableMap<ChopsDlcToProductBindingKey, String> dlcError = ImmutableMap.of();

  @Nonnull
  private ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> dlcParents = ImmutableMultimap.of();

  @Nonnull
  private Progress discoveryProgress = SimpleProgress.ZERO;

  @Nonnull
  private ImmutableMap<ChopsDlcToProductBindingKey, Version> targetDlcVersions = ImmutableMap.of();

  ImmutableMap<ChopsDlcToProductBindingKey, Version> currentDlcVersions = ImmutableMap.of();

  public MutableChopsState() {
  }

  public DiscoveryResult getDiscoveryResult() {
    return discoveryResult;
  }

  public void setDiscoveryResult(DiscoveryResult discoveryResult) {
    this.discoveryResult = discoveryResult;
  }

  @Nonnull
  public TreeMap<ChopsDlcToProductBindingKey, Progress> getDlcInstallProgress() {
    return dlcInstallProgress;
  }

  public void setDlcInstallProgress(@Nonnull TreeMap<ChopsDlcToProductBindingKey, Progress> dlcInstallProgress) {
    this.dlcInstallProgress = dlcInstallProgress;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, String> getDlcError() {
    return dlcError;
  }

  public void setDlcError(@Nonnull ImmutableMap<ChopsDlcToProductBindingKey, String> dlcError) {
    this.dlcError = dlcError;
  }

  /**
   * A non-null error sets or replaces the key's message; a null error removes it, and if the key
   * has no entry the map is left as it was. Each change copies into a HashMap and rebuilds, so the
   * new map's order follows HashMap iteration, not insertion. For example, with a mapped to "x",
   * passing a and null leaves an empty map.
   */
  public void setDlcError(@Nonnull ChopsDlcToProductBindingKey key, DlcError error) {
    if (error != null) {
      Map<ChopsDlcToProductBindingKey, String> newMap = new HashMap<>(dlcError);
      newMap.put(key, error.getMsg());
      this.dlcError = new ImmutableMap.Builder<ChopsDlcToProductBindingKey, String>().putAll(newMap).build();
    } else if (dlcError.containsKey(key)) {
      Map<ChopsDlcToProductBindingKey, String> newMap = new HashMap<>(dlcError);
      newMap.remove(key);
      this.dlcError = new ImmutableMap.Builder<ChopsDlcToProductBindingKey, String>().putAll(newMap).build();
    }
  }

  @Nonnull
  public ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> getDlcParents() {
    return dlcParents;
  }

  public void setDlcParents(@Nonnull ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> dlcParents) {
    this.dlcParents = dlcParents;
  }

  @Nonnull
  public Progress getDiscoveryProgress() {
    return discoveryProgress;
  }

  public void setDiscoveryProgress(@Nonnull Progress discoveryProgress) {
    this.discoveryProgress = discoveryProgress;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, Version> getTargetDlcVersions() {
    return targetDlcVersions;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, Version> getCurrentDlcVersions() {
    return currentDlcVersions;
  }

  public void setTargetDlcVersions(@Nonnull ImmutableMap<ChopsDlcToProductBindingKey, Version> targetDlcVersions) {
    this.targetDlcVersions = targetDlcVersions;
  }

  public void setCurrentDlcVersions(@Nonnull ImmutableMap<ChopsDlcToProductBindingKey, Version> currentDlcVersions) {
    this.currentDlcVersions = currentDlcVersions;
  }
}
