/*
 * Immutable ChopsState whose fields are Guava immutable collections fixed at construction. Per-DLC
 * lookups fall back to a default for missing keys: UNKNOWN install state, SimpleProgress.ZERO
 * progress and an empty error string, while version lookups return null. The is* predicates
 * delegate to OverallState or, per DLC, to InstallState. Changing the state means building a new
 * instance, which equals and hashCode compare by value.
 */
package com.nornetec.chops.clientmodel;

import com.nornetec.arielle.model.Version;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.progress.SimpleProgress;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
public class ChopsStateImpl implements ChopsState {
  /**
   * Shared empty state: UNKNOWN overall, empty maps and multimap, zero progress.
   */
  public static final ChopsStateImpl EMPTY = new ChopsStateImpl();

  @Nonnull
  private final ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey>
      dlcParents;
  @Nonnull
  private final OverallState overallState;
  @Nonnull
  private final ImmutableMap<ChopsDlcToProductBindingKey, InstallState>
      dlcInstallStates;
  @Nonnull
  private final ImmutableMap<ChopsDlcToProductBindingKey, Progress>
      dlcInstallProgress;
  @Nonnull
  private final ImmutableMap<ChopsDlcToProductBindingKey, String>
      dlcError;
  @Nonnull
  private final ImmutableMap<ChopsDlcToProductBindingKey, Version>
      targetDlcVersions;
  @Nonnull
  private final ImmutableMap<ChopsDlcToProductBindingKey, Version>
      currentDlcVersions;
  @Nonnull
  private final Progress
      progress;

  /**
   * Builds the same contents as EMPTY.
   */
  public ChopsStateImpl() {
    this(OverallState.UNKNOWN,
        ImmutableMap.<ChopsDlcToProductBindingKey, InstallState>
            of(), ImmutableMap.<ChopsDlcToProductBindingKey, Progress>
        of(), ImmutableMap.<ChopsDlcToProductBindingKey, String>
        of(), ImmutableMultimap.<ChopsDlcToProductBindingKey,
        ChopsDlcToProductBindingKey>of(), ImmutableMap.<ChopsDlcToProductBindingKey,
        Version>of(), ImmutableMap.<ChopsDlcToProductBindingKey,
        Version>of(), SimpleProgress.ZERO);
  }

  /**
   * Argument order differs from field order: dlcParents comes fifth, after dlcError and before the
   * two version maps, so positional calls must follow this list.
   */
  public ChopsStateImpl(@Nonnull OverallState overallState,
                        @Nonnull ImmutableMap<ChopsDlcToProductBindingKey,
                            InstallState> dlcInstallStates,
                        @Nonnull ImmutableMap<ChopsDlcToProductBindingKey,
                            Progress> dlcInstallProgress,
                        @Nonnull ImmutableMap<ChopsDlcToProductBindingKey, String>
                        dlcError,
                        @Nonnull ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> dlcParents,
                        @Nonnull ImmutableMap<ChopsDlcToProductBindingKey, Version>
                        targetDlcVersions,
                        @Nonnull ImmutableMap<ChopsDlcToProductBindingKey, Version>
                        currentDlcVersions,
                        @Nonnull Progress progress) {
    this.dlcParents = dlcParents;
    // Each check throws NullPointerException on a null argument, so a failed check leaves no
    // instance.
    Preconditions.checkNotNull(overallState);
    Preconditions.checkNotNull(dlcInstallStates);
    Preconditions.checkNotNull(dlcInstallProgress);
    Preconditions.checkNotNull(dlcError);
    Preconditions.checkNotNull(targetDlcVersions);
    Preconditions.checkNotNull(progress);


    this.overallState = overallState;
    this.dlcInstallStates = dlcInstallStates;
    this.dlcInstallProgress = dlcInstallProgress;
    this.dlcError = dlcError;
    this.targetDlcVersions = targetDlcVersions;
    this.currentDlcVersions = currentDlcVersions;
    this.progress = progress;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, Version>
  getCurrentDlcVersions() {
    return currentDlcVersions;
  }

  @Override
  @Nonnull
  public OverallState getOverallState() {
    return this.overallState;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey,
      InstallState> getDlcInstallStates() {
    return this.dlcInstallStates;
  }

  @Override
  public Version getDlcVersion(ChopsDlcToProductBindingKey dlcBinding) {
    // Returns null when the binding has no target version, since ImmutableMap.get yields null for
    // absent keys; getCurrentDlcVersion behaves the same way.
    return this.targetDlcVersions.get(dlcBinding);
  }

  @Override
  public Version getCurrentDlcVersion(ChopsDlcToProductBindingKey dlcBinding) {
    return this.currentDlcVersions.get(dlcBinding);
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, Progress> getDlcInstallProgress() {
    return this.dlcInstallProgress;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, String> getDlcError() {
    return this.dlcError;
  }

  @Override
  public Progress getProgress() {
    return progress;
  }

  @Override
  @Nonnull
  public InstallState getDlcInstallState(ChopsDlcToProductBindingKey
      dlcName) {
    // Missing bindings map to UNKNOWN so the @Nonnull contract holds; a DLC never put in the map
    // reports UNKNOWN.
    if (this.dlcInstallStates.containsKey(dlcName)) {
      return dlcInstallStates.get(dlcName);
    } else {
      return InstallState.UNKNOWN;
    }
  }

  @Override
  public ImmutableMap<ChopsDlcToProductBindingKey,
      InstallState> getDlcInstallStateMap() {
    return dlcInstallStates;
  }

  @Override
  @Nonnull
  public Progress getDlcProgress(String dlcName) {
    throw new RuntimeException("not implemented");
  }

  @Override
  @Nonnull
  public Progress getDlcProgress(ChopsDlcToProductBindingKey
      dlcBinding) {
    // An unknown binding reports SimpleProgress.ZERO instead of null.
    if (this.dlcInstallProgress.containsKey(dlcBinding)) {
      return this.dlcInstallProgress.get(dlcBinding);
    } else {
      return SimpleProgress.ZERO;
    }
  }

  @Override
  @Nonnull
  public String getDlcError(ChopsDlcToProductBindingKey dlcBinding) {
    // An empty string is returned when there is no entry, keeping the result non-null.
    if (this.dlcError.containsKey(dlcBinding)) {
      return this.dlcError.get(dlcBinding);
    } else {
      return "";
    }
  }

  @Override
  @Nonnull
  public ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey>
  getChainedDlcParentMap() {
    return dlcParents;
  }

  @Override
  public boolean isWorkingOnDlc(ChopsDlcToProductBindingKey
      dlc) {
    // Goes through getDlcInstallState, so a binding absent from the map is judged by UNKNOWN's
    // isWorking.
    return getDlcInstallState(dlc).isWorking();
  }

  @Override
  public boolean isDiscovering() {
    return overallState.isDiscovering();
  }

  @Override
  public boolean isWorking() {
    return overallState.isWorking();
  }

  @Override
  public boolean isIdle() {
    return overallState.isIdle();
  }

  @Override
  public boolean isBroken() {
    return overallState.isBroken();
  }


  @Override
  public boolean isBrokenIdle() {
    // Exact match on CHOPS_BROKEN_IDLE, whereas isBroken defers to OverallState.isBroken.
    return overallState == OverallState.CHOPS_BROKEN_IDLE;
  }



  @Override
  public String toString() {
    // Shows only install states, overall state and progress; the other maps are left out of the
    // text.
    return MoreObjects.toStringHelper(this).add("dlcInstallStates", dlcInstallStates)
        .add("overallState", overallState).add("progress", getProgress()).toString();
  }

  /**
   * Compares overall state, install states, install progress, errors, parents and progress; target
   * and current version maps take no part, so states differing only in versions are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ChopsStateImpl that = (ChopsStateImpl) o;

    if (!dlcError.equals(that.dlcError)) return false;
    if (!dlcInstallProgress.equals(that.dlcInstallProgress)) return false;
    if (!dlcInstallStates.equals(that.dlcInstallStates)) return false;
    if (!dlcParents.equals(that.dlcParents)) return false;
    if (overallState != that.overallState) return false;
    if (!progress.equals(that.progress)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same six fields that equals compares, in a 31-multiplier chain, so equal states
    // hash alike.
    int result = overallState.hashCode();
    result = 31 * result + dlcInstallStates.hashCode();
    result = 31 * result + dlcInstallProgress.hashCode();
    result = 31 * result + dlcError.hashCode();
    result = 31 * result + dlcParents.hashCode();
    result = 31 * result + progress.hashCode();
    return result;
  }

  @Nonnull
  public ImmutableMap<ChopsDlcToProductBindingKey, Version> getTargetDlcVersions() {
    return targetDlcVersions;
  }

}
