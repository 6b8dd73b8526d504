/*
 * Runs one discovery pass on a pool thread. It reads the installed dlc manifests and the stored
 * product manifest, tries to fetch the latest versions manifest online, then reads sideload
 * packages, collecting everything in a DiscoveryResult that is handed to the callback. run wraps
 * actualRun so any throwable becomes a FAILED state, always releases the DISCOVERY lock the engine
 * took, and then sends the final callbacks. Progress blends two models equally: sideload reading
 * measured in file bytes, and online fetching measured against a fixed budget that a timer
 * advances. Per-run state lives in fields that actualRun fills in.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.engine.DiscoveryCallback;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.SideLoadablePackage;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.progress.CombinedProgress;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.progress.UpdateProgressSample;
import com.nornetec.chops.service.ManifestFetcherService;
import com.nornetec.chops.service.UpdateStateService;
import com.nornetec.chops.types.ChopsEnvironment;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryPhase implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(DiscoveryPhase.class);

  private final UpdateStateService updateStateService;
  private final ChopsProductManifestKey currentProductVersion;
  private final DiscoveryResult discoveryResult;
  private final DiscoveryCallback callback;
  private final ManifestFetcherService manifestFetcherService;

  private final ChopsEnvironment environment;

  /**
   * Only the first error is kept; setError never overwrites it.
   */
  private Throwable finalException;
  private DiscoveryCallback.DiscoveryState finalState;

  private ImmutableList<File> sideloadableFiles;
  private long totalInstallBytes;
  private UpdateProgressModel sideloadUpdateModel;
  private UpdateProgressModel onlineDiscoveryUpdateModel;


  public DiscoveryPhase(ChopsEnvironment environment, ChopsProductManifestKey key,
                        DiscoveryCallback callback, UpdateStateService updateStateService,
                        ManifestFetcherService manifestFetcherService) {
    this.updateStateService = updateStateService;
    this.currentProductVersion = key;
    this.discoveryResult = new DiscoveryResult(currentProductVersion);
    this.callback = callback;
    this.manifestFetcherService = manifestFetcherService;
    this.environment = environment;
  }


  @Override
  public void run() {
    // Catch everything
    try {
      actualRun();
    } catch (InterruptedException e) {
      log.warn("Discovery cancelled", e);
      setError(DiscoveryCallback.DiscoveryState.FAILED, e);
    } catch (Throwable e) {
      log.warn("Discovery failed", e);
      setError(DiscoveryCallback.DiscoveryState.FAILED, e);
    } finally {
      // The lock is released before the final callbacks, so a callback can start new engine work
      // without hitting the lock.
      LockingUtil.globalChopsUnlock(LockingUtil.DISCOVERY);
    }

    // Final callbacks
    try {
      if (finalState == null) {
        finalState = DiscoveryCallback.DiscoveryState.COMPLETED;
      }
      // The result is delivered even after a failure and then holds whatever was gathered before
      // the error.
      callback.onUpdateAnalysisCompleted(discoveryResult);
      // COMPLETED is always reported; after a failure onFailed follows it as a separate signal.
      callback.onStateChange(DiscoveryCallback.DiscoveryState.COMPLETED);
      if (finalState != DiscoveryCallback.DiscoveryState.COMPLETED) {
        callback.onFailed();
      }
    } catch (Throwable t) {
      // Callback exceptions are logged and swallowed, so they never leave run on the pool thread.
      log.error("Final callbacks failed", t);
    }
    log.trace("DiscoveryPhase.run() done");
  }

  private void setError(DiscoveryCallback.DiscoveryState state, Throwable t) {
    Preconditions.checkArgument(state != DiscoveryCallback.DiscoveryState.COMPLETED);
    Preconditions.checkArgument(t != null);
    Preconditions.checkArgument(state != null);
    Preconditions.checkState(finalState != DiscoveryCallback.DiscoveryState.COMPLETED);

    // finalState and finalException keep the first values, so a later call cannot hide the
    // original failure.
    if (finalState == null) {
      finalState = state;
    }
    if (finalException == null) {
      finalException = t;
    }
  }

  private void actualRun() throws IOException, InterruptedException {
    log.trace("DiscoveryPhase.run() starting");
    callback.onStateChange(DiscoveryCallback.DiscoveryState.DISCOVERING);

    // The versions manifest is looked up by product only, not by product version.
    ChopsVersionsKey versionsKey = new ChopsVersionsKey(currentProductVersion.getProduct());


    ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> installedManifests = updateStateService.getInstalledManifests();

    ChopsProductManifest currentProductManifest = updateStateService.loadLocalProductManifest();

    // Null means no product manifest is stored locally, and nothing is put into the result.
    if (currentProductManifest != null) {
      discoveryResult.storeManifest(currentProductManifest);
    }
    discoveryResult.storeCurrentlyInstalledDlcs(installedManifests);
    callback.onInstalledDlcs(installedManifests);
    callback.onStateChange(DiscoveryCallback.DiscoveryState.INSTALLED_COMPLETED);

    // Must run before the models are built, because the sideload model's total is
    // totalInstallBytes.
    scanSideloadableFiles();

    // Setup the sub task models for progress
    sideloadUpdateModel = new UpdateProgressModel(totalInstallBytes) {
      @Override
      protected void onSample() {
        reportSpeed();
      }
    };

    // The online model counts fixed units rather than real bytes, because the fetch size is not
    // known in advance.
    onlineDiscoveryUpdateModel = new UpdateProgressModel(10000) {
      @Override
      protected void onSample() {
        reportSpeed();
      }
    };

    java.util.Timer timer = new java.util.Timer();

    ChopsVersions latestChopsVersions;
    try {
      // Connect to the online
      if (environment == ChopsEnvironment.NO_NET) {
        // NO_NET is handled by the catch below, exactly like a failed fetch: offline mode, then
        // the sideload scan.
        throw new RuntimeException("Networking not allowed, running under NO_NET environment");
      }

      // Advance the online progress while the versions manifest is being fetched
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          // Each tick adds 5% of what remains, e.g. 500 of 10000, then 475 of 9500, so the model
          // approaches but never reaches the total on its own.
          onlineDiscoveryUpdateModel.onProcessedBytes((long) (onlineDiscoveryUpdateModel.getReadySample().getRemainingBytes() * 0.05)); // 5 percent of the remaining per second
        }
      }, 0, 1000);
      latestChopsVersions = manifestFetcherService.findManifest(versionsKey);
      timer.cancel();
      discoveryResult.storeManifest(latestChopsVersions);
    } catch (RuntimeException e) {
      timer.cancel();
      // The run continues offline: the error callback fires, but the phase still ends as
      // COMPLETED.
      discoveryResult.setOffline(true); // we could not fetch versions
      log.trace("Could not fetch versions manifest. We are probably not connected to the network.", e);
      callback.onError(DiscoveryCallback.DiscoveryError.RESOURCE_NOT_FOUND);
      // we cannot store this manifest as it has not been fetched...
      // --> continue on to sideloadables
    }
    // Completes the online model whether the fetch worked or not, so the combined progress can
    // reach its end.
    onlineDiscoveryUpdateModel.completeRemaining();

    // The service advances sideloadUpdateModel as it reads the files counted earlier.
    List<SideLoadablePackage> sideLoadablePackages = updateStateService.getSideLoadablePackages(sideloadableFiles, sideloadUpdateModel, currentProductVersion);

    sideloadUpdateModel.completeRemaining();

    log.trace("sideloadable local packages {}", sideLoadablePackages);

    for (SideLoadablePackage sideLoadablePackage : sideLoadablePackages) {
      // Sideloaded manifests can replace ones already stored, including the current product
      // manifest.
      discoveryResult.storeManifestFromSideloadable(sideLoadablePackage);
    }

    // Persist the product manifest if it has content
    ChopsProductManifest currentProductManifestToStore = discoveryResult.getManifest(currentProductVersion); // this manifest may have been replaced by a sideloadable!
    // Writes back only a manifest that has content, which may now come from a sideload package.
    if (currentProductManifestToStore.isContent()) {
      updateStateService.storeLocalProductManifest(currentProductManifestToStore);
    }
  }

  private void scanSideloadableFiles() {
    totalInstallBytes = 0;
    sideloadableFiles = updateStateService.getSideLoadableFiles(currentProductVersion);
    for (File sideloadableFile : sideloadableFiles) {
      // File.length() gives 0 for a missing file, so such a file adds nothing to the total.
      totalInstallBytes += sideloadableFile.length();
    }

    // Dividing by 1024 twice turns bytes into MB, e.g. 3145728 bytes gives 3.0.
    log.trace("Scanned for sideloadable files and found {} MB in {} sideloadable files.", totalInstallBytes / 1024D / 1024D, sideloadableFiles.size());
  }


  private void reportSpeed() {
    final UpdateProgressSample sideloadScanSample = sideloadUpdateModel.getReadySample();
    final UpdateProgressSample onlineDiscoverySample = onlineDiscoveryUpdateModel.getReadySample();

    // Both samples are taken fresh each time, so a tick from either model reports both.
    callback.onDiscoveryProgress(new CombinedProgress(sideloadScanSample, onlineDiscoverySample, 0.5f)); // equally weighing the sideloadable scan and the online discovery
  }
}
