/*
 * Read-only view of client state. It exposes an overall state with its progress; per-DLC install
 * state, progress, error text and versions, keyed by binding key; and a multimap of chained DLC
 * parents. The is* predicates summarise that state for callers.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.arielle.model.Version;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

import javax.annotation.Nonnull;

public interface ChopsState {

  @Nonnull
  public ImmutableMultimap<ChopsDlcToProductBindingKey,
      ChopsDlcToProductBindingKey> getChainedDlcParentMap();

  @Nonnull
  public OverallState getOverallState();

  @Nonnull
  public Progress getProgress();

  @Nonnull
  public InstallState getDlcInstallState(ChopsDlcToProductBindingKey dlcBinding);

  public Version getDlcVersion(ChopsDlcToProductBindingKey dlcBinding);

  public Version getCurrentDlcVersion(ChopsDlcToProductBindingKey dlcBinding);


  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey,
      InstallState> getDlcInstallStateMap();

  @Nonnull
  public Progress getDlcProgress(String dlcName);

  @Nonnull
  public Progress getDlcProgress(ChopsDlcToProductBindingKey
      dlcName);

  @Nonnull
  public String getDlcError(ChopsDlcToProductBindingKey dlcName);

  public boolean isWorkingOnDlc(ChopsDlcToProductBindingKey dlc);

  public boolean isDiscovering();

  public boolean isWorking();

  public boolean isIdle();

  public boolean isBroken();

  /**
   * Broken, but idle.
   */
  public boolean isBrokenIdle();

}
