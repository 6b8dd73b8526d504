/*
 * Holds app-wide system services built once from the application context: an event tracker, a
 * system info service, the device info and the main activity class. Construction also wipes and
 * recreates a temp_results folder under the app's internal files directory, so anything an earlier
 * instance left there is gone. It controls a separate workload process by name: murderWorkload
 * finds it in the running process list, kills it and can wait briefly through
 * waitForWorkloadDeath. generateMonitoringDataFolder hands out an emptied folder path for
 * monitoring output.
 */
package com.nornetec.flamenco.controller.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.nornetec.flamenco.ui.main.BaseMainActivity;
import com.nornetec.flamenco.util.files.FolderUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SystemController {

    private static final Logger logger = LoggerFactory.getLogger(SystemController.class);
    private static final String TEMP_RESULTS_FOLDER_NAME = "temp_results";
    private final File tempResultsFolder;
    private final File internalStorage;
    private final EventTracker eventTracker;
    private final ActivityManager activityManager;
    private final SystemInfoService systemInfoService;
    private MyDeviceInfo myDeviceInfo;
    private final String workloadProcessName;
    private final boolean vulkanCompatible;
    private final Class<? extends BaseMainActivity> mainActivityClass;

    /**
     * @param context The app's context
     */
    public SystemController(@NonNull Context context,
                            @NonNull TestDetailsProvider testDetailsProvider,
                            @NonNull MyDeviceInfo myDeviceInfo,
                            @NonNull Class<? extends BaseMainActivity> mainActivityClass,
                            boolean disableTracker) {
        this.mainActivityClass = mainActivityClass;
        // The services built here get the application context, so they do not keep a reference to
        // the passed context, which may be an Activity.
        Context appContext = context.getApplicationContext();

        eventTracker = new EventTracker(disableTracker);

        systemInfoService = new SystemInfoServiceImpl(appContext, testDetailsProvider.collectThermalData());
        this.myDeviceInfo = myDeviceInfo;
        internalStorage = appContext.getFilesDir();
        tempResultsFolder = new File(internalStorage, TEMP_RESULTS_FOLDER_NAME);
        // Deleting and then recreating gives every new SystemController an empty temp folder.
        FolderUtil.deleteFolderWithAllFiles(tempResultsFolder);
        tempResultsFolder.mkdirs();

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process name is the package name followed by a string resource suffix, e.g. package
        // "a.b" and suffix ":w" give "a.b:w"; murderWorkload compares it case-insensitively.
        workloadProcessName = context.getApplicationContext().getPackageName() + context.getString(R.string.flm_workload_process_name);

        vulkanCompatible = testDetailsProvider.isVulkanCompatible();
    }

    public File getTempResultsFolder() {
        return tempResultsFolder;
    }

    public SystemInfoService getSystemInfoService() {
        return systemInfoService;
    }

    public SystemInfo getSystemInfo() {
        if (systemInfoService != null) {
            return systemInfoService.getSystemInfo();
        }
        else return null;
    }

    public MyDeviceInfo getMyDeviceInfo() {
        return myDeviceInfo;
    }

    public String generateMonitoringDataFolder() {
        File monitoringFolder;
        // In global debug mode the folder is one fixed path on external storage, so every call
        // reuses and clears the same folder; otherwise each call makes a new random UUID folder
        // under internal storage.
        if (BaseApplication.get().isGlobalDebug()) {
            monitoringFolder = new File(Environment.getExternalStorageDirectory(),
                    "Flamenco" + File.separator + "MonitoringData");
        } else {
            monitoringFolder = new File(internalStorage, UUID.randomUUID().toString());
        }

        // An existing folder is deleted with its files before mkdirs so the caller gets an empty
        // folder; a failed delete is only logged.
        if (monitoringFolder.exists() && monitoringFolder.isDirectory()) {
            // Delete old files left in the folder
            boolean wasDeleted = FolderUtil.deleteFolderWithAllFiles(monitoringFolder);
            if (!wasDeleted) {
                logger.error("Error deleting old files in the folder");
            }
        }

        // mkdirs returns false when the folder exists already or could not be made; the path is
        // returned in either case, so callers must not assume the folder exists.
        boolean folderCreated = monitoringFolder.mkdirs();

        if (!folderCreated) {
            logger.error("folder creation NOT successful");
        }
        return monitoringFolder.getPath();
    }

    /**
     * Kill the background workload process.
     */
    public void murderWorkload(boolean waitForKill) {
        logger.debug("Killing process {}", workloadProcessName);
        try {
            // The list is read once and every entry whose name matches is killed, so several
            // matching entries are all handled.
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
                    activityManager.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                    if (appProcessInfo.processName.equalsIgnoreCase(workloadProcessName)) {
                        logger.debug("Killing workload process");
                        Process.killProcess(appProcessInfo.pid);
                        // The wait is optional; waitForWorkloadDeath takes a new process snapshot
                        // and sleeps at most 100 ms per entry that still has the pid.
                        if (waitForKill) {
                            waitForWorkloadDeath(appProcessInfo.pid);
                        }
                        System.gc();
                        System.runFinalization();
                        System.gc();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception is passed to BaseApplication.logError and not rethrown, so a failed
            // kill returns normally to the caller.
            BaseApplication.get().logError(e);
        }
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Sleeps briefly for each running process entry that still has the given pid
     *
     * @param pidToWaitFor pid that should be killed
     */
    private void waitForWorkloadDeath(final int pidToWaitFor) {
        try {
            // The list is fetched once and not re-read, so this does not loop until the process is
            // gone: one matching entry means one 100 ms sleep, none means an immediate return.
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {
                    if (process.pid == pidToWaitFor) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt stops any further sleeping and returns at once.
                            logger.warn("interrupted while waiting for workload pid to die, skipping death checks");
                            return;
                        }
                    }
                }
                logger.debug("Pid {} no longer found in the running app processes list", pidToWaitFor);
            }
        } catch (Exception e) {
            BaseApplication.get().logError(e);
        }

    }

    public boolean isVulkanCompatible() {
        return vulkanCompatible;
    }

    public void setCurrentScreenForAnalytics(@NonNull Activity activity, String screenName) {
        eventTracker.setCurrentScreen(activity, screenName);
    }

    public Class<? extends BaseMainActivity> getMainActivityClass() {
        return mainActivityClass;
    }
}
