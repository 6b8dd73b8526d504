/*
 * Static helpers that read device and app state through Android system services, the package
 * manager, sysfs and logcat, and turn the results into strings, counts and model objects. Most
 * methods are independent one-shot queries; the exception is the display wake lock, held in a
 * static field and shared by every call to setDisplayDimPrevention. Several lookups log failures
 * and fall back to empty strings, -1, 1 or "unknown" instead of throwing. buildMyDeviceInfo
 * combines Build fields, the display size, the legacy CPU name and SoC data into one MyDeviceInfo.
 */
package com.nornetec.flamenco.util;

import GALRALOR.CPUIDSafe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.WindowManager;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.GpuData;
import com.nornetec.arielle.model.systeminfo.PowerSourceType;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.model.json.Dimension;
import com.nornetec.flamenco.model.json.MyDeviceInfo;

import draralix.CPUIDOLD;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.StreamUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SystemUtils {

    public static final String UNABLE_TO_DETERMINE_UI_VERSION = "unknown";
    private static final Logger log = LoggerFactory.getLogger(SystemUtils.class);
    /**
     * Created on the first call to setDisplayDimPrevention and reused after that, so acquire and
     * release always act on the same lock.
     */
    private static PowerManager.WakeLock wakeLock;
    private static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * True on Lollipop as well as later releases, since the check is >=.
     */
    public static boolean gtLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean gtIcsMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * The isHeld checks make repeated calls with the same flag do nothing, so acquires never
     * stack; the lock has no timeout and stays held until a call with set false.
     */
    @SuppressLint("WakelockTimeout")
    public static void setDisplayDimPrevention(Context context, boolean set) {
        if( wakeLock == null ){
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Nornetec - Full Wake Lock");
        }

        if (set && !wakeLock.isHeld()){
            wakeLock.acquire();
        } else if(!set && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
    public static int getScreenOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isPortrait(Context context){
        return getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context){
        return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID value; createResultFileName embeds it in result file
     * names.
     */
    public static String getUniqueSystemId(Context context) {
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * A missing keyguard service is reported as not locked.
     */
    @SuppressWarnings("deprecation")
    public static boolean isKeyguardOn(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return null != myKM && myKM.isKeyguardLocked();
    }

    /**
     * Any package name the package manager cannot resolve gives false; the GET_ACTIVITIES flag
     * only changes what gets loaded, not the answer.
     */
    public static boolean appInstalled(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Joins a fixed prefix, the device id, a dash, the current local time in DATE_FORMAT and
     * ".xml"; two calls within the same second produce the same name.
     */
    public static String createResultFileName(final Context context) {
        StringBuffer s = new StringBuffer();
        s.append("3dmandroid-");
        s.append(getUniqueSystemId(context));
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        s.append("-" + sdf.format(calendar.getTime()));
        s.append(".xml");
        return s.toString();
    }

    public static PowerSourceType getPowerSourceType(Context context) {
        // Registering a null receiver registers nothing and just returns the last sticky battery
        // broadcast; -1 is the default when the plugged extra is absent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return PowerSourceType.fromAndroidPluggedId(plugged);
    }

    /**
     * Writes the current power source into both the type and the max-detected type, then the
     * battery percentage; any failure, including a missing sticky intent, is logged, and fields
     * written before the failure keep their new values.
     */
    public static void updateSiFromBatteryChangedIntent(Context context, SystemInfo systemInfo) {
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            PowerSourceType powerSourceType = PowerSourceType.fromAndroidPluggedId(plugged);
            systemInfo.getPowerSource().setType(powerSourceType);
            systemInfo.getPowerSource().setMaxDetectedType(powerSourceType);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryPct = -1;
            // The percentage is level scaled to 100 and truncated, e.g. level 45 of scale 50 gives
            // 90; a negative level or non-positive scale leaves -1.
            if (level >= 0 && scale > 0) {
                batteryPct = (int) (level * 100.0 / scale);
            }
            systemInfo.getBattery().setLevel(batteryPct);
        } catch (Exception e) {
            log.error("updateSiFromBatteryChangedIntent failed", e);
        }
    }
    public static long getAvailableMemory(Activity activity) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Converts bytes to whole mebibytes with integer division, e.g. 3,221,225,472 bytes gives
        // 3072.
        return memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * Produces one "name - [private: x, pss:y, shared:z], " entry per running process, sorted by
     * process name through the TreeMap, with a trailing separator left at the end. Processes
     * sharing a name collapse into one entry, the last one read winning.
     */
    public static String getAvailableProcessesWithMemoryUsage(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        Map<String, String> memory = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{info.pid});
            StringBuilder builder = new StringBuilder();
            builder.append("private: ");
            // Debug.MemoryInfo totals are in kilobytes; the integer division truncates before
            // Math.round sees the value, so 2047 kB becomes 1.
            builder.append(String.valueOf(Math.round(memInfo[0].getTotalPrivateDirty() / 1024)));
            builder.append(", pss:");
            builder.append(String.valueOf(Math.round(memInfo[0].getTotalPss() / 1024)));
            builder.append(", shared:");
            builder.append(String.valueOf(Math.round(memInfo[0].getTotalSharedDirty() / 1024)));
            memory.put(info.processName, builder.toString());
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keys = memory.keySet();
        for (String key : keys) {
            builder.append(key + " - [");
            builder.append(memory.get(key));
            builder.append("], ");
        }
        return builder.toString();
    }

    public static Map<String, String> extractDebugInfo(Activity activity) {
        Map<String, String> debugInfo = new HashMap<>();
        // Orientation value 1 is ORIENTATION_PORTRAIT; every other value, including undefined, is
        // reported as landscape.
        debugInfo.put("orientation", activity.getResources().getConfiguration().orientation == 1 ? "portrait" : "landscape");
        debugInfo.put("cpucores", String.valueOf(getAvailableProcessors()));
        debugInfo.put("availablememory", String.valueOf(getAvailableMemory(activity)));
        debugInfo.put("processes", String.valueOf(getAvailableProcessesWithMemoryUsage(activity)));
        log.debug("cpucores: " + debugInfo.get("cpucores"));
        log.debug("availablememory: " + debugInfo.get("availablememory"));
        return debugInfo;
    }

    public static Dimension getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height of the default display in pixels, as reported by the deprecated Display
        // getters.
        return new Dimension(display.getWidth(), display.getHeight());
    }

    /**
     * Returns the first non-null CPU model in list order, or an empty string when systemInfo is
     * null or no CPU reports a model.
     */
    public static String getCpuModel(SystemInfo systemInfo) {
        String model = null;
        if (systemInfo != null) {
            for (CpuData cpuData : systemInfo.getCpus()) {
                if (model == null) {
                    model = cpuData.getModel();
                }
            }
        }
        return (model != null ? model : "");
    }

    /**
     * Same first-non-null rule as getCpuModel, applied to GPU renderer strings.
     */
    public static String getGpuModel(SystemInfo systemInfo){
        String model = null;
        if(systemInfo != null){
            for(GpuData gpuData : systemInfo.getGpus()){
                if(model == null){
                    model = gpuData.getRenderer();
                }
            }
        }
        return (model != null ? model : "");
    }

    /**
     * The -d option dumps the current log buffer and exits, and -v times prefixes each line with
     * its time. On an IOException the caller still gets a stream whose content is the error
     * message, so callers need no null check.
     */
    public static InputStream getLogcatInputStream() {
        InputStream is;
        try {
            final Process process = Runtime.getRuntime().exec("logcat -d -v times");
            is = process.getInputStream();
        } catch (IOException e) {
            String errorString = "Failed to run logcat command to get log messages: " + e.getMessage();
            log.warn(errorString);
            is = StreamUtil.stringToInputStream(errorString);
        }
        return is;
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose whole name is "cpu" followed by one
     * digit, so cpu0 to cpu9 count while cpufreq or cpuidle do not. If the directory cannot be
     * listed, listFiles returns null, the length access throws, and the default of 1 is returned.
     */
    public static int getAvailableProcessors() {
        int cpuCount = 1;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            cpuCount = files.length;
        } catch(Exception e) {
            log.debug("Error counting CPUs" + e.getMessage());
        }
        return cpuCount;
    }

    public static boolean checkGL30Support(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 means OpenGL ES 3.0 and 0x30002 (3.2) also passes.
        return configurationInfo.reqGlEsVersion >= 0x30000;
    }

    public static boolean isAndroidTv(Context context) {
        // Asks the package manager for that system feature name and logs the answer at debug
        // level.
        boolean androidTV = context.getPackageManager().hasSystemFeature("com.google.android.tv");
        log.debug("com.nornetec.dmandroid.application.util.VersionUtil", "Recognized as android tv: " + androidTV);
        return androidTV;
    }

    /**
     * Falls back to UNABLE_TO_DETERMINE_UI_VERSION when this app's own package has no version name
     * or cannot be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName == null) {
                return UNABLE_TO_DETERMINE_UI_VERSION;
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("com.nornetec.dmandroid.application.util.VersionUtil", "Unable to get package name for retrieving android application version", e);
            return UNABLE_TO_DETERMINE_UI_VERSION;
        }
    }

    /**
     * Takes major.minor from a GL version string, e.g. "OpenGL ES 3.2 build 123" gives 3.2; a
     * string not starting with "OpenGL ES " followed by digits, a dot and digits gives 0.0.0.
     */
    public static Version getOpenGLVersion(String openGLString) {
        Pattern glPattern = Pattern.compile("^OpenGL ES (\\d+\\.\\d+).*$");
        Matcher m = glPattern.matcher(openGLString);
        if (m.matches()) {
            return new Version(m.group(1));
        } else {
            return new Version("0.0.0");
        }
    }

    /**
     * Reports offline when there is no connectivity service, no active network, or the active
     * network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Any Throwable from creating or initialising CPUIDOLD is logged and caught, so the method
     * returns an empty string instead of failing; a null name also yields an empty string.
     */
    public static String getCpuModelLegacy() {
        String cpuName = "";
        CPUIDOLD cpuidOld = null;
        try {
            log.info("creating CPUIDOLD, {}", Thread.currentThread().getId());
            cpuidOld = CPUIDOLD.getInstance();
        } catch (Throwable t) {
            log.error("creating CPUIDOLD failed.", t);
        }
        if (cpuidOld != null) {
            try {
                log.info("initializing CPUIDOLD, {}", Thread.currentThread().getId());
                cpuidOld.init();
                String name = cpuidOld.socinfos.m_szName;
                cpuName = name == null ? "" : name;
            } catch (Throwable t) {
                log.error("initializing CPUIDOLD failed.", t);
            }
        }
        return cpuName;
    }

    /**
     * With a result bundle, version is major.minor parsed from the details string (0.0 when that
     * string is missing or does not match) and extensions are taken as stored, possibly null.
     * Without a bundle, version comes from ConfigurationInfo, e.g. "3.2", the details string
     * becomes "OpenGL ES 3.2", extensions stay empty, and if the activity service is missing all
     * three stay empty.
     */
    public static OpenGLDetails buildOpenGLDetails(Context context, @Nullable Bundle openGLResult) {
        String glDetails = "";
        String version = "";
        String extensions = "";
        Pattern glPattern;
        Matcher m;
        if (openGLResult != null) {
            glDetails = openGLResult.getString("com.nornetec.android.OPENGL_DETAILS");
            glPattern = Pattern.compile("^OpenGL ES (\\d+\\.\\d+).*$");
            m = (glDetails != null ? glPattern.matcher(glDetails) : null);
            version = ((m != null && m.matches()) ? m.group(1) : "0.0");
            extensions = openGLResult.getString("com.nornetec.android.OPENGL_EXTENSIONS");
        } else {
            log.warn("Data returned from openGL test is null, we try parsing version from ConfigurationInfo");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null) {
                version = am.getDeviceConfigurationInfo().getGlEsVersion();
                glDetails = "OpenGL ES " + version;
            }
        }
        log.info("OpenGL Driver Version: {}", glDetails);
        log.info("OpenGL Extensions: {}", extensions);
        return new OpenGLDetails(version, glDetails, extensions);
    }

    /**
     * Creating and initialising CPUIDSafe each catch Throwable on their own, so a failure leaves
     * socName and gpuRenderer empty while Build fields, display size and the legacy CPU name still
     * fill the result. Only the first entry of the SoC table is read, and an empty table also
     * leaves both strings empty.
     */
    public static MyDeviceInfo buildMyDeviceInfo(Context context) {
        String socName = "";
        String gpuRenderer = "";
        CPUIDSafe cpuidSafe = null;
        try {
            log.info("creating CPUID, {}", Thread.currentThread().getId());
            cpuidSafe = CPUIDSafe.getInstance();
        } catch (Throwable t) {
            log.error("creating CPUID failed.", t);
        }
        if (cpuidSafe != null) {
            try {
                log.info("initializing CPUID, {}", Thread.currentThread().getId());
                cpuidSafe.init(context);
                if(cpuidSafe.socinfos.m_SocTable.size() > 0) {
                    socName = cpuidSafe.socinfos.m_SocTable.get(0).m_szName;
                    gpuRenderer = cpuidSafe.socinfos.m_SocTable.get(0).m_szGPURenderer;
                }
            } catch (Throwable t) {
                log.error("initializing CPUID failed.", t);
            }
        }
        Dimension displaySize = SystemUtils.getDisplaySize(context);
        return new MyDeviceInfo(Build.BRAND, Build.MODEL, Build.DEVICE, Build.MANUFACTURER, getCpuModelLegacy(), socName, gpuRenderer, Build.VERSION.RELEASE, displaySize);
    }
}
