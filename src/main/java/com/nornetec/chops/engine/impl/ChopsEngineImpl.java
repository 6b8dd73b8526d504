/*
 * Turns discovery, update and uninstall requests into Runnable phases and queues them on a thread
 * pool that is created lazily and rebuilt after shutdown. The constructor derives the install and
 * sideload paths and the shared services from the client config. Each start method first makes
 * sure the pool exists, then takes locks through LockingUtil, and queues work only if locking
 * succeeds. Update and uninstall expand each requested key into its dlc chain from an earlier
 * DiscoveryResult and skip keys an earlier chain already covers. shutdown clears the pool field so
 * the next start call builds a new pool.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.clientmodel.ChopsClientConfig;
import com.nornetec.chops.engine.ChopsEngine;
import com.nornetec.chops.engine.DiscoveryCallback;
import com.nornetec.chops.engine.UninstallCallback;
import com.nornetec.chops.engine.UpdateCallback;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.UpdateInfo;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.JsonService;
import com.nornetec.chops.service.impl.ChunkHashServiceImpl;
import com.nornetec.chops.service.impl.FileSystemUpdateStateService;
import com.nornetec.chops.service.impl.ManifestFetcherServiceImpl;
import com.nornetec.chops.types.ChopsEnvironment;
import com.nornetec.chops.util.ChopsServiceConfigFactory;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the ChopsEngine. The engine runs its discovery, update and uninstall phases in an
 * ExecutorService and needs to be thread safe.
 */
public class ChopsEngineImpl implements ChopsEngine {
  /**
   * Logs under the interface class rather than this implementation, so entries from the engine
   * share one logger name.
   */
  private static final Logger log = LoggerFactory.getLogger(ChopsEngine.class);

  /**
   * Null means shut down or never started, which is what isShutdown reports; only secureExecutor
   * creates it and only shutdown clears it.
   */
  private volatile ThreadPoolExecutor chopsEngineExecutor;

  private final ChopsProductManifestKey currentProductVersion;

  private final File filestorePath;
  private final ChopsEnvironment environment;
  private final File sideloadPath;
  private final ChopsServiceConfig serviceConfig;
  private final JsonService jsonService;
  /**
   * Not final because of the setter; a replacement only reaches phases built afterwards, since
   * each phase receives the reference when it is constructed.
   */
  private ManifestFetcherServiceImpl manifestFetcherService;
  private final ChunkHashService chunkHashService;
  private final ChopsClientConfig clientConfig;

  public void setManifestFetcherService(ManifestFetcherServiceImpl manifestFetcherService) {
    this.manifestFetcherService = manifestFetcherService;
  }

  /**
   * Get the service instance used by us.
   *
   * @return the manifest fetcher service
   */

  public ManifestFetcherServiceImpl getManifestFetcherService() {
    return manifestFetcherService;
  }



  public ChopsEngineImpl(ChopsClientConfig config) {
    // A null service config makes the other constructor pick the default for the client's
    // environment.
    this(config, null);
  }

  public ChopsEngineImpl(ChopsClientConfig clientConfig, ChopsServiceConfig serviceConfig) {
    this.currentProductVersion = clientConfig.getChopsProductManifestKey();
    this.filestorePath = clientConfig.getInstallDir();
    this.environment = clientConfig.getEnv();
    // Without an explicit sideload directory, packages are looked for in a "packages" subfolder of
    // the install directory.
    this.sideloadPath = clientConfig.getSideloadDir() == null ? new File(filestorePath, "packages") : clientConfig.getSideloadDir();

    this.serviceConfig = serviceConfig == null ? ChopsServiceConfigFactory.getChopsServiceConfig(environment)
                                               : serviceConfig;
    this.jsonService = new JsonService(this.serviceConfig);
    // The client's timeout is always interpreted as seconds.
    this.manifestFetcherService = new ManifestFetcherServiceImpl(this.serviceConfig, jsonService, clientConfig.getTimeoutSeconds(), TimeUnit.SECONDS);
    this.chunkHashService = new ChunkHashServiceImpl();
    this.clientConfig = clientConfig;
  }

  @Override
  public synchronized void startDiscovery(DiscoveryCallback discoveryCallback) {

    // The pool is ensured before locking, so a failed lock still leaves a live pool but queues no
    // task.
    secureExecutor();
    // Throws if any other lock is held, so neither the ABOUT_TO_START callback nor the phase
    // happens in that case; the phase releases this lock itself when it finishes.
    LockingUtil.globalChopsLockIfNoOtherLocksOrThrow(LockingUtil.DISCOVERY);
    discoveryCallback.onStateChange(DiscoveryCallback.DiscoveryState.DISCOVERY_ABOUT_TO_START);
    // Each phase gets a fresh FileSystemUpdateStateService, so no state service instance is shared
    // between phases.
    chopsEngineExecutor.execute(new DiscoveryPhase(environment, currentProductVersion, discoveryCallback,
                                                   new FileSystemUpdateStateService(filestorePath, sideloadPath, jsonService, chunkHashService),
                                                   manifestFetcherService));
  }



  /**
   * Shuts the service down, first allowing its tasks a short time to stop cooperatively, and after that
   * interrupting them and waiting a longer while for them to terminate.
   *
   * @param service
   *     The executor service to shut down.
   *
   * @return True when the assumption is that the threading is running in a clean state, false if the calling
   *     procedure should assume that there is worker threads running.
   */

  boolean shutdownAndAwaitTermination(ExecutorService service) {
    // shutdown() stops new submissions, but tasks already queued still run during the first wait.
    service.shutdown();
    try {
      // Wait a while for tasks to finish
      log.debug("waiting a while");

      // The first wait is 1 second; if all tasks finish in that time the result is true at once.
      if (!service.awaitTermination(1, TimeUnit.SECONDS)) {
        log.debug("hardened shutdown");
        // shutdownNow interrupts running tasks and drops queued ones, which then never run.
        service.shutdownNow();
        // Wait a while for tasks to respond to being cancelled

        if (!service.awaitTermination(30, TimeUnit.SECONDS)) {
          log.error("Pool did not terminate");
          // False tells the caller that worker threads may still be alive after 31 seconds in
          // total.
          return false;
        }
      } else {
        return true;
      }
    } catch (InterruptedException ie) {
      // (Re-)Cancel if current thread also interrupted
      service.shutdownNow();
      // Preserve interrupt status
      Thread.currentThread().interrupt();
      return false;
    }
    // Reached when the pool terminated within 30 seconds of the forced shutdown.
    return true;
  }


  @Override
  public synchronized boolean isShutdown() {
    return chopsEngineExecutor == null;
  }

  @Override
  public synchronized boolean shutdown() {
    log.debug("chops shutdown requested");
    boolean clean = true;
    if (!isShutdown()) {
      // The field is cleared before the wait, so a later start call builds a new pool instead of
      // submitting to one that is terminating.
      ThreadPoolExecutor temp = chopsEngineExecutor;  // Make copy to null chopsEngineExecutor so that
      // other shutdowns and executions knows it is done.
      chopsEngineExecutor = null;
      clean = shutdownAndAwaitTermination(temp);
    }
    log.info("chops shutdown completed. clean: " + clean);
    return clean;
  }

  @Override
  public synchronized ImmutableSet<ChopsDlcKey> startUninstall(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> chopsDlcKeys, UninstallCallback callback) {

    secureExecutor();
    ArrayList<Runnable> phases = Lists.newArrayList();
    Set<ChopsDlcKey> keysToLock = new TreeSet<ChopsDlcKey>();
    Set<ChopsDlcKey> keysThatWillBe = new TreeSet<ChopsDlcKey>();
    // Order matters: requesting A then B, where A's chain contains B, gives one phase for A and B
    // is skipped; requesting B then A gives two phases, because A is not in B's chain.
    for (ChopsDlcKey dlcKey : chopsDlcKeys) {
      if (keysToLock.contains(dlcKey)) {
        log.info("Skipping dlc that was specified for uninstall, but is redundant (dlc chain maybe?): {}", dlcKey);
      } else {
        ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> chain = discoveryResult.getDlcChain(dlcKey);
        // Only requested keys go here, while keysToLock also collects every chain member; a phase
        // and a key are always added together, so this set is empty exactly when phases is.
        keysThatWillBe.add(dlcKey); // represents the keys that are wanted
        phases.add(new UninstallPhase(discoveryResult, chain.keySet(), callback, filestorePath));
        keysToLock.addAll(chain.keySet());
      }
    }


    // With nothing to do, no lock is taken and no callback fires; the returned set is then empty.
    if (phases.size() == 0) {
      log.warn("No uninstall operations to perform");
    } else {
      // All or nothing: on success every phase is queued, otherwise none is and an empty set tells
      // the caller nothing will run.
      if (LockingUtil.globalChopsLockCheckNotLockedAndLock(LockingUtil.DISCOVERY, LockingUtil.getLocksForDlcKeys(keysToLock))) {
        // One state change covers all locked keys and is sent before any phase is queued.
        callback.onStateChange(ImmutableSet.copyOf(keysToLock), UninstallCallback.UninstallState.UNINSTALL_ABOUT_TO_START);

        for (Runnable runnable : phases) {
          chopsEngineExecutor.execute(runnable);
        }
      } else {
        log.warn("Locking failed, refusing to run uninstall.");
        return ImmutableSet.of();
      }
    }
    // Returns the requested keys, not the chain members, unlike startUpdate, which returns every
    // key it locked.
    return ImmutableSet.copyOf(keysThatWillBe);
  }

  @Override
  public synchronized ImmutableSet<ChopsDlcKey> startUpdate(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> chopsDlcKeys, UpdateCallback callback) {
    // false means only chain keys whose installed version is below the target are updated.
    return startUpdate(discoveryResult, chopsDlcKeys, callback, false);
  }

  @Override
  public synchronized ImmutableSet<ChopsDlcKey> startUpdate(DiscoveryResult discoveryResult, ImmutableCollection<ChopsDlcKey> chopsDlcKeys, UpdateCallback callback, boolean reinstallAll) {

    secureExecutor();
    ArrayList<Runnable> phases = Lists.newArrayList();
    Set<ChopsDlcKey> keysToLock = new TreeSet<ChopsDlcKey>();
    ChopsDlcKey chainCausingEntry = null;
    for (ChopsDlcKey dlcKey : chopsDlcKeys) {
      // keysToLock holds only keys that need updating, so a later key is skipped only when an
      // earlier chain marked it for update, not merely when it belongs to that chain.
      if (keysToLock.contains(dlcKey)) {
        log.info("Skipping dlc that was specified for update, but is redundant (dlc chain maybe?): {}", dlcKey);
        continue;
      }
      ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> chain = discoveryResult.getDlcChain(dlcKey);
      chainCausingEntry = chainCausingEntry == null ? dlcKey : chainCausingEntry;
      // This list can be empty when the whole chain is current; a phase is still added for it.
      ImmutableList<ChopsDlcKey> chopsDlcKeysForUpdate = getChopsDlcKeysForUpdate(discoveryResult, chain, reinstallAll);
      // Branch to sideloading when the whole dlc chain is sideloadable
      if (discoveryResult.isSideloadable(chain.keySet())) {
        log.trace("installing as sideloaded: {}", chopsDlcKeysForUpdate);
        // Sideloadability is judged on the whole chain, but only the filtered keys are installed.
        phases.add(new SideLoadingUpdatePhase(new FileSystemUpdateStateService(filestorePath, sideloadPath, jsonService, chunkHashService), callback,
                                              chopsDlcKeysForUpdate,
                                              discoveryResult));
        keysToLock.addAll(chopsDlcKeysForUpdate);
      } else {
        log.trace("installing from repository: {}", chopsDlcKeysForUpdate);
        keysToLock.addAll(chopsDlcKeysForUpdate);
        final UpdatePhase abstractUpdatePhase = new UpdatePhase(environment, serviceConfig, new FileSystemUpdateStateService(filestorePath, sideloadPath, jsonService, chunkHashService),
                                                                               manifestFetcherService, chunkHashService, callback, chopsDlcKeysForUpdate,
                                                                               discoveryResult, clientConfig, reinstallAll);
        phases.add(abstractUpdatePhase);
      }
    }

    if (phases.size() == 0) {
      log.warn("No update operations to perform");
    } else {
      // Locks cover only the filtered keys gathered from every chain.
      if (LockingUtil.globalChopsLockCheckNotLockedAndLock(LockingUtil.DISCOVERY, LockingUtil.getLocksForDlcKeys(keysToLock))) {
        callback.onStateChange(ImmutableSet.copyOf(keysToLock), UpdateCallback.UpdateState.UPDATE_ABOUT_TO_START);
        for (Runnable runnable : phases) {
          chopsEngineExecutor.execute(runnable);
        }
      } else {
        log.warn("Locking failed, refusing to run update.");
        return ImmutableSet.of();
      }
    }
    return ImmutableSet.copyOf(keysToLock);
  }

  /**
   * With includeAll, every chain key is returned in the map's order; otherwise keys are kept only
   * when installed < target, e.g. installed 2 and target 3 keep the key, installed 3 and target 3
   * drop it. Every chain key needs an entry in getAllUpdateInfos, because info is dereferenced
   * without a null check.
   */
  public ImmutableList<ChopsDlcKey> getChopsDlcKeysForUpdate(DiscoveryResult discoveryResult, ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> chain, boolean includeAll) {
    ImmutableList.Builder<ChopsDlcKey> filteredKeys = new ImmutableList.Builder<ChopsDlcKey>();

    if (includeAll) {
      filteredKeys.addAll(chain.keySet().asList());
    } else {
      for (ChopsDlcKey key : chain.keySet()) {
        UpdateInfo info = discoveryResult.getAllUpdateInfos().get(key.getChopsDlcToProductBindingKey());
        if (info.getCurrentlyInstalledVersion().isGreaterThanOrEquals(info.getTargetDlcVersion())) {
          // already up to date
          continue;
        }
        filteredKeys.add(key);
      }
    }
    return filteredKeys.build();
  }

  // synchronized used to avoid complexity with two threads attempting to create the executor
  private synchronized void secureExecutor() {
    // A pool is rebuilt both when the field is null and when the pool was shut down elsewhere.
    if (chopsEngineExecutor == null || chopsEngineExecutor.isShutdown()) {
      // With zero core threads and an unbounded queue, ThreadPoolExecutor starts one worker and
      // queues later tasks, so phases run one at a time in submission order; extra threads up to 5
      // are added only when the queue refuses a task. The idle worker exits after 10 seconds.
      chopsEngineExecutor = new ThreadPoolExecutor( //
                                                    0, // corePoolSize
                                                    5, // maximumPoolSize
                                                    10, // keepAliveTime
                                                    TimeUnit.SECONDS, // timeUnit
                                                    new LinkedBlockingQueue<Runnable>(), // workQueue
                                                    new ThreadFactory() {
                                                      // The counter belongs to one pool, so thread names
                                                      // restart at chops-pool-1 for each new pool.
                                                      private final AtomicInteger i = new AtomicInteger();

                                                      @Override
                                                      public Thread newThread(Runnable r) {
                                                        Thread thread = new Thread(r, "chops-pool-" + i.incrementAndGet());
                                                        thread.setDaemon(true); // pool threads do not keep the JVM alive
                                                        return thread;
                                                      }
                                                    }, // threadFactory
                                                    new ThreadPoolExecutor.AbortPolicy()
      );
    }
  }
}
