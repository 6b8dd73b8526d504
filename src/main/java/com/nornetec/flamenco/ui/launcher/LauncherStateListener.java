/*
 * Callbacks through which the launcher presenter reports a benchmark run to its activity:
 * initialization, DLC install, battery waits, countdown, the request to start each workload,
 * result collection, and the final result ids and errors. isWorkloadCleanedUp is the only method
 * that returns a value.
 */
package com.nornetec.flamenco.ui.launcher;

import android.support.annotation.Nullable;

import com.nornetec.arielle.model.Workload;
import com.nornetec.flamenco.controller.benchmark.BmRunError;

public interface LauncherStateListener {

  boolean isWorkloadCleanedUp();
  void onStartedInitializing();

  void onFinishedInitializing();

  void onPrepareForNextTest(String nextTestId);

  void onStartedDlcInstall();

  void onFinishedDlcInstall();

  void onWaitNotEnoughBattery(int requiredBatteryLevel);

  void onWaitBatteryIsCharging();

  void onCloseBatteryIsChargingDialog();

  void onCountDownProgress(Integer progress, String nextTestId);

  void onRequestStartTest(Workload workload, int workloadId);

  void onStartedCollectingResults(String taskCompleteName);

  void onFinishedCollectingResults(String taskCompleteName);

  void onLauncherTaskFinished(String taskTestCompleteName);

  void onTaskUpdateEvent(@Nullable LauncherTask oldTask, @Nullable LauncherTask newTask, long timeMs);

  void onAllTestsFinished(Long[] resultIds, BmRunError[] errors);
}
