package com.nornetec.booga.workload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.InPlaceRollingLogFile;

/**
 * BaseWorkloadActivity is a base class for all Arielle workload activities in Android.
 * The basic task is it makes sure that all workloads
 * - retrieve their connection parameters correctly
 * - show themselves as soon as possible but block all user interaction while in full
 *   screen mode
 * - return results to their caller in correct format
 * 
 */
@TargetApi(14)
public abstract class BaseWorkloadActivity extends Activity {
	private static final Logger logger = LoggerFactory.getLogger(BaseWorkloadActivity.class);
	
	protected SystemInfoPoller systemInfoPoller;  
	protected IWorkloadEventService workloadEventService = null;
	protected long startTimeMs;
	
	private ResultSerializer resultSerializer;
	private List<ConcreteSetting> settings = new ArrayList<ConcreteSetting>();	
	private String settingsString = "";
	private boolean resultXmlSent = false;
	private boolean workloadStarted = false;
	private boolean monitoringServiceRunning;
	private float workloadInternalMaximumProgress = 1.0f;
	
	public ResultSerializer getResultSerializer() {
		if (resultSerializer == null) {
			resultSerializer = new JavaxDomResultXmlSerializerImpl();
		}
		return resultSerializer;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//
		// Initialize logging to app cache dir
		//
		InPlaceRollingLogFile.setInPlaceRollingLogFileLocation(getCacheDir());
		
		// If application initialization fails, the activity can't function
		BaseApplication app = (BaseApplication) getApplication();
		// Initialization has to succeed before anything else runs, because settings parsing and
		// monitoring below depend on application-level state. The activity fails fast instead of
		// running half-configured.
		if (!app.ensureApplicationInit()) {
			throw new IllegalStateException("Cannot run if not initialized properly");
		}
		
		logger.info("call to BaseWorkloadActivity.onCreate");
		
		// Window flags are applied before super.onCreate so the window is already full screen,
		// kept on and shown over the lock screen when it is first created. Index 0 is the flag
		// values and index 1 is the mask, so subclasses can override both together.
		int[] windowFlags = getWindowFlags();
		getWindow().setFlags(windowFlags[0], windowFlags[1]);		
        // setShowWhenLocked is only available from API 27. Older devices rely on the deprecated
        // FLAG_SHOW_WHEN_LOCKED in the flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
              setShowWhenLocked(true);
        }
		super.onCreate(savedInstanceState);
		
		// The flag is cleared on every creation, so a recreated activity can send its own result
		// once.
		resultXmlSent = false;
		
		// This method sets up the SettingsXml contained in EXTRAs
		// to ones that can be queried by the actual Workload-subclasses
		settingsString = getIntent().getStringExtra("com.nornetec.android.SettingsXml");
		
		// try to get settings from findSettingsXml() if not found from intent extras
		if (StringUtils.isEmptyOrNull(settingsString)) {
			// The intent extra takes precedence. If it is missing or empty, findSettingsXml is
			// used, and its default implementation throws, so the activity cannot start without
			// settings.
			settingsString = findSettingsXml();
		}
		
		// The serialization format must match what the caller produced. Parsing JSON as XML, or
		// the reverse, fails here during onCreate.
		if ( SettingSerializationStrategy.SERIALIZE_TO_JSON.equals(getSettingsSerializationStrategy()) ) {
			settings = SettingsSerializer.deserializeSettingsFromJson(settingsString);
			logger.info("Serialzed SETTINGS to json: {} \n", settingsString); 
		} else {
			settings = getResultSerializer().deserializeSettingsXml(settingsString);
		}
		logger.info("SETTINGS RECEIVED: {} \n -> {}", settingsString, settings);
		// Monitoring starts only after settings are parsed, because the folder path, the
		// battery-test check and the poll interval all read settings.
		startMonitoringService();
	}
	
	@SuppressWarnings("deprecation")
	protected int[] getWindowFlags() {
		// Both array entries are identical, so every listed flag is set and no other window flag
		// is touched.
		return new int[] { WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
							WindowManager.LayoutParams.FLAG_FULLSCREEN | 
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , 
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
							WindowManager.LayoutParams.FLAG_FULLSCREEN | 
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON };  
	}
	
	/**
	 * Hook method for providing settings XML when it is not included in the Intent
	 * extras. The default implementation throws a RuntimeException; override it if
	 * settings xml should be available somewhere else.
	 * 
	 * @return String containing settings XML.
	 */
	protected String findSettingsXml() {
		throw new RuntimeException("Settings XML not found and findSettingsXml is not implemented!" + 
					"Did you forget to include the settings XML in Intent extras?");
	}
		
	@Override
	protected void onResume() {
		logger.info("call to BaseWorkloadActivity.onResume");
		super.onResume();
		Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "workload_running");
	    systemInfoPoller.resume();
	    // The workload starts only once per activity instance. The flag is set only after
	    // startRunningWorkload returns, so a failed start is retried on the next resume.
	    if (!workloadStarted) {
	    	try {
	    		// The start time is taken before the begin event. It becomes the start_time
	    		// secondary result item when the result is stored.
	    		startTimeMs = System.currentTimeMillis();
				sendBeginWorkloadWorkEvent();
				startRunningWorkload();
				workloadStarted = true;
			} catch (Exception t) {
				logger.error("could not start workload", t);
			}
	    }
	}
	
	@Override
	protected void onPause() {
		logger.info("call to BaseWorkloadActivity.onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		logger.info("call to BaseWorkloadActivity.onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		logger.info("call to BaseWorkloadActivity.onDestroy");
		// When the activity is destroyed without finishing, onWorkloadDestroy reports a cancel
		// before monitoring data is flushed.
		onWorkloadDestroy();
		// Monitoring is still running only if workloadFinished did not already stop and flush it.
		// This guard keeps the data from being flushed and closed twice.
		if (monitoringServiceRunning) {
			stopMonitoringService();
			flushMonitoringData();
		}
		super.onDestroy();
	}
	
	/**
	 * Called when onDestroy is being called. Default implementation calls workloadCancelled.
	 * Implementations should call super.onWorkloadDestroy() as their last method call.
	 */
	protected void onWorkloadDestroy() {
		// If the activity is already finishing, a result path has run or is running. Only a
		// destroy the activity did not ask for counts as a cancel.
		if (!isFinishing()) {
			workloadCancelled();
		}
	}
	
	@Override
	public void finish() {
		logger.info("call to BaseWorkloadActivity.finish resultXmlSent: {}", resultXmlSent);
		// This guarantees the caller always gets a result. A plain finish with nothing sent
		// reports CANCEL with a score of 0.
		if (!resultXmlSent) {
			sendResultXmlBack(new WorkloadResult(0, Status.CANCEL));
		}
		super.finish();
	}
	
	public List<ConcreteSetting> getSettings() {
		return settings;
	}
	
	public String getSettingsString() {
		return settingsString;
	}
	
	/**
	 * Settings are by default passed to this class with XML {@link SettingSerializationStrategy#SERIALIZE_TO_XML}
	 * but JSON option {@link SettingSerializationStrategy#SERIALIZE_TO_JSON} is also available.<br>
	 * <B>NOTE:</B> JSON support must be also implemented by WorkloadSet first, otherwise unexpected errors will occur
	 * @return connection strategy for settings
	 */
	protected SettingSerializationStrategy getSettingsSerializationStrategy() {
		return SettingSerializationStrategy.SERIALIZE_TO_XML;
	}
	
	protected void onEvent(BenchmarkEventType event) {
		// Both settings must be present, or getStringSetting throws IllegalArgumentException. The
		// two trailing values are always sent as -1.
		Event e = new  Event(
				event, 
				WorkloadSetTypeUtil.getByName(getStringSetting(SettingType.SET_NAME)),
				WorkloadType.findByName(getStringSetting(SettingType.WORKLOAD_NAME)),
				-1, // FIXME: do we transmit this within intent extras?
				-1  // FIXME: do we transmit this within intent extras?
				);
		// workloadEventService is assigned in startMonitoringService, so events can only be sent
		// after onCreate has completed.
		workloadEventService.receiveWorkloadEvent(e);
	}
	
	/**
	 * Return an integer setting. Throws an IllegalArgumentException if
	 * settings does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @return The value of the setting.
	 */
	public int getIntegerSetting(SettingType name) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + name);
		}
		return setting.getIntValue();		
	}
	
	protected Setting getSettingByType(SettingType type) {
		// The first setting of the matching type wins, and later duplicates are ignored. The
		// result is null when nothing matches.
		for (ConcreteSetting concreteSetting : settings) {
			if (concreteSetting.getType() == type) {
				return concreteSetting;
			}
		}
		return null;
	}

	/**
	 * Return an integer setting, or the given default value if the
	 * setting does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @param defaultValue The value to return if the setting is not found.
	 * @return The value of the setting.
	 */
	public int getIntegerSettingOrDefault(SettingType name, int defaultValue) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			return defaultValue;
		}
		return setting.getIntValue();		
	}	

	/**
	 * Return a float setting. Throws an IllegalArgumentException if
	 * settings does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @return The value of the setting.
	 */
	public float getFloatSetting(SettingType name) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + name);
		}
		return setting.getFloatValue();		
	}
	
	/**
	 * Return a boolean setting. Throws an IllegalArgumentException if
	 * settings does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @return The value of the setting.
	 */
	public boolean getBooleanSetting(SettingType name) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + name);
		}
		return setting.getBooleanValue();		
	}
	
	/**
	 * Return a boolean setting, or the given default value if the
	 * setting does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @param defaultValue The value to return if the setting is not found.
	 * @return The value of the setting.
	 */
	public boolean getBooleanSettingOrDefault(SettingType name, boolean defaultValue) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			return defaultValue;
		}
		return setting.getBooleanValue();		
	}	
	
	/**
	 * Return a double setting. Throws an IllegalArgumentException if
	 * settings does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @return The value of the setting.
	 */	
	public double getDoubleSetting(SettingType name) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + name);
		}
		return setting.getDoubleValue();		
	}	
	
	/**
	 * Return a string setting. Throws an IllegalArgumentException if
	 * settings does not exist. 
	 * 
	 * @param name The type of the setting.
	 * @return The value of the setting.
	 */	
	public String getStringSetting(SettingType name) {
		Setting setting = getSettingByType(name);
		if (setting == null) {
			throw new IllegalArgumentException("No such setting " + name);
		}
		return setting.getStringValue();
	}
	
	/**
	 * Stores the result into a result Intent and sets it as the activity result.
	 * Only the first call has an effect; later calls are ignored.
	 */
	protected void sendResultXmlBack(WorkloadResult workloadResult) {
		logger.info("call to BaseWorkloadActivity.sendResultXmlBack {}", resultXmlSent ? "xml already sent" : "sending for first times");
		// Only the first result is kept. Later cancel, error or finish paths cannot overwrite a
		// result already set on the intent.
		if (!resultXmlSent) {
			resultXmlSent = true;			
			Intent intent = new Intent();
			storeWorkloadSetXml(intent, workloadResult);			
			setResult(Activity.RESULT_OK, intent);  			
		}
	}
		
	@SuppressWarnings("deprecation")
	protected void sendBeginWorkloadWorkEvent() {
		// The value logged as "used" comes from getFreeMemoryBytesApp.
		logger.info("Memory usage, total=" + MemoryUtils.getTotalMemoryBytesApp() + ", used=" + MemoryUtils.getFreeMemoryBytesApp());
		onEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);		
	}
	

	/**
	 * Call when all of the workload has finished. The result is built with
	 * buildWorkloadResult, sent back to the caller and the activity is finished.
	 */
	public void workloadFinished() {
		logger.info("call to BaseWorkloadActivity.workloadFinished");
		
		try {
			// The order matters. The end event and the poller pause come first, so sampling stops
			// before the result is built. Monitoring data is finalized and flushed before the
			// result is set and the activity finishes.
			onEvent(BenchmarkEventType.END_WORKLOAD_WORK);			
			// This clears monitoringServiceRunning, so onDestroy will not flush a second time.
			stopMonitoringService();			
			final WorkloadResult workloadResult = buildWorkloadResult();
			onFinalizeMonitoringData();
			flushMonitoringData();
			sendResultXmlBack(workloadResult);
			finish();
		} catch (Throwable t) {
			logger.error("workload failed to build workload result", t);
			WorkloadResult errorResult = new WorkloadResult(0, Status.ERROR);
			errorResult.setErrorMessage("Workload failed to produce result.");
			failWith(errorResult);
		} 
	}
	
	public void workloadCancelled() {
		
		// The end event is sent before the result so that monitoring sees the workload ending even
		// on a cancel.
		onEvent(BenchmarkEventType.END_WORKLOAD_WORK);
		
		logger.info("call to BaseWorkloadActivity.workloadCancelled");
		WorkloadResult result = new WorkloadResult(0, Status.CANCEL);
		result.setErrorMessage("User cancelled the benchmark run.");
		failWith(result);
	}

	private void failWith(WorkloadResult result) {
		logger.info("call to BaseWorkloadActivity.failWith {}", result);
		sendResultXmlBack(result);
		finish();
	}

	/**
	 * Sends an error result with the given message back and finishes the activity.
	 * 
	 * @param message
	 */
	public void workloadFailed(String message) {
		logger.info("call to BaseWorkloadActivity.workloadFailed message: {}", message);
		failWith(new WorkloadResult(0, Status.ERROR, message));
	}

	/**
	 * Adds start and end times to the result, serializes and packs it and
	 * puts it into the given intent.
	 * 
	 * @param intent
	 * @param workloadResult
	 */
	protected void storeWorkloadSetXml(Intent intent, WorkloadResult workloadResult) {		
		logger.info("call to BaseWorkloadActivity.storeWorkloadSetXml");
		long workloadStopTimeMs = System.currentTimeMillis();
		
		// Polling stops before the end time is stamped, and this happens on every result path,
		// including cancel and error.
		systemInfoPoller.pause();
		
		// Times are converted from epoch milliseconds to seconds. For example, 1500 ms becomes 1.5
		// s.
		final double startTimeS = startTimeMs / 1000.0;
		final double endTimeS = workloadStopTimeMs / 1000.0;
		logger.info("workload {} run times {} - {}", getStringSetting(SettingType.WORKLOAD_NAME), startTimeS, endTimeS); 
		workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("start_time", "s", startTimeS));
		workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("end_time", "s", endTimeS));
		
		final String resultXml = getResultSerializer().serializeWorkloadResult(workloadResult);
		
		try {
			byte[] deflatedResultXml = XmlUtil.pack(resultXml);
			logger.info("packed xml size: {} bytes", deflatedResultXml.length);	
			intent.putExtra("com.nornetec.android.WorkloadResultXml", deflatedResultXml);
			onResultAvailable(deflatedResultXml);
			
		} catch (RuntimeException e) {
			logger.error("failed to deflate result", e);
		}
	}
	
	protected void storeResultXml(String resultXml) {
		// Do nothing by default
	}
	
	/**
	 * This is called from onResume until it returns without throwing. It is expected to return
	 * rather than block the UI thread.
	 */
	public abstract void startRunningWorkload();
	
	/**
	 * This is called from workloadFinished. An exception thrown here becomes an ERROR result.
	 */
	public abstract WorkloadResult buildWorkloadResult(); 

	/**
	 * Callback for manual interaction.
	 */
	@Override
	public void onBackPressed() {
		logger.info("call to BaseWorkloadActivity.onLocalBackPressed");
		// Back always counts as a cancel and finishes the activity with a CANCEL result.
		workloadCancelled();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logger.info("call to BaseWorkloadActivity.onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		logger.info("call to BaseWorkloadActivity.onPostCreate");
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		logger.info("call to BaseWorkloadActivity.onStart");
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		logger.info("call to BaseWorkloadActivity.onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onPostResume() {
		logger.info("call to BaseWorkloadActivity.onPostResume");
		super.onPostResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logger.info("call to BaseWorkloadActivity.onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onUserLeaveHint() {
		logger.info("call to BaseWorkloadActivity.onUserLeaveHint");
		super.onUserLeaveHint();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.info("call to BaseWorkloadActivity.onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLowMemory() {
		logger.info("call to BaseWorkloadActivity.onLowMemory");
		super.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		logger.info("call to BaseWorkloadActivity.onTrimMemory level:{}", level);
		super.onTrimMemory(level);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		logger.info("call to BaseWorkloadActivity.onAttachFragment");
		super.onAttachFragment(fragment);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		logger.info("call to BaseWorkloadActivity.onTouchEvent");
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onUserInteraction() {
		logger.info("call to BaseWorkloadActivity.onUserInteraction");
		super.onUserInteraction();
	}
	
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		logger.info("call to BaseWorkloadActivity.onWindowAttributesChanged");
		super.onWindowAttributesChanged(params);
	}
	
	@Override
	public void onContentChanged() {
		logger.info("call to BaseWorkloadActivity.onContentChanged");
		super.onContentChanged();
	}
	
	@Override
	public void onAttachedToWindow() {
		logger.info("call to BaseWorkloadActivity.onAttachedToWindow");
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		logger.info("call to BaseWorkloadActivity.onDetachedFromWindow");
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		logger.info("call to BaseWorkloadActivity.onWindowFocusChanged focus:{}", hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
	
	public long getStartTimeMs() {
		return startTimeMs;
	}
	
	/**
	 * File descriptor with start offset and length, backed either by an
	 * AssetFileDescriptor or by a FileInputStream.
	 */
	public class WorkloadFileDescriptor {
		AssetFileDescriptor afd = null;
		FileDescriptor fd = null;
		FileInputStream fis = null;
		long start = 0;
		long length = 0;
		
		public WorkloadFileDescriptor(AssetFileDescriptor afd, FileDescriptor fd, long start, long length, FileInputStream fis) {
			this.afd = afd;
			this.fd = fd;
			this.start = start;
			this.length = length;
			this.fis = fis;
		}
		
		public FileDescriptor getFileDescriptor() {
			return fd;
		}

		public AssetFileDescriptor getAssetFileDescriptor() {
			return afd;
		}
		
		public FileInputStream getFileInputStream() {
			return fis;
		}
		
		public long getStart() {
			return start;
		}
		
		public long getLength() {
			return length;
		}
	}
	
	/**
	 * Helper method for getting asset file stream. The method will do the magic 
	 * between downloaded content and assets located in the APK without a need 
	 * to change the call within a workload.
	 * 
	 * @param name File name. The slashes and root are not changed under any
	 * cicumstances. 
	 * @return The stream, or null if the downloaded content path is not a valid URI. 
	 * @throws IOException
	 */
	public InputStream getAssetFile(String name) throws IOException {
		// If extra path is defined, assume that workload is downloaded
		String path = null;
		
		try {
			String settingsPath = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT);
			// Downloaded content is used only when both settings exist. If either is missing, the
			// lookup throws, path stays null, and APK assets are used instead.
			path = settingsPath + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			// Don't care if setting isn't defined as it might not be defined
		}
			
		if (path != null) {
			logger.debug("using {} as source for {}", path, name);			
			// The path is used as a URI, so it must be absolute with a file scheme, or new
			// File(uri) throws IllegalArgumentException.
			String urlPath = path.endsWith(File.separator) ? path : path + File.separator;
			urlPath += name;

			try {
				URI uri = new URI(urlPath);
				// The caller owns the returned stream and must close it.
				return new FileInputStream(new File(uri));				
			} catch (URISyntaxException e) {
				logger.error("malformed uri {}", urlPath, e);
				return null;
			}
		} else {
			logger.debug("using assets as source for {}", name);
			return getAssets().open(name);
		}
	}
	
	/**
	 * Helper method for getting asset file name. The method will do the magic 
	 * between downloaded content and assets located in the APK without a need 
	 * to change the call within a workload.
	 * 
	 * @param name File name. The slashes and root are not changed under any
	 * cicumstances.
	 * @return The path of the file in the downloaded content or in the APK assets. 
	 */
	public String getAssetFilePath(String name) {
		// If extra path is defined, assume that workload is downloaded
		String path = null;
		
		try {
			String settingsPath = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT);
			path = settingsPath + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			// Don't care if setting isn't defined as it might not be defined
		}
			
		if (path != null) {
			logger.debug("using {} as source for {}", path, name);			
			String urlPath = path.endsWith(File.separator) ? path : path + File.separator;
			urlPath += name;
			// This returns a raw path string that is not validated as a URI.
			return  urlPath;
		} else {
			logger.debug("using assets as source for {}", name);
			// This is the asset-URL form used by WebView, not a filesystem path.
			return "file:///android_asset/" + name;
		}
	}	
	
	/**
	 * Helper method for getting asset file descriptor. The method will do the magic 
	 * between downloaded content and assets located in the APK without a need 
	 * to change the call within a workload. If you need file descriptor or input stream
	 * this call is best for you.
	 * 
	 * 
	 * @param name File name. The slashes and root are not changed under any
	 * cicumstances.
	 * @return The descriptor, or null if the downloaded content path is not a valid URI. 
	 * @throws IOException
	 */	
	public WorkloadFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		// If extra path is defined, assume that workload is downloaded
		String path = null;
		
		try {
			String settingsPath = getStringSetting(SettingType.WORKLOAD_RESOURCE_ROOT);
			path = settingsPath + "/" + getStringSetting(SettingType.DLC_NAME);
		} catch (IllegalArgumentException e) {
			// Don't care if setting isn't defined as it might not be defined
		}
			
		if (path != null) {
			logger.debug("using {} as source for {}", path, name);			
			String urlPath = path.endsWith(File.separator) ? path : path + File.separator;
			urlPath += name;

			try {
				URI uri = new URI(urlPath);
				File file = new File(uri);
				FileInputStream is = new FileInputStream(file);
				FileDescriptor fd = is.getFD();
				
				// The stream is kept in the descriptor so the fd stays valid. The caller must
				// close it. Start is 0 and length is the whole file.
				return new WorkloadFileDescriptor(null, fd, 0, file.length(), is);				
			} catch (URISyntaxException e) {
				logger.error("malformed uri {}", urlPath, e);
				return null;
			}
		} else {
			logger.debug("using assets as source for {}", name);
			AssetFileDescriptor afd = getAssets().openFd(name);
			// An asset may be a slice of the APK, so readers must honour the start offset and
			// length and not read the fd from its beginning.
			return new WorkloadFileDescriptor(afd, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), null);
		}
				
	}
	
	public void initializeProgressIndicator(final RelativeLayout progressIndicatorLayout, final String workloadName, final int maxProgress) {
		
		// View access must happen on the UI thread. The internal maximum is also set there, so
		// progress computed before this runs still uses 1.0.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewByTag("name", progressIndicatorLayout)).setText(workloadName);
				ProgressBar bar = (ProgressBar) findViewByTag("progress_bar", progressIndicatorLayout);
				workloadInternalMaximumProgress = maxProgress;
				// The bar always spans 0 to 100, because calculateProgress maps progress onto an
				// overall percentage range.
				bar.setMax(100);
			}
		});
	}

	/**
	 * This is a depth-first search that returns the first view, in child order, whose tag equals
	 * the given string, or null if none matches.
	 */
	private View findViewByTag(String tag, View root) {
		if (tag.equals(root.getTag())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = findViewByTag(tag, viewGroup.getChildAt(i));
				if (childView != null) {
					return childView;
				}
			}
		}
		return null;
	}
	
	public void updateProgressIndicator(final RelativeLayout progressIndicatorLayout, final String message, final int progress) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
								
				TextView tv = (TextView) findViewByTag("second_line", progressIndicatorLayout);
				
				if (message != null) {
					tv.setText(message);	
				}
				
				((ProgressBar) findViewByTag("progress_bar", progressIndicatorLayout)).setProgress(calculateProgress(progress));
				((TextView) findViewByTag("progress_text", progressIndicatorLayout)).setText(calculateProgress(progress) + "%");
			}
		});
	}

	private int calculateProgress(int progress) {
		// Both settings are required, or this throws. It runs inside the UI runnable.
		float absoluteProgressMin = getIntegerSetting(SettingType.WORKLOAD_PROGRESS_START);
		float absoluteProgressMax = getIntegerSetting(SettingType.WORKLOAD_PROGRESS_END);
		float diff = absoluteProgressMax - absoluteProgressMin;
		// For example, with start 20, end 60, a maximum of 200 and progress 50, normalized
		// progress is 0.25 and the result is round(20 + 40 × 0.25) = 30.
		float normalizedProgress = (float) progress / workloadInternalMaximumProgress;		
		final int calculatedProgress;
		// An empty or inverted range pins the result to the start value.
		if (diff <= 0) {
			calculatedProgress = Math.round(absoluteProgressMin);
		} else {
			calculatedProgress = Math.round(absoluteProgressMin + (diff * normalizedProgress));
		}
		logger.info("workload progress {}% (overall: {}-{}% workload:{}-{} normalized: {})", calculatedProgress, absoluteProgressMin, absoluteProgressMax, progress, workloadInternalMaximumProgress, normalizedProgress);
		return calculatedProgress;	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false while locked drops every touch event before it reaches any view.
		if (lockTouchInteraction()) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Method for initializing the input event lock state. If the overriding method returns true,
	 * all input event is not dispatched and returned as handled. The main purpose of this is to prohibit
	 * user interaction in fullscreen activity mode.
	 * <br><b>NOTE: If set to false, you should carefully consider
	 * the implications of input events</b>
	 * 
	 * @return true if user interaction is prohibited, false otherwise
	 */
	protected boolean lockTouchInteraction() {
		return true;
	}

	protected void onFinalizeMonitoringData() {}

	protected void onResultAvailable(byte[] resultXml) {
	}
	
	protected boolean shouldCheckWorkloadCancelledInOnStop() {
		return false;
	}
	
	private boolean isBatteryTest() {		
		Setting batteryTestRelative = getSettingByType(SettingType.BATTERY_TEST_RELATIVE_LEVEL);
		Setting batteryTestStartLevel = getSettingByType(SettingType.BATTERY_TEST_START_LEVEL);
		return batteryTestRelative != null || batteryTestStartLevel != null; 
	}

	private void startMonitoringService() {
		
		logger.info("Starting monitoring service");
		
		// Both folders are created up front, because the monitoring files are opened inside them.
		new File(getMonitoringDataFolderPath()).mkdirs();
		File rawMonitoringDataFolder = new File(getRawMonitoringDataFolderPath());
		rawMonitoringDataFolder.mkdirs();
		File monitoringDataFile = new File(getMonitoringDataFileName());
		// Using nanoTime in the file name gives each run a distinct file in the same folder.
		File rawMonitoringDataFile = new File(rawMonitoringDataFolder, System.nanoTime() + ".json");
		logger.info("Using file " + rawMonitoringDataFile + " to save raw monitoring data");
		workloadEventService = new MonitoringDataService(BaseWorkloadActivity.this, monitoringDataFile, null, rawMonitoringDataFile);
		workloadEventService.configureDataBuffer(1);
		
		boolean collectThermalData = Flamenco.productCtrl().isCollectThermalData();
		
		// Battery tests poll every 30 s instead of every 1 s unless an interval setting overrides
		// the default.
		int defaultInterval = isBatteryTest() ? SystemInfoPoller.POLLING_DELAY_BATTERY : SystemInfoPoller.POLLING_DELAY_DEFAULT;
		int pollInterval = getIntegerSettingOrDefault(SettingType.SYSTEMINFO_MONITOR_INTERVAL, defaultInterval);
		
		systemInfoPoller = new SystemInfoPoller(getBaseContext(),workloadEventService, pollInterval, collectThermalData);
		systemInfoPoller.startHardwareBroadcast();
		monitoringServiceRunning = true;
		
	}
	
	private void stopMonitoringService() {
		
		logger.info("Stopping monitoring service");
		// The poller is only paused here. The event service stays open until flushMonitoringData
		// closes it.
		systemInfoPoller.pause();
		monitoringServiceRunning = false;
	}

	private void flushMonitoringData() {
		// The service is closed after flushing, so it must not receive events afterwards.
		workloadEventService.flushMonitoringData();
		workloadEventService.close();
	}
	
    private String getMonitoringDataFileName() {
    	
    	String fileName = getMonitoringDataFolderPath() + File.separator +  System.nanoTime()+ ".csv"; 
    	logger.info("Using file " + fileName + " to save monitoring data");
    	return fileName;
    }
    
    private String getRawMonitoringDataFolderPath() {
    	// The default folder path already ends with a separator, so this can produce a doubled
    	// separator in the path.
    	return getMonitoringDataFolderPath() + File.separator + "RawMonitoringData/";
    }

	private String getMonitoringDataFolderPath() {
		for (ConcreteSetting concreteSetting : settings) {
			if (concreteSetting.getType() == SettingType.MONITORING_DATA_FOLDER) { 		
				return concreteSetting.getStringValue();
			}
		}
		// Without the folder setting, the app's private files directory is used.
		return getFilesDir().getPath() + File.separator;    	
	}
}
