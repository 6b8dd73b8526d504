/*
 * Periodically refreshes system information on one background thread and forwards each snapshot to
 * a workload event service. startHardwareBroadcast schedules the task at a fixed delay, starting
 * immediately. The first run creates and resumes the SystemInfoService on that thread. pause
 * pauses the service and shuts the executor down, and resume restarts polling only when a service
 * already exists.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.flamenco.controller.system.IWorkloadEventService;
import com.nornetec.flamenco.controller.system.SystemInfoService;
import com.nornetec.flamenco.controller.system.SystemInfoServiceImpl;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoPoller {

  private static final Logger logger = LoggerFactory.getLogger(SystemInfoPoller.class);

  /**
   * Non-null exactly while polling is scheduled; pause resets it so a later start creates a new
   * executor.
   */
  private ScheduledThreadPoolExecutor hwPollingExecutors;

  private int broadcastCounter;

  public static final int POLLING_DELAY_BATTERY = 30000;

  public static final int POLLING_DELAY_DEFAULT = 1000;

  private final Context context;
  private final IWorkloadEventService workloadEventService;
  private final int pollingInterval;

  private final boolean collectThermalData;

  /**
   * Written on the polling thread; volatile makes that write visible to whichever thread calls
   * pause or resume.
   */
  private volatile SystemInfoService systemInfoService;

  private final Runnable pollingOperation = new Runnable() {
    @Override
    public void run() {
      sendHardwareBroadcast();
    }
  };

  /**
   * Daemon threads do not keep the process's JVM alive on their own.
   */
  private final ThreadFactory threadFactory = new ThreadFactory() {

    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "hw-polling-thread");
      thread.setDaemon(true);
      return thread;
    }
  };

  public SystemInfoPoller(Context context, IWorkloadEventService workloadEventService,
                          int pollingInterval, boolean collectThermalData) {
    this.context = context;
    this.workloadEventService = workloadEventService;
    this.pollingInterval = pollingInterval;
    this.collectThermalData = collectThermalData;
  }

  /**
   * A second call while polling is running only logs. Each later refresh starts pollingInterval ms
   * after the previous one finished, so slow refreshes stretch the period.
   */
  public void startHardwareBroadcast() {
    if (hwPollingExecutors == null) {
      hwPollingExecutors = new ScheduledThreadPoolExecutor(1, threadFactory);
      hwPollingExecutors.scheduleWithFixedDelay(pollingOperation, 0, pollingInterval,
                                                TimeUnit.MILLISECONDS);
    } else {
      logger.info("hardware broadcast already started");
    }
  }

  private void sendHardwareBroadcast() {
    // Catching every Throwable keeps the task scheduled, since a ScheduledThreadPoolExecutor
    // cancels later runs of a task that throws.
    try {
      createSystemInfoService();
      SystemInfo systemInfo = systemInfoService.refresh();
      sendHardwareBroadcast(systemInfo);
    } catch (Throwable t) {
      logger.error("Sending system info broadcast failed", t);
    }
  }

  private void createSystemInfoService() {
    if (systemInfoService == null) {
      logger.info("Creating system info service");
      systemInfoService = new SystemInfoServiceImpl(context, collectThermalData);
      systemInfoService.resume();
    }
  }

  /**
   * Logs core frequencies at debug level and counts the broadcast even when no event service was
   * given.
   */
  protected void sendHardwareBroadcast(SystemInfo systemInfo) throws JsonProcessingException {
    logger.info("Sending system info broadcast {}, battery: {}", broadcastCounter,
                systemInfo.getBattery());

    // debug info from corefrequencies
    for (CpuData data : systemInfo.getCpus()) {
      int index = 1;
      logger.debug("memory #" + index++ + " corefrequencies:");

      String str = "";
      for (int coreFrequencyHz : data.getCoreFrequenciesHz()) {
        str += coreFrequencyHz + " ";
      }
      logger.debug(str);
      logger.debug("avg of corefrequencies: " + data.getAvgOfCoreFrequenciesMhz());
    }

    broadcastCounter++;
    if (workloadEventService != null) {
      workloadEventService.receiveSystemInfoEvent(systemInfo);
    }
  }

  public void pause() {
    logger.info("Stopping. Broadcasts sent:{}", broadcastCounter);

    if (systemInfoService != null) {
      systemInfoService.pause();
    }
    if (hwPollingExecutors != null) {
      hwPollingExecutors.shutdown();
      logger.info("Executor shutdown");
      hwPollingExecutors = null;
    }
  }

  /**
   * Restarts polling only if an earlier refresh created the service; otherwise
   * startHardwareBroadcast must be called.
   */
  public void resume() {
    logger.info("Resuming. Broadcasts sent:{}", broadcastCounter);
    if (systemInfoService != null) {
      systemInfoService.resume();
      startHardwareBroadcast();
    }
  }
}
