/*
 * Runs a battery-drain workload as an activity and reports its outcome to the caller through the
 * activity result. onCreate does the setup in order: it routes logging, loads the settings (from
 * the intent or a subclass), sets window flags, prepares the data folder, fails at once if the
 * device is charging, and starts the monitoring service and poller. The first onResume that
 * succeeds listens for battery changes, resumes polling, sends a begin event, starts the subclass
 * workload and flushes monitoring data every minute. Leaving the screen stops monitoring and
 * reports a cancel unless the activity is already finishing, and every failure path ends in
 * failWith, which sends one packed result and finishes.
 */
package com.nornetec.booga.workload;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.SettingsSerializer;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.benchmark.SystemInfoPoller;
import com.nornetec.flamenco.controller.system.IWorkloadEventService;
import com.nornetec.flamenco.controller.system.MonitoringDataService;
import com.nornetec.flamenco.ui.launcher.SettingSerializationStrategy;
import com.nornetec.flamenco.util.MemoryUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.InPlaceRollingLogFile;

public abstract class BaseTotalBatteryWorkloadActivity extends Activity {

	private static final Logger logger = LoggerFactory.getLogger(BaseTotalBatteryWorkloadActivity.class);

    /**
     * Names of the monitoring files created inside the data folder and handed to the monitoring
     * service; they are public so other code can locate the same files.
     */
    public static final String FN_MONITORING_DATA_LAST   = "monitoring_data_last.csv";
    public static final String FN_MONITORING_DATA_BACKUP = "monitoring_data_backup.csv";
    // folder where TotalBattery service stores accessible test logs
    private File dataFolderFile;

	/**
	 * Starts empty and is replaced by readSettings, so every lookup before onCreate finds nothing.
	 */
	private List<ConcreteSetting> settings = new ArrayList<ConcreteSetting>();

    /**
     * Stays null until startMonitoringService, so a failure reported before that point sends no
     * event.
     */
    protected IWorkloadEventService workloadEventService = null;

    // flushes the workload event service to disk
    private ScheduledExecutorService mdFlushingExecutor;

	private String settingsString = "";

	/**
	 * Guards sendResultXmlBack so only the first outcome becomes the activity result; later
	 * cancels or failures are logged and ignored.
	 */
	private boolean resultXmlSent  = false;
	/**
	 * Set only after startRunningWorkload returns normally, so a failed start leaves it false and
	 * the next onResume tries the whole start again.
	 */
	private boolean workloadStarted = false;

	private ResultSerializer resultSerializer;

    private SystemInfoPoller systemInfoPoller;

    //Active test end estimation
    private long tsFirstRecordedBatteryPerc;
    /**
     * -1 marks that no battery reading has been seen yet; any real percentage is zero or more.
     */
    private int firstRecordedBatteryPerc = -1;
    private int lastRecordedBatteryPerc = -1;

	/**
	 * Describes an open workload file either from the assets, where afd is set and start is its
	 * offset inside the packed asset, or from disk, where fis is set and start is 0; length is the
	 * readable byte count from start.
	 */
	public static class WorkloadFileDescriptor {
		AssetFileDescriptor afd = null;
		FileDescriptor fd = null;
		FileInputStream fis = null;
		long start = 0;
		long length = 0;
		public WorkloadFileDescriptor(AssetFileDescriptor afd, FileDescriptor fd, long start, long length, FileInputStream fis) {
			super();
			this.afd = afd;
			this.fd = fd;
			this.start = start;
            this.length = length;
			this.fis = fis;
		}
		public FileDescriptor getFileDescriptor() { return fd; }
		public AssetFileDescriptor getAssetFileDescriptor() { return afd; }
		public FileInputStream getFileInputStream() { return fis; }
		public long getStart() { return start; }
		public long getLength() { return length; }
	}

    /**
     * Estimates the total discharge time from the first reading and the latest drop. Only a lower
     * percentage triggers it; equal or rising values are ignored. Example: a first reading of 80%
     * and 78% reached 1200 s later give -2/1200 %/s, so round(-80 / -0.001667) = 48000 s,
     * formatted as 13 h 20 min 0 s and measured from the first reading.
     */
    private void processNewBatteryLevel(int batteryPenAsPercent) {
        if (firstRecordedBatteryPerc < 0) {
            firstRecordedBatteryPerc = batteryPenAsPercent;
            lastRecordedBatteryPerc = batteryPenAsPercent;
            tsFirstRecordedBatteryPerc = System.currentTimeMillis();
        } else if (batteryPenAsPercent < lastRecordedBatteryPerc) {
            lastRecordedBatteryPerc = batteryPenAsPercent;

            final long now = System.currentTimeMillis();
            final long deltaSeconds = (now - tsFirstRecordedBatteryPerc) / 1000;
            final int deltaBatteryPercentages = batteryPenAsPercent - firstRecordedBatteryPerc;
            final double dischargePerSec = (double)deltaBatteryPercentages / (double)deltaSeconds;

            final long secondsUntilEnd = Math.round(-firstRecordedBatteryPerc / dischargePerSec);
            final long hoursUntilEnd = secondsUntilEnd / 3600;
            final long minutesUntilEnd = (secondsUntilEnd % 3600) / 60;
            final long secondsUntilEndFractionOfMinute = secondsUntilEnd % 60;
            final String prettyTimeEstimate = getString(R.string.flm_formatter_time_with_seconds,
                    hoursUntilEnd, minutesUntilEnd, secondsUntilEndFractionOfMinute);
            onNewDischargeEstimateTime(prettyTimeEstimate);
        }
    }

    /**
     * Hook called on every drop in battery level with the formatted estimate; subclasses override
     * it to show the value, and the default only logs it.
     */
    protected void onNewDischargeEstimateTime(String prettyTimeEstimate) {
        // No-op usually, but log
        logger.debug("Discharging completely in {}", prettyTimeEstimate);
    }

    /**
     * Created lazily on first use; readSettings relies on this because it runs before anything
     * else sets the serializer.
     */
    public ResultSerializer getResultSerializer() {
		if (resultSerializer == null) {
			resultSerializer = new JavaxDomResultXmlSerializerImpl();
		}
		return resultSerializer;
	}

    /**
     * Scheduled every minute once the workload starts; the null check covers a run before the
     * service exists.
     */
    private final Runnable mdFlushingOperation = () -> {
        if (workloadEventService != null) {
            workloadEventService.flushMonitoringData();
        }
    };

    /** Monitoring data flushing thread is a daemon thread. */
    private final ThreadFactory mdFlushingThreadFactory = command -> {
        Thread thread = new Thread(command, "md-flushing-thread");
        thread.setDaemon(true);
        return thread;
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logging goes to the cache dir before anything else runs, and readTemporaryDataFolder
		// later moves it to the data folder.
		InPlaceRollingLogFile.setInPlaceRollingLogFileLocation(getCacheDir());

		boolean success = ((BaseApplication)getApplication()).ensureApplicationInit();
		if (!success) {
			throw new IllegalStateException("Cannot run if not initialized properly");
		}

		logger.info("call to onCreate");
		super.onCreate(savedInstanceState);

        // The order matters: settings must be loaded before startMonitoringService reads the
        // monitor interval, and the data folder must exist before the monitoring files are created
        // in it.
        readSettings();
        setWindowFlags();
		readTemporaryDataFolder();
		// If the device is charging this already calls workloadFailed and finish, yet onCreate
		// still goes on to start monitoring.
		checkInitialBatteryStatus();
        startMonitoringService();
	}

	private void checkInitialBatteryStatus() {
		// Registering a null receiver just returns the sticky battery broadcast, so this reads the
		// current state without subscribing.
		Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			// what to do if this happens? cannot be null unless device is broken
		} else {
			// EXTRA_PLUGGED is 0 on battery and positive for any charger source; -1 is the default
			// when the extra is absent.
			int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if (chargePlug> 0) {
				workloadFailed("Device is connected to charger");
			} else {
				intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			}
		}
	}

	/**
	 * Registered in onResume and unregistered in doCheckOnWorkloadStop; plugging in a charger at
	 * any time fails the run.
	 */
	private BroadcastReceiver batteryChangedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if (chargePlug > 0) {
				workloadFailed("Device is connected to charger");
			} else {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

				// Converts the level to a percentage of the scale, for example level 45 with scale
				// 50 gives 90.
				processNewBatteryLevel((int) (level * 100.0 / scale));
			}
		}
	};

	@Override
	protected void onResume() {
		logger.info("call to onResume");
		super.onResume();
		// Runs the start sequence only once per activity, so returning from a pause does not
		// restart the workload.
		if (!workloadStarted) {
			try {
				registerReceiver(batteryChangedBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                systemInfoPoller.resume();

                // The executor is created before the workload starts, so doCheckOnWorkloadStop can
                // shut it down even if the start throws.
                mdFlushingExecutor = Executors.newSingleThreadScheduledExecutor(mdFlushingThreadFactory);
                try {
					sendBeginWorkloadWorkEvent();
                    startRunningWorkload();
                    workloadStarted = true;
                    // First flush one minute after start, then every minute, on the daemon
                    // flushing thread.
                    mdFlushingExecutor.scheduleAtFixedRate(mdFlushingOperation, 1, 1, TimeUnit.MINUTES);
                } catch (Exception e) {
					logger.error("could not start workload", e);
				}
			} catch (Exception e) {
				logger.error("could not start workload", e);
			}
		}
	}

	/**
	 * Chooses where the stop check runs: false (the default) runs it in onPause, and true moves it
	 * to onDestroy.
	 */
	protected boolean shouldCheckWorkloadCancelledInOnStop() {
		return false;
	}

	@Override
	protected void onPause() {
		logger.info("call to onPause");
		if (!shouldCheckWorkloadCancelledInOnStop()) {
			doCheckOnWorkloadStop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		logger.info("call to onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logger.info("call to onDestroy");
		super.onDestroy();
		if (shouldCheckWorkloadCancelledInOnStop()) {
			doCheckOnWorkloadStop();
		}
	}

	@Override
	public void finish() {
		logger.info("call to finish");
		super.finish();
	}

	/**
	 * Returns without calling super, so touch input never reaches the views, onUserInteraction or
	 * onTouchEvent through the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Tears down in this order: stop flushing, stop battery updates, then stop polling and flush
	 * the last data. If the activity is not already finishing, the stop came from outside, so it
	 * is reported as a user cancel, which sends the result and finishes.
	 */
	private void doCheckOnWorkloadStop() {
        if (mdFlushingExecutor != null) {
            mdFlushingExecutor.shutdown();
        }
        unregisterReceiver(batteryChangedBroadcastReceiver);
        stopMonitoringService();
        if (!isFinishing()) {
			// we should process on cancel only if it is not finishing
			workloadCancelled();
		}
	}

	/**
	 * Requires the folder extra in the launching intent and creates the folder if it is missing.
	 * It throws if the extra is absent, if the path exists as a non-directory, or if mkdirs fails.
	 */
	private void readTemporaryDataFolder() {
		String folderPath = getIntent().getStringExtra("com.nornetec.android.BATTERY_TEST_DATA_TEMPORARY_FOLDER");
		if (folderPath == null) {
			throw new IllegalArgumentException("Missing battery test data folder in intent");
		}

		dataFolderFile = new File(folderPath);
		if (dataFolderFile.exists()) {
			if (!dataFolderFile.isDirectory()) {
				throw new IllegalArgumentException("Battery data folder already exists and is not a directory: " + folderPath);
			}
		} else {
			boolean success = dataFolderFile.mkdirs();
			if (!success) {
				throw new RuntimeException("Cannot create data folder: " + folderPath);
			}
		}

		// all log is now written to data folder
		InPlaceRollingLogFile.setInPlaceRollingLogFileLocation(dataFolderFile);
	}

	/**
	 * A null or empty extra falls back to findSettingsXml, which throws unless a subclass
	 * overrides it. The strategy hook then picks the parser: JSON or the XML serializer.
	 */
	private void readSettings() {
        // take the settings from the intent, otherwise let the subclass find them
        settingsString = getIntent().getStringExtra("com.nornetec.android.SettingsXml");
	    if (StringUtils.isEmptyOrNull(settingsString)) {
	        settingsString = findSettingsXml();
        }
        if (SettingSerializationStrategy.SERIALIZE_TO_JSON.equals(getSettingsSerializationStrategy())) {
            settings = SettingsSerializer.deserializeSettingsFromJson(settingsString);
            logger.info("Serialzed SETTINGS to json: {} \n", settingsString);
        } else {
            settings = getResultSerializer().deserializeSettingsXml(settingsString);
        }
		logger.info("SETTINGS RECEIVED: {} \n -> {}", settingsString, settings);
	}

    /**
     * getWindowFlags must return at least two values; the first is the flags and the second the
     * mask of bits to change.
     */
    private void setWindowFlags() {
        final int[] windowFlags = getWindowFlags();
        getWindow().setFlags(windowFlags[0], windowFlags[1]);

        // from API 27 showing over the lock screen is requested on the activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.setShowWhenLocked(true);
        }
    }

    /**
     * @return pair of ints in a form of {@code [int flags, int mask] }
     */
    protected int[] getWindowFlags() {
        // Flags and mask are the same value, so all five flags are turned on and no other window
        // flag is touched.
        return new int[] {WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        |WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        |WindowManager.LayoutParams.FLAG_FULLSCREEN};
    }

    /** Called in {@link #readSettings()} if the intent carries no settings string.
     *
     * @return XML as a string. */
    protected String findSettingsXml() {
        throw new RuntimeException("Settings XML not found and findSettingsXml is not implemented!" +
                "Did you forget to include the settings XML in Intent extras?");
    }

    /**
     * Returns the live list parsed in onCreate, not a copy.
     */
    public List<ConcreteSetting> getSettings() {
		return settings;
	}

	public String getSettingsString() {
		return settingsString;
	}

    protected SettingSerializationStrategy getSettingsSerializationStrategy() {
        return SettingSerializationStrategy.SERIALIZE_TO_XML;
    }

    /**
     * Called from onResume once a begin event has been sent; an exception thrown here is logged
     * and leaves the workload unstarted.
     */
    public abstract void startRunningWorkload();

	/**
	 * Both names come from settings through getStringSetting, so a missing SET_NAME or
	 * WORKLOAD_NAME setting makes this throw IllegalArgumentException.
	 */
	protected void onEvent(BenchmarkEventType eventType) {
        Event event = new Event(eventType, WorkloadSetTypeUtil.getByName(getStringSetting(SettingType.SET_NAME)),
                WorkloadType.findByName(getStringSetting(SettingType.WORKLOAD_NAME)), -1, -1);
        // A failure found in onCreate before startMonitoringService has no service to record it.
        if (workloadEventService != null) {
            workloadEventService.receiveWorkloadEvent(event);
        }
	}

	public int getIntegerSetting(SettingType settingType) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + settingType);
		} else {
			return setting.getIntValue();
		}
	}

	/**
	 * Linear search that returns the first match, so a duplicate type shadows later entries, and
	 * an absent type returns null. The typed getters below either throw IllegalArgumentException
	 * for null or, in the OrDefault forms, return the given default.
	 */
	protected Setting getSettingByType(SettingType settingType) {
		for (ConcreteSetting s : settings) {
			if (s.getType() == settingType) {
				return s;
			}
		}
		return null;
	}

	public int getIntegerSettingOrDefault(SettingType settingType, int defaultValue) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			return defaultValue;
		} else {
			return setting.getIntValue();
		}
	}

	public float getFloatSetting(SettingType settingType) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + settingType);
		} else {
			return setting.getFloatValue();
		}
	}

	public boolean getBooleanSetting(SettingType settingType) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + settingType);
		} else {
			return setting.getBooleanValue();
		}
	}

	public boolean getBooleanSettingOrDefault(SettingType settingType, boolean defaultValue) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			return defaultValue;
		} else {
			return setting.getBooleanValue();
		}
	}

	public double getDoubleSetting(SettingType settingType) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + settingType);
		} else {
			return setting.getDoubleValue();
		}
	}

	public String getStringSetting(SettingType settingType) {
		Setting setting = getSettingByType(settingType);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + settingType);
		} else {
			return setting.getStringValue();
		}
	}

	/**
	 * The flag is set before serialization, so even if that throws, no later call sends a second
	 * result. A packing failure is only logged, and RESULT_OK is still set with an intent that has
	 * no result extra.
	 */
	protected void sendResultXmlBack(WorkloadResult result) {
		logger.info("call to sendResultXmlBack {}", resultXmlSent ? "xml already sent" : "sending for first times");
		if (!resultXmlSent) {
            resultXmlSent = true;
            Intent data = new Intent();
            logger.info("call to storeWorkloadSetXml");
            String resultXmlString = getResultSerializer().serializeWorkloadResult(result);

            try {
                final byte[] packed = XmlUtil.pack(resultXmlString);
                logger.info("packed xml size: {} bytes", packed.length);
                data.putExtra("com.nornetec.android.WorkloadResultXml", packed);
            } catch (RuntimeException exc) {
                logger.error("failed to deflate result", exc);
            }
			setResult(RESULT_OK, data);
		}
	}

	/**
	 * Default does nothing; subclasses may override it to keep the XML.
	 */
	protected void storeResultXml(String resultXmlString) {
		// optional implementation
	}

	private void sendBeginWorkloadWorkEvent() {
		logger.info("Memory usage, total="+MemoryUtils.getTotalMemoryBytesApp()+", used="+MemoryUtils.getFreeMemoryBytesApp());
		onEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);
	}

	/**
	 * Builds a CANCEL result with value 0 and goes through failWith like any failure.
	 */
	public void workloadCancelled() {
		logger.info("call to workloadCancelled");
        WorkloadResult result = new WorkloadResult(0, Status.CANCEL);
        result.setErrorMessage("User cancelled the benchmark run.");
		failWith(result);
	}

	/**
	 * The end event is sent first, and setResult runs before finish so the caller receives the
	 * result.
	 */
	private void failWith(WorkloadResult result) {
		logger.info("call to failWith {}", result);
		onEvent(BenchmarkEventType.END_WORKLOAD_WORK);
		sendResultXmlBack(result);
		finish();
	}

	public void workloadFailed(String message) {
		logger.info("call to workloadFailed message: {}", message);
		WorkloadResult result = new WorkloadResult(0, Status.ERROR, message);
		failWith(result);
	}

	/**
	 * Back does not navigate; it cancels the run, and the cancel finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		logger.info("call to onLocalBackPressed");
        workloadCancelled();
	}

	/**
	 * This override and those after it only log the callback and then call the platform
	 * implementation, which leaves a lifecycle trace in the rolling log.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logger.info("call to onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		logger.info("call to onPostCreate");
		super.onPostCreate(savedInstanceState);
	}

	@Override protected void onStart() {
		logger.info("call to onStart");
		super.onStart();
	}

	@Override protected void onRestart() {
		logger.info("call to onRestart");
		super.onRestart();
	}

	@Override protected void onPostResume() {
		logger.info("call to onPostResume");
		super.onPostResume();
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		logger.info("call to onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override protected void onUserLeaveHint() {
		logger.info("call to onUserLeaveHint");
		super.onUserLeaveHint();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		logger.info("call to onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override public void onLowMemory() {
		logger.info("call to onLowMemory");
		super.onLowMemory();
	}

	@Override public void onTrimMemory(int level) {
		logger.info("call to onTrimMemory level:{}", level);
		super.onTrimMemory(level);
	}

	@Override public void onAttachFragment(Fragment fragment) {
		logger.info("call to onAttachFragment");
		super.onAttachFragment(fragment);
	}

	/**
	 * Because dispatchTouchEvent does not call super, normal touch dispatch does not reach this
	 * method.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		logger.info("call to onTouchEvent");
		return super.onTouchEvent(event);
	}

	@Override public void onUserInteraction() {
		logger.info("call to onUserInteraction");
		super.onUserInteraction();
	}

	@Override public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		logger.info("call to onWindowAttributesChanged");
		super.onWindowAttributesChanged(params);
	}

	@Override public void onContentChanged() {
		logger.info("call to onContentChanged");
		super.onContentChanged();
	}

	@Override public void onAttachedToWindow() {
		logger.info("call to onAttachedToWindow");
		super.onAttachedToWindow();
	}

	@Override public void onDetachedFromWindow() {
		logger.info("call to onDetachedFromWindow");
		super.onDetachedFromWindow();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        logger.info("call to onWindowFocusChanged focus:{}", hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

	public InputStream getAssetFile(String path) throws IOException {
		// return the input stream for resource file
		String resourceRoot = null;
		try {
			resourceRoot = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT) + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			// no setting present. do nothing
		}

		if (resourceRoot != null) {
			logger.debug("using {} as source for {}", resourceRoot, path);
			if (!resourceRoot.endsWith(File.separator)) {
				resourceRoot += File.separator;
			}
			String filename = resourceRoot + path;
			try {
				return new FileInputStream(new File(new URI(filename)));
			} catch (URISyntaxException e) {
				logger.error("malformed uri {}", filename, e);
				return null;
			}
		} else {
			logger.debug("using assets as source for {}", path);
			return getAssets().open(path);
		}
	}

	/**
	 * Only builds the string and opens nothing. When no resource root is set, it returns the asset
	 * URL form instead of a file path.
	 */
	public String getAssetFilePath(String path) {
		// return the path for resource file
		String resourceRoot = null;
		try {
			resourceRoot = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT) + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			// no setting present. do nothing
		}

		if (resourceRoot != null) {
			logger.debug("using {} as source for {}", resourceRoot, path);
			if (!resourceRoot.endsWith(File.separator)) {
				resourceRoot += File.separator;
			}
			return resourceRoot + path;
		}
		else {
			logger.debug("using assets as source for {}", path);
			return "file:///android_asset/" + path;
		}
	}

	/**
	 * Opens the file and keeps its stream in the result, because closing the stream would
	 * invalidate the descriptor. Closing is left to the caller. An asset is described by its
	 * offset and length inside the packed asset, and a file by 0 and its full length.
	 */
	public WorkloadFileDescriptor getAssetFileDescriptor(String path) throws IOException {
		String resourceRoot = null;
		try {
			resourceRoot = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT) + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			resourceRoot = null;
		}

		if (resourceRoot != null) {
			logger.debug("using {} as source for {}", resourceRoot, path);
			if (!resourceRoot.endsWith(File.separator)) {
				resourceRoot += File.separator;
			}
			String filename = resourceRoot + path;
			try {
                File file = new File(new URI(filename));
				FileInputStream fis = new FileInputStream(file);
				FileDescriptor fd = fis.getFD();
				return new WorkloadFileDescriptor(null, fd, 0, file.length(), fis);
			} catch (URISyntaxException e) {
				logger.error("malformed uri {}", filename, e);
				return null;
			}
		} else {
			logger.debug("using assets as source for {}", path);
			AssetFileDescriptor afd = getAssets().openFd(path);
			return new WorkloadFileDescriptor(afd, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), null);
		}
	}

    /**
     * createNewFile leaves existing files untouched, and any IOException is only printed. The
     * media scanner call indexes the files so they show up outside the app.
     */
    private void startMonitoringService() {
        logger.info("Starting monitoring service");

        File mdLast = new File(dataFolderFile, FN_MONITORING_DATA_LAST);
        File mdBackup = new File(dataFolderFile, FN_MONITORING_DATA_BACKUP);
        File mdRawOutputFile = new File(dataFolderFile, "RawMonitoringDataFlamenco.json");

        try {
            mdLast.createNewFile();
            mdBackup.createNewFile();
            mdRawOutputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaScannerConnection.scanFile(this,
                new String[] { mdLast.getPath(), mdBackup.getPath(), mdRawOutputFile.getPath() }, null, null);

        workloadEventService = new MonitoringDataService(this, mdLast, mdBackup, mdRawOutputFile);
        workloadEventService.configureDataBuffer(1);

        final boolean gatherThermal = Flamenco.productCtrl().isCollectThermalData();
        // The default of 30_000 is used when the settings carry no SYSTEMINFO_MONITOR_INTERVAL
        // entry.
        final int monitorInterval = getIntegerSettingOrDefault(SettingType.SYSTEMINFO_MONITOR_INTERVAL, 30_000);
        systemInfoPoller = new SystemInfoPoller(getBaseContext(), workloadEventService, monitorInterval, gatherThermal);
        // The poller is only created here; onResume resumes it once the workload begins.
        systemInfoPoller.startHardwareBroadcast();
    }

    /**
     * Called only from doCheckOnWorkloadStop. The final flush writes data buffered since the last
     * scheduled flush, because the flushing executor has already been shut down.
     */
    private void stopMonitoringService() {
        logger.info("Stopping monitoring service");

        systemInfoPoller.pause();
        workloadEventService.flushMonitoringData();
    }
}
