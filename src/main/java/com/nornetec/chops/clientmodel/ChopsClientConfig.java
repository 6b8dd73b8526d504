/*
 * Holds the settings a Chops client is built with: environment, product and version, install and
 * sideload directories, timeout, flag sets, ignored tests, per-DLC source directories and an
 * ordered list of state listeners. Most setters return this so that calls can be chained. The DLC,
 * client-flag, ignored-test and override setters return void and end a chain. DLC definitions come
 * from a classpath repository keyed by the product-version key, unless an explicit override list
 * is set. Both per-DLC maps are rebuilt from those definitions on every call.
 */
package com.nornetec.chops.clientmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.productdb.ClasspathBenchmarkTestDefRepository;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcFlag;
import com.nornetec.chops.types.ChopsEnvironment;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.ArrayList;

/**
 * This class contains the configuration flags and constants for the Chops client.
 * <p/>
 */
public class ChopsClientConfig {
  private ChopsEnvironment env = ChopsEnvironment.LIVE;
  private ProductVersionKey productVersionKey = ProductVersionKey.UNKNOWN;
  private File installDir = new File("");
  private File sideloadDir = new File("");
  /**
   * Unlike the other collections here, this list is changed in place by the add methods and is
   * only handed out as a copied snapshot.
   */
  private final ArrayList<ChopsStateListener>
      stateListeners = new ArrayList<ChopsStateListener>();
  /**
   * Null means definitions are looked up from the classpath on each request; a non-null list
   * replaces that lookup entirely.
   */
  @Deprecated
  private ImmutableList<DlcDefinition> overrideDlcDefinitions = null;
  private int timeoutSeconds = 30;
  private ImmutableSet<DlcFlag> ignoredDlcFlags = ImmutableSet.of();
  private ImmutableSet<ChopsClientFlags> clientFlags = ImmutableSet.of();
  private ImmutableList<BenchmarkTestFamily> ignoredTests = ImmutableList.of();
  private ImmutableMap<String, File>
      separateSourceDirectories = ImmutableMap.of();

  public ChopsClientConfig() {}

  public ImmutableSet<DlcFlag> getIgnoredDlcFlags() {
    return ignoredDlcFlags;
  }

  /**
   * Flags in this set are removed from each DLC's flag set reported by getDlcFlags.
   */
  public ChopsClientConfig setIgnoredDlcFlags(ImmutableSet<DlcFlag> ignoredDlcFlags) {
    this.ignoredDlcFlags = ignoredDlcFlags;
    return this;
  }

  @JsonIgnore
  public ImmutableList<ChopsStateListener> getStateListeners() {
    return ImmutableList.copyOf(stateListeners);
  }

  public ChopsEnvironment getEnv() {
    return env;
  }

  public Product getProduct() {
    return productVersionKey.getProduct();
  }

  public Version getVersion() {
    return productVersionKey.getVersion();
  }

  public File getInstallDir() {
    return installDir;
  }

  public File getSideloadDir() {
    return sideloadDir;
  }

  public ChopsClientConfig setEnv(ChopsEnvironment env) {
    this.env = env;
    return this;
  }

  public ChopsClientConfig setProductVersionKey(ProductVersionKey key) {
    this.productVersionKey = key;
    return this;
  }

  public ChopsClientConfig setInstallDir(File versionDir) {
    this.installDir = versionDir;
    return this;
  }

  public ChopsClientConfig setSideloadDir(File sideloadDir) {
    this.sideloadDir = sideloadDir;
    return this;
  }

  /**
   * Every defined DLC starts as NOT_DISCOVERED, keyed by DLC name; Guava's builder throws at
   * build() if two definitions share a name.
   */
  @JsonIgnore
  public ImmutableMap<ChopsDlcToProductBindingKey, InstallState> getDlcInstallStateMap() {
    ImmutableMap.Builder<ChopsDlcToProductBindingKey, InstallState> result =
        new ImmutableMap.Builder<ChopsDlcToProductBindingKey,
            InstallState>();
    for (DlcDefinition dl : getDlcDefinitions()) {
      result.put(new ChopsDlcToProductBindingKey(dl.getDlcName()), InstallState.NOT_DISCOVERED);
    }
    return result.build();
  }

  @JsonIgnore
  public ImmutableMap<ChopsDlcToProductBindingKey, ImmutableSet<DlcFlag>> getDlcFlags() {
    ImmutableMap.Builder<ChopsDlcToProductBindingKey,
        ImmutableSet<DlcFlag>> result = new ImmutableMap.Builder<ChopsDlcToProductBindingKey,
        ImmutableSet<DlcFlag>>();
    for (DlcDefinition dl : getDlcDefinitions()) {
      result.put(new ChopsDlcToProductBindingKey(dl.getDlcName()), getFilteredDlcFlags(dl));
    }
    return result.build();
  }

  /**
   * Set difference, for example definition flags {A, B} minus ignored {B} leaves {A}; the copy
   * detaches the result from the live view that Sets.difference returns.
   */
  private ImmutableSet<DlcFlag> getFilteredDlcFlags(DlcDefinition definition) {
    return ImmutableSet.copyOf(Sets.difference(definition.getFlags(), ignoredDlcFlags));
  }

  /**
   * A fresh repository is created per call, so each call to the two map getters repeats the
   * classpath lookup for the current product-version key.
   */
  private ImmutableList<DlcDefinition> getDlcDefinitions() {
    if (overrideDlcDefinitions == null) {
      return new ClasspathBenchmarkTestDefRepository().findDlcDefinitions(getProductVersionKey());
    } else {
      return overrideDlcDefinitions;
    }
  }


  public ChopsClientConfig addStateListener(ChopsStateListener listener) {
    stateListeners.add(listener);
    return this;
  }

  /**
   * Inserts at index 0, ahead of every listener added before it, while addStateListener appends at
   * the end.
   */
  public ChopsClientConfig addStateListenerFirst(ChopsStateListener listener) {
    stateListeners.add(0, listener);
    return this;
  }

  @JsonIgnore
  public ChopsProductManifestKey getChopsProductManifestKey() {
    return new ChopsProductManifestKey(productVersionKey);
  }

  public int getTimeoutSeconds() {
    return timeoutSeconds;
  }

  public ChopsClientConfig setTimeoutSeconds(int timeoutSeconds) {
    this.timeoutSeconds = timeoutSeconds;
    return this;
  }

  /**
   * Can only switch networking off: true leaves env as it is, so passing true after NO_NET has
   * been set does not bring back the earlier environment.
   */
  @JsonIgnore
  public void setAllowNetUsage(boolean allowNetUsage) {
    this.env = allowNetUsage ? this.env : ChopsEnvironment.NO_NET;
  }

  public ProductVersionKey getProductVersionKey() {
    return productVersionKey;
  }

  /**
   * Set explicit DLC list to override the source provided by the classpath.
   */
  public void setOverrideDlcDefinitions(ImmutableList<DlcDefinition> dlcDefinitions) {
    this.overrideDlcDefinitions = dlcDefinitions;
  }

  public ImmutableSet<ChopsClientFlags> getClientFlags() {
    return clientFlags;
  }

  public void setClientFlags(ImmutableSet<ChopsClientFlags> clientFlags) {
    this.clientFlags = clientFlags;
  }

  /**
   * The union keeps existing flags first and adds new ones once, so duplicates collapse rather
   * than repeat.
   */
  public void addClientFlags(ImmutableSet<ChopsClientFlags> clientFlags) {
    this.clientFlags = ImmutableSet.copyOf(Sets.union(this.clientFlags, clientFlags));
  }

  public void setIgnoredTests(ImmutableList<BenchmarkTestFamily> ignoredTests) {
    this.ignoredTests = ignoredTests;
  }

  public ImmutableList<BenchmarkTestFamily> getIgnoredTests() {
    return ignoredTests;
  }

  /**
   * Rebuilds the immutable map with the new entry; Guava's builder throws at build() if dlc
   * already has a directory, so each DLC can be given one only once per config.
   */
  public void setSeparateSourceForDlc(String dlc, File directory) {
    ImmutableMap.Builder<String, File> builder = ImmutableMap.builder();
    builder.putAll(separateSourceDirectories);
    builder.put(dlc, directory);
    separateSourceDirectories = builder.build();
  }

  /**
   * Returns null for a DLC with no separate directory.
   */
  public File getSeparateSourceDirectoryForDlc(String dlcName) {
    return separateSourceDirectories.get(dlcName);
  }
}
