/*
 * Runs a benchmark launcher screen as an ordered list of LauncherTask entries. The first task that
 * is not completed is started through an RxJava chain chosen by its type: an init countdown, a
 * test, or a result collection. onTaskFinished marks that task and starts the next one. A test
 * task builds the run state and a BmRunFsmDriver over a ChainedFsm, and it must feed FSM events on
 * the main thread. The Android FSM starts workloads through the state listener, and
 * onWorkloadResult feeds their results back. Each collection adds one entry to the parallel
 * resultIds and errors lists, which onAllTestsFinished reports at the end; run progress is saved
 * to and restored from a Bundle.
 */
package com.nornetec.flamenco.ui.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;

import com.nornetec.arielle.bmrun.AbstractBmRunFsm;
import com.nornetec.arielle.bmrun.BatteryTestHelper;
import com.nornetec.arielle.bmrun.BmRunFsm;
import com.nornetec.arielle.bmrun.BmRunFsmConstants;
import com.nornetec.arielle.bmrun.BmRunFsmDriver;
import com.nornetec.arielle.bmrun.BmRunFsmEvent;
import com.nornetec.arielle.bmrun.BmRunFsmEventType;
import com.nornetec.arielle.bmrun.ChainedFsm;
import com.nornetec.arielle.bmrun.FsmConfigUtil;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.InfoItemImpl;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.util.BenchmarkRunUtil;
import com.nornetec.arielle.util.MonitoringDataUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.chops.clientmodel.ChopsState;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.benchmark.AbstractBmRunFsmEventFactory;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.controller.benchmark.BmRunStateController;
import com.nornetec.flamenco.controller.benchmark.BmRunStateHelper;
import com.nornetec.flamenco.controller.benchmark.FsmEventProcessor;
import com.nornetec.flamenco.controller.benchmark.Poller;
import com.nornetec.flamenco.controller.benchmark.SystemInfoPoller;
import com.nornetec.flamenco.controller.benchmark.Watchdog;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.controller.system.IWorkloadEventService;
import com.nornetec.flamenco.controller.system.MonitoringDataService;
import com.nornetec.flamenco.controller.system.RawMonitoringDataManager;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.BasePresenter;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.files.FolderUtil;
import com.google.common.collect.ImmutableSet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Class that will manage the whole run lifecycle, from parameters and/or
 * state init to finalization and outcome screen.
 */

class BenchmarkLauncherPresenter extends BasePresenter implements FsmEventProcessor {

	private static final Logger logger = LoggerFactory.getLogger(BenchmarkLauncherPresenter.class);
	/**
	 * The FSM states that wait on a timer. SchedulePollingTimersFsm schedules a poll on every
	 * event handled in one of these states, and WaitStateDefaultActionFsm cancels the pending poll
	 * on any event other than the timer itself. INSTALL_DLC is the only state that uses the slow
	 * timer.
	 */
	private static final ImmutableSet<BmRunExecutionFsmState> POLLING_TIMER_STATES = ImmutableSet.of(
			BmRunExecutionFsmState.WAIT_PREVIOUS_WORKLOAD_CLEANUP,
			BmRunExecutionFsmState.WAIT_SERVICES_AFTER_WORKLOAD,
			BmRunExecutionFsmState.WAIT_BENCHMARK_PRECONDITIONS,
			BmRunExecutionFsmState.INSTALL_DLC,
			BmRunExecutionFsmState.WAIT_NOT_ENOUGH_BATTERY,
			BmRunExecutionFsmState.WAIT_BATTERY_CHARGING,
			BmRunExecutionFsmState.WAIT_PROGRESS_SCREEN);
	/**
	 * Used as the estimated total time whenever any remaining task has no expected duration, so
	 * the listener gets -1 rather than a partial sum.
	 */
	private static final long ID_FAILED_RUN = -1L;

	private LauncherStateListener stateListener;
	/**
	 * Tasks in run order. A task counts as next when it is the first one not completed, so tasks
	 * are expected to complete front to back.
	 */
	private ArrayList<LauncherTask> launcherTasks;
	/**
	 * Parallel to resultIds: each collected test adds one entry to each list, with null here
	 * meaning no error.
	 */
	private ArrayList<BmRunError> errors;
	private ArrayList<Long> resultIds;
	private LauncherTaskAdapter adapter;
	/**
	 * The run state of the test in progress. It is null between tests because
	 * clearBenchmarkRunState drops it after each collection.
	 */
	private BenchmarkRunState currentBenchmarkRunState;
	private AbstractBmRunFsmEventFactory fsmEventfactory;
	/**
	 * Volatile because it is read from the FsmEventFactory and from doFinalize, which runs on an
	 * Rx computation thread, as well as from the main thread.
	 */
	private volatile IWorkloadEventService workloadEventService;
	private volatile SystemInfoPoller systemInfoPoller;
	private String[] testAndPresetTypes;
	private BatteryTestHelper batteryTestHelper;
	private BmRunFsmDriver fsmDriver;
	private Watchdog watchdog;
	private Poller poller;
	/**
	 * Reused when restored from saved state, otherwise generated in initBenchmarkRunState. It is
	 * deleted in doFinalize unless global debug is on.
	 */
	private String monitoringDataFolder;
	/**
	 * A random UUID per run, used as the key under which all result ids of this run are linked.
	 */
	private String runIdentifier;
	/**
	 * Set by prepareForNextTask. Both stateFinalizeBenchmarkResult and findIndexOfLinkedTask rely
	 * on it pointing at the task in progress.
	 */
	private LauncherTask currentTask;
	/**
	 * onResume checks this to avoid starting a second chain for a task whose chain is still
	 * active.
	 */
	private Disposable currentTaskSubscription;
	/**
	 * Set once a run ends with a user-interference error. It is only exposed through
	 * isSkipAllNextBenchmarks.
	 */
	private final AtomicBoolean skipAllNextBenchmarks = new AtomicBoolean(false);

	private final String TASK_INITIALIZE_ID;
	/**
	 * Prefix for collect task ids: the collect task for test constant X gets the id prefix + X.
	 */
	private final String TASK_COLLECT_RESULTS_ID;
	/**
	 * Taken from saved state when present, otherwise from the intent parameter combined with the
	 * license option.
	 */
	private final boolean INSTALL_AUTOMATION_DLC;


	/**
	 * The task id strings must be read before initFromIntentAndState, because building collect
	 * tasks uses TASK_COLLECT_RESULTS_ID. The adapter is created afterwards because a restore
	 * replaces the launcherTasks list, and the adapter must wrap the final list. Only a first
	 * instance starts its task here; otherwise onResume does it.
	 */
	BenchmarkLauncherPresenter(Context context, Intent intent, Bundle savedInstanceState, LauncherStateListener stateListener,
							   boolean isFirstInstance) {
		super(context);
		launcherTasks = new ArrayList<>();
		errors = new ArrayList<>();
		resultIds = new ArrayList<>();
		this.stateListener = stateListener;

		TASK_INITIALIZE_ID = context.getString(R.string.flm_common_task_initialize_id);
		TASK_COLLECT_RESULTS_ID = context.getString(R.string.flm_common_task_collect_results_id);
		initFromIntentAndState(context, intent, savedInstanceState);
		INSTALL_AUTOMATION_DLC = checkInstallTestDataParameter(intent, savedInstanceState);
		adapter = new LauncherTaskAdapter(launcherTasks);
		if (isFirstInstance) {
			prepareForNextTask();
		}
	}

	/**
	 * The keys written here are read back by initFromIntentAndState. Between tests the run state
	 * and the monitoring folder are null, so those two keys are absent and the next creation
	 * starts a fresh run from the intent.
	 */
	public void onSaveInstanceState(Bundle outState) {
		logger.debug("onSaveInstanceState");
		if (runIdentifier != null) {
			outState.putString("com.nornetec.android.BENCHMARK_RUN_IDENTIFIER", runIdentifier);
		}
		if (launcherTasks != null) {
			outState.putParcelableArrayList("com.nornetec.android.BENCHMARK_LAUNCHER_TASKS", launcherTasks);
		}
		if (currentBenchmarkRunState != null) {
			// The run state is serialized to XML and packed into bytes. If that fails, the error
			// is logged and the key is left out, which again makes a later restore fall back to a
			// fresh init.
			try {
				outState.putByteArray("com.nornetec.android.BENCHMARK_SAVED_BMRUN",
						XmlUtil.pack(Flamenco.bmRunStateCtrl().getXmlResultSerializer().serializeDocument(currentBenchmarkRunState)));
			}
			catch (Exception e) {
				e.printStackTrace();
				BaseApplication.get().logError(e);
			}
		}
		if (monitoringDataFolder != null) {
			outState.putString("com.nornetec.android.MONITORING_DATA_FOLDER", monitoringDataFolder);
		}
		outState.putSerializable("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES", testAndPresetTypes);
		outState.putSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS", resultIds);
		outState.putSerializable("com.nornetec.android.BENCHMARK_RUN_ERRORS", errors);
		outState.putBoolean("com.nornetec.android.InstallDLC", INSTALL_AUTOMATION_DLC);
	}

	/**
	 * Timers and monitoring services are stopped while paused. WaitStateDefaultActionFsm starts
	 * the services again when a resume event reaches a polling state.
	 */
	public void onPause() {
		super.onPause();
		if (watchdog != null) {
			watchdog.cancelWatchdog();
		}
		if (poller != null) {
			poller.cancelPoller();
		}
		stopServices();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// A task that is still running, such as a collect that the workload's result started just
		// before this resume, is not started a second time.
		if (currentTaskSubscription == null || currentTaskSubscription.isDisposed()) {
			prepareForNextTask();
		}
	}

	/**
	 * A restore happens only when all four required keys are present; a partial bundle is logged
	 * and ignored. A fresh init creates a new run id and picks the first available source: a
	 * test-type name array, then a run-state file path, then the context acting as a
	 * StandaloneLauncherDataProvider. If none is available, it throws.
	 */
	@SuppressLint("defaultLocale")
	private void initFromIntentAndState(Context context, Intent intent, Bundle savedInstanceState) {
		boolean alreadyInited = false;
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("com.nornetec.android.BENCHMARK_RUN_IDENTIFIER") &&
					savedInstanceState.containsKey("com.nornetec.android.BENCHMARK_LAUNCHER_TASKS") &&
					savedInstanceState.containsKey("com.nornetec.android.BENCHMARK_SAVED_BMRUN") &&
					savedInstanceState.containsKey("com.nornetec.android.MONITORING_DATA_FOLDER")) {
				logger.info("Restoring instance state");
				runIdentifier = savedInstanceState.getString("com.nornetec.android.BENCHMARK_RUN_IDENTIFIER");
				byte[] xmlBytes = savedInstanceState.getByteArray("com.nornetec.android.BENCHMARK_SAVED_BMRUN");
				currentBenchmarkRunState =
						Flamenco.bmRunStateCtrl().getXmlResultSerializer().deserializeDocument(XmlUtil.byteArrayToDocument(XmlUtil.unpack(xmlBytes)));
				launcherTasks = savedInstanceState.getParcelableArrayList("com.nornetec.android.BENCHMARK_LAUNCHER_TASKS");
				monitoringDataFolder = savedInstanceState.getString("com.nornetec.android.MONITORING_DATA_FOLDER");
				testAndPresetTypes = (String[]) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES");
				resultIds = (ArrayList) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS");
				errors = (ArrayList) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARK_RUN_ERRORS");
				// The poller, watchdog, event factory and FSM driver are not saved, so they are
				// rebuilt around the restored run state.
				initBenchmarkRunState();
				alreadyInited = true;
			}
			else {
				alreadyInited = false;
				logger.error("Cannot restore full state, missing data");
			}
		}
		if (!alreadyInited) {

			runIdentifier = UUID.randomUUID().toString();

			if (intent.getExtras() != null) {
				logger.debug("intent extras:");
				// Each extra is logged, with array values expanded through Arrays.toString; null
				// values are skipped.
				for (String key : intent.getExtras().keySet()) {
					Object value = intent.getExtras().get(key);
					if (value != null) {
						if (value instanceof Object[]) {
							Object[] arrayValue = (Object[]) value;
							logger.debug("key: " + key + ", value: " + Arrays.toString(arrayValue));
						}
						else {
							logger.debug("key: " + key + ", value: " + value.toString());
						}
					}
				}
			}

			testAndPresetTypes = intent.getStringArrayExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES");
			String filePath = intent.getStringExtra("com.nornetec.android.BenchmarkFilePath");
			if (testAndPresetTypes != null) {
				initFromTestAndPresetTypeNames(context, testAndPresetTypes);
			}
			else if (filePath != null) {
				initFromBmRunFilePath(context, filePath);
			}
			else {
				if (context instanceof StandaloneLauncherDataProvider) {
					initFromDataProvider(context, intent, (StandaloneLauncherDataProvider) context);
				}
				else {
					throw new RuntimeException("Could not init, benchmark data is missing");
				}
			}
		}
	}

	/**
	 * Builds a default single-test run state from the product settings. The test and preset come
	 * from the intent, falling back to the provider's defaults, and the version falls back to the
	 * product version.
	 */
	private void initFromDataProvider(Context context, Intent intent, StandaloneLauncherDataProvider dataProvider) {
		Version productVersion = Flamenco.productCtrl().getProductVersion();
		Product product = Flamenco.productCtrl().getProduct();
		String workloadDataFolder = Flamenco.productCtrl().getWorkloadDataDirectory();
		TestAndPresetType testAndPresetType =
				BmRunStateHelper.readTestAndPresetTypeFromIntent(intent, dataProvider.getDefaultBenchmarkTestFamily(),
						dataProvider.getDefaultPreset());
		Version intentVersion = BmRunStateHelper.readVersionFromIntent(intent, productVersion);
		BenchmarkRunState state =
				BmRunStateHelper.buildDefaultSingleTestRunState(product, productVersion, testAndPresetType, intentVersion, workloadDataFolder);
		addSingleTaskFromBmRunState(context, state);
		currentBenchmarkRunState = state;
		initBenchmarkRunState();
	}

	/**
	 * Tries to read and parse the file up to five times, sleeping 500 ms after each failure. For
	 * example, three failures followed by a success wait about 1.5 s in total. An interrupted
	 * sleep is logged and the loop goes on; a file that never parses throws after the fifth try.
	 */
	private void initFromBmRunFilePath(Context context, String filePath) {
		BenchmarkRunState state = null;
		for (int i = 1; state == null && i <= 5; i++) {
			try {
				Document doc = XmlUtil.stringToDocument(Flamenco.files().absolute(filePath).readString());
				logger.info("Parsing benchmark xml before quirks: {}", XmlUtil.documentToString(doc));
				state = Flamenco.bmRunStateCtrl().getXmlResultSerializer().deserializeDocumentInvalid(doc);
			}
			catch (Exception e) {
				logger.info("Could not read xml from file path, try #{}", i);
				logger.error("Error during read", e);
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e1) {
					logger.error("waiting to read benchmark xml again", e1);
				}
			}
		}
		if (state != null) {
			// The execution state is reset to the initial FSM state, so the run starts from the
			// beginning whatever state the file carried.
			state.setBmRunExecutionState(BmRunExecutionState.INITIAL_FSM_STATE);
			BmRunStateHelper.complementBmRunState(state);
			addSingleTaskFromBmRunState(context, state);
			currentBenchmarkRunState = state;
			initBenchmarkRunState();
		}
		else {
			throw new RuntimeException("Unable to read benchmark run state from path: " + filePath);
		}
	}

	/**
	 * Only the first test info item is used. It becomes a test task and a collect task linked to
	 * each other in both directions, and testAndPresetTypes is replaced with that single constant.
	 * A state with no items throws before any task is added.
	 */
	private void addSingleTaskFromBmRunState(Context context, BenchmarkRunState state) {
		if(state.getBenchmarkTestInfoItems().isEmpty()) {
			throw new IllegalArgumentException("BenchmarkRunState has no test info items");
		}
		if(state.getBenchmarkTestInfoItems().size() > 1) {
			logger.warn("BenchmarkRunState has {} info items, only the first is considered", state.getBenchmarkTestInfoItems().size());
		}
		BenchmarkTestInfoItem testInfo = state.getBenchmarkTestInfoItems().get(0);
		TestAndPresetType testAndPresetType = testInfo.getTestAndPresetType();
		String testJavaConstant = testAndPresetType.getJavaConstantName();

		LauncherTask testTask = new LauncherTask(testJavaConstant,
				Flamenco.resProvider().getTestName(testAndPresetType),
				Flamenco.resProvider().getTestWithAPIName(testAndPresetType),
				Flamenco.resProvider().getTestName(testAndPresetType),
				LauncherTask.TaskType.TYPE_TEST);
		addTestTaskDuration(testTask, testAndPresetType);

		String collectResTitle = context.getString(R.string.flm_bmrun_common_task_collect_results_name);
		LauncherTask collectResultsTask = new LauncherTask(TASK_COLLECT_RESULTS_ID + testJavaConstant,
				collectResTitle, "", collectResTitle, LauncherTask.TaskType.TYPE_COLLECT_RESULTS);
		// The collect task is given a fixed 200 ms estimate.
		collectResultsTask.setExpectedTaskDurationMs(200L);

		testAndPresetTypes = new String[]{testJavaConstant};


		testTask.getLinkedTasksIds().add(collectResultsTask.getTaskId());
		collectResultsTask.getLinkedTasksIds().add(testTask.getTaskId());
		launcherTasks.add(testTask);
		launcherTasks.add(collectResultsTask);
	}

	/**
	 * Adds a test task followed by its collect task for each name. For example, [A, B] becomes A,
	 * prefix+A, B, prefix+B. No run state is built here; getBenchmarkTaskInitObservable builds it
	 * when each test task starts.
	 */
	private void initFromTestAndPresetTypeNames(Context context, String[] testAndPresetTypeNames) {

		for (int i = 0; i < testAndPresetTypeNames.length; i++) {
			String testJavaConstant = testAndPresetTypeNames[i];

			LauncherTask testTask = new LauncherTask(testJavaConstant,
					Flamenco.resProvider().getTestName(testJavaConstant),
					Flamenco.resProvider().getTestWithAPIName(testJavaConstant),
					Flamenco.resProvider().getTestName(testJavaConstant),
					LauncherTask.TaskType.TYPE_TEST);
			addTestTaskDuration(testTask, TestDb.findTestByJavaConstantName(testJavaConstant));

			String collectResTitle = context.getString(R.string.flm_bmrun_common_task_collect_results_name);
			LauncherTask collectResultsTask = new LauncherTask(TASK_COLLECT_RESULTS_ID + testJavaConstant,
					collectResTitle, "", collectResTitle, LauncherTask.TaskType.TYPE_COLLECT_RESULTS);
			collectResultsTask.setExpectedTaskDurationMs(200L);

			testTask.getLinkedTasksIds().add(collectResultsTask.getTaskId());
			collectResultsTask.getLinkedTasksIds().add(testTask.getTaskId());
			launcherTasks.add(testTask);
			launcherTasks.add(collectResultsTask);

		}
	}

	private boolean isRunningTestTask() {
		return getNextTask().getTaskType() == LauncherTask.TaskType.TYPE_TEST;
	}

	/**
	 * The expected duration is the DLC test duration plus 1500 ms, so 60000 becomes 61500. A DLC
	 * entry without a duration sets null, which turns the total estimate into -1. When no DLC
	 * entry exists, the duration is left as the task had it.
	 */
	private void addTestTaskDuration(LauncherTask testTask, TestAndPresetType type) {
		DlcProvidedBenchmarkTest loadedData =
				Flamenco.productCtrl().getDlcProvidedBenchmarkTest(type);
		if (loadedData != null) {
			testTask.setExpectedTaskDurationMs(loadedData.getTestDuration() != null ? loadedData.getTestDuration() + 1500L : null);
		}
		else {
			logger.warn("Cannot find dlc data for test: " + type.getJavaConstantName());
		}
	}

	public LauncherTaskAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Starts the first task that is not completed. The queued task is simply the next list entry,
	 * or null at the end. The estimate adds up the durations from this task onward: for example, a
	 * test at 61500 and a collect at 200 give 61700, but one null duration gives -1.
	 */
	private void prepareForNextTask() {
		int nextTaskIndex = getNextTaskIndex();
		final LauncherTask nextTask = getNextTask();
		final LauncherTask.TaskType taskType = nextTask.getTaskType();
		logger.debug("preparing for next task: {}", nextTask.getTaskId());
		final LauncherTask queuedTask = nextTaskIndex < launcherTasks.size() - 1 ? launcherTasks.get(nextTaskIndex + 1) : null;
		currentTask = nextTask;
		final int idx = nextTaskIndex;

		long estimatedTotalTime = 0l;
		for (int i = nextTaskIndex; i < launcherTasks.size(); i++) {
			Long taskDuration = launcherTasks.get(i).getExpectedTaskDurationMs();
			if (taskDuration == null) {
				estimatedTotalTime = ID_FAILED_RUN;
				break;
			}
			estimatedTotalTime += taskDuration;
		}

		stateListener.onTaskUpdateEvent(currentTask, queuedTask, estimatedTotalTime);

		switch (taskType) {
			case TYPE_INIT:
				// Emits 300 ticks paced 25 ms apart, about 7.5 s, and shows progress on the main
				// thread. toList then waits for the last tick, a 500 ms delay follows, and only
				// then is the init task finished.
				currentTaskSubscription = getInitObservable()
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext(progress -> {
							if (progress != null) {
								notifyProgress(nextTask, idx, progress);
							}
						})
						.toList()
						.delay(500, TimeUnit.MILLISECONDS, Schedulers.computation())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.doOnSubscribe((disposable) -> stateListener.onStartedInitializing())
						.subscribe((result) -> {
							logger.debug("global init end");
							onTaskFinished(nextTask, false);
							stateListener.onFinishedInitializing();
						}, (error) -> {
							logger.error("Error during init", error);
						});
				break;
			case TYPE_TEST:
				// The run state is built on an io thread when needed. On completion the resume
				// event is sent; observeOn puts that call on the main thread, which
				// processFsmEvent requires.
				currentTaskSubscription = getBenchmarkTaskInitObservable(nextTask)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.doOnSubscribe((disposable) -> stateListener.onPrepareForNextTest(nextTask.getTaskId()))
						.subscribe((result) -> {
							logger.debug("{} init end", nextTask.getTaskId());
						}, (error) -> {
							logger.error("Error during init of " + nextTask.getTaskId(), error);
						}, () -> {
							logger.debug("Starting benchmarks for task: {}", nextTask.getTaskId());
							processFsmEvent(BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME);
						});
				break;
			case TYPE_COLLECT_RESULTS:
				// A failure pads resultIds with a 0 id only when it has no more entries than
				// errors, then adds GENERIC_ERROR, so a failure before anything was recorded still
				// yields one pair. Both the failure and success paths clear the run state and
				// finish the task, so the run moves on.
				currentTaskSubscription = getCollectResultsObservable()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.doOnSubscribe((disposable) -> stateListener.onStartedCollectingResults(nextTask.getTaskId()))
						.subscribe((result) -> {
							logger.debug("{} collect results end", nextTask.getTaskId());
						}, (error) -> {
							logger.error("Error during collect results of " + nextTask.getTaskId(), error);
							if (resultIds.size() <= errors.size()) {
								resultIds.add(0l);
							}
							errors.add(BmRunError.GENERIC_ERROR);
							clearBenchmarkRunState();
							onTaskFinished(nextTask, false);
							stateListener.onFinishedCollectingResults(nextTask.getTaskId());
						}, () -> {
							clearBenchmarkRunState();
							onTaskFinished(nextTask, false);
							stateListener.onFinishedCollectingResults(nextTask.getTaskId());
						});
				break;
			default:
		}

		addSubscription(currentTaskSubscription);
	}

	/**
	 * Only the name-list path reaches this without a run state. Here the run state is built from
	 * TestDb, using the task id as the test's Java constant name.
	 */
	private Observable<Object> getBenchmarkTaskInitObservable(final LauncherTask nextTask) {
		return Observable.just(nextTask)
				.map(t -> {
					if (currentBenchmarkRunState == null) {
						logger.debug("missing run state, initialiazing (UI use case)");
						// build state from single test info item
						currentBenchmarkRunState = BmRunStateHelper.buildBenchmarkRunState(TestDb.findTestByJavaConstantName(t.getTaskId()));
						initBenchmarkRunState();
					}
					else {
						logger.debug("We already have run state, no need for init (Automation/Standalone use case)");
					}
					return true;
				});
	}

	/**
	 * Requires a run state. The battery helper must exist before buildConfiguredFsm, which checks
	 * it. A license refusal is recorded as a run error in the state rather than thrown.
	 */
	private void initBenchmarkRunState() {
		logger.debug("init benchmark run state");
		if (currentBenchmarkRunState == null) {
			throw new IllegalStateException("cannot init benchmark run state if null");
		}
		if (monitoringDataFolder == null) {
			monitoringDataFolder = generateMonitoringDataFolder();
		}
		poller = new Poller(this, Flamenco.productCtrl().getPollingDelay());
		watchdog = new Watchdog(this);
		fsmEventfactory = new FsmEventFactory();
		ResultType begin = Flamenco.productCtrl().getBatteryTestBeginType();
		ResultType end = Flamenco.productCtrl().getBatteryTestEndType();
		batteryTestHelper = new BatteryTestHelper(currentBenchmarkRunState, isBatteryTest(), begin, end);

		fsmDriver = new BmRunFsmDriver(currentBenchmarkRunState, BmRunFsmConstants.ANDROID_ALLOWED_TRANSITIONS, buildConfiguredFsm(),
				fsmEventfactory);

		TestAndPresetType testAndPresetType = getCurrentTestOrThrow();

		if (!Flamenco.licenseController().isTestRunAllowed(testAndPresetType)) {
			registerBenchmarkRunError(Status.ERROR, "License error");
		}
	}

	/**
	 * Uses the first explicit test info item of the run state. It throws when there is no run
	 * state.
	 */
	private TestAndPresetType getCurrentTestOrThrow() {
		if (currentBenchmarkRunState != null) {
			return currentBenchmarkRunState.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
		}
		throw new IllegalStateException("cannot getCurrentTest if benchmark run state if null");
	}

	/**
	 * Drops everything tied to one test, so the next test task rebuilds it. A null monitoring
	 * folder makes initBenchmarkRunState generate a new one.
	 */
	private void clearBenchmarkRunState() {
		logger.debug("clearing benchmark run state");
		workloadEventService = null;
		if (systemInfoPoller != null) {
			systemInfoPoller.pause();
			systemInfoPoller = null;
		}
		if (poller != null) {
			poller.cancelPoller();
			poller = null;
		}
		if (watchdog != null) {
			watchdog.cancelWatchdog();
			watchdog = null;
		}
		currentBenchmarkRunState = null;
		monitoringDataFolder = null;
		fsmEventfactory = null;
		batteryTestHelper = null;
		fsmDriver = null;
	}

	/**
	 * idx is the task's position in the adapter and is used to redraw only that row.
	 */
	private void notifyProgress(LauncherTask initTask, int idx, Integer progress) {
		stateListener.onCountDownProgress(progress, initTask.getTaskId());
		initTask.setProgress(progress);
		adapter.notifyItemChanged(idx);
	}

	/**
	 * zipWith paces the 300 range values to one per 25 ms tick. Progress is i/300*100 truncated:
	 * i=150 gives 50 and i=299 gives 99, so 100 is never emitted.
	 */
	private Observable<Integer> getInitObservable() {
		return Observable.range(0, 300)
						.zipWith(Observable.interval(25, TimeUnit.MILLISECONDS),
								(i, unit) -> (int) ((i / 300f) * 100));
	}

	/**
	 * Waits the product's result-processing delay on the Rx computation scheduler, so doFinalize
	 * runs off the main thread. When the helper says the result should be finalized, the index of
	 * the linked test task is passed on so its row can show the score. Otherwise a null error and
	 * a 0 id are recorded, and -1 skips the redraw.
	 */
	private Observable<Object> getCollectResultsObservable() {
		Observable<Object> doneSpinnerDelay =
				Observable.just(currentBenchmarkRunState)
						.delay(Flamenco.productCtrl().getResultProcessingDelayMs(), TimeUnit.MILLISECONDS)
						.map(benchmarkRunState -> {
							if (benchmarkRunState != null) {
								if (BmRunStateHelper.shouldFinalizeResult(benchmarkRunState)) {
									doFinalize(benchmarkRunState);
									return findIndexOfLinkedTask(benchmarkRunState);
								}
								errors.add(null);
								resultIds.add(0l);
							}
							else {
								logger.error("no result xml to be found");
								errors.add(BmRunError.GENERIC_ERROR);
								resultIds.add(0l);
							}
							return -1;
						})
						.observeOn(AndroidSchedulers.mainThread())
						.map(idx -> {
							if(idx >= 0) {
								adapter.notifyItemChanged(idx);
							}
							return true;
						});
		return doneSpinnerDelay;
	}

	/**
	 * For an OVERALL-level result, searches the current collect task's linked ids for the test
	 * task whose id equals the run's test constant. It sets that task's score and returns its list
	 * index, or -1 when nothing matches.
	 */
	private int findIndexOfLinkedTask(BenchmarkRunState benchmarkRunState) {
		for (BenchmarkResult br : benchmarkRunState.getResults()) {
			if (br.getResultType().getResultLevelType().equals(ResultLevelType.OVERALL)) {
				if (currentTask != null) {
					for (String potentialLinkedTaskId : currentTask.getLinkedTasksIds()) {
						LauncherTask potentialLinkedTask = getTaskFromId(potentialLinkedTaskId);
						if (potentialLinkedTask != null && potentialLinkedTask.getTaskType().equals(LauncherTask.TaskType.TYPE_TEST) && potentialLinkedTask.getTaskId().equals(benchmarkRunState.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType().getJavaConstantName())) {
							potentialLinkedTask.setScore(br.getIntValue());
							return launcherTasks.indexOf(potentialLinkedTask);
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Merges the CSV monitoring data into the service's temp file, and gathers raw monitoring data
	 * only when that subfolder exists. It finalizes the result, deletes the monitoring folder
	 * unless global debug is on, and builds the result file. A run error then records the error
	 * with id -1; otherwise the stored result's id is recorded with a null error.
	 */
	private void doFinalize(BenchmarkRunState currentBenchmarkRunState) {
		IWorkloadEventService workloadEventService = getWorkloadEventService();

		File monitoringDataTempCsvFile = workloadEventService.getMonitoringDataTempCsvFile();

		File monitoringDataFolderFile = new File(monitoringDataFolder);
		MonitoringDataUtil.collectMonitoringData(monitoringDataFolderFile, monitoringDataTempCsvFile, ".csv");

		File rawMonitoringDataFolder = new File(monitoringDataFolderFile, "RawMonitoringData/");
		File rawMonitoringDataTempJsonFile = null;
		RawMonitoringData rawMonitoringData = null;
		if (rawMonitoringDataFolder.exists() && rawMonitoringDataFolder.isDirectory()) {
			rawMonitoringDataTempJsonFile = workloadEventService.getRawMonitoringDataTempJsonFile();
			rawMonitoringData = RawMonitoringDataManager.collectRawMonitoringData(rawMonitoringDataFolder, rawMonitoringDataTempJsonFile);
		}
		BmRunStateHelper.finalizeResult(currentBenchmarkRunState, rawMonitoringData);

		if (!BaseApplication.get().isGlobalDebug() && !FolderUtil.deleteFolderWithAllFiles(monitoringDataFolderFile)) {
			logger.warn("monitoring data folder " + monitoringDataFolder + " deleting failed");
		}
		MyDeviceInfo deviceInfo = Flamenco.systemCtrl().getMyDeviceInfo();
		File resultFile = BenchmarkResultStorageUtil
				.createResultFile(BaseApplication.get(), currentBenchmarkRunState, monitoringDataTempCsvFile, rawMonitoringDataTempJsonFile, deviceInfo);

		BenchmarkRunError error = currentBenchmarkRunState.findSingleError();
		if (error != null) {
			BmRunError errorType = BmRunError.getError(error);
			logger.debug("sending back also error message: {}", errorType);
			if (errorType.equals(BmRunError.USER_INTERFERENCE)) {
				logger.debug("user cancelled the benchmark. setting side effect to skip every workload");
				skipAllNextBenchmarks.set(true);
			}
			errors.add(errorType);
			resultIds.add(-1l);
		}
		else if (resultFile != null) {
			BenchmarkResultDbEntry dbEntry = BmRunStateHelper
					.submitAndStoreResultFromZipFile(BmRunStateHelper.getTestFromRunState(currentBenchmarkRunState), resultFile.getPath());
			resultIds.add(dbEntry.getId());
			// The whole id list so far is stored under this run's identifier, so it grows with
			// each finalized test.
			Flamenco.resultsCtrl().updateLinkedResultIds(runIdentifier, resultIds);
			errors.add(null);
		}

	}

	public boolean isSkipAllNextBenchmarks() {
		return skipAllNextBenchmarks.get();
	}

	/**
	 * Acts only when the next task is manually skippable and its chain is still active. Disposing
	 * the chain stops its callbacks from running, and the task is then marked as skipped.
	 */
	@UiThread
	void skipNextTask() {
		LauncherTask nextTask = getNextTask();
		if (nextTask.isManuallySkippable()) {
			if (currentTaskSubscription != null && !currentTaskSubscription.isDisposed()) {
				currentTaskSubscription.dispose();
				onTaskFinished(nextTask, true);
			}
		}
	}

	/**
	 * Throws when the task is not in the list. A finished task starts the next one while any later
	 * task is not completed; otherwise both lists are reported. Callers include the init and
	 * collect chains, skipNextTask and the FSM's finalize state.
	 */
	@UiThread
	private void onTaskFinished(final LauncherTask completedTask, boolean wasSkipped) {
		logger.debug("onTaskFinished - {} - skipped: {}", completedTask.getTaskId(), wasSkipped);

		int completedIdx = launcherTasks.indexOf(completedTask);
		if (completedIdx >= 0) {
			stateListener.onLauncherTaskFinished(completedTask.getTaskId());
			completedTask.setRunSkipped(wasSkipped);
			completedTask.setRunFinished(!wasSkipped);
			adapter.notifyItemChanged(completedIdx);

			// When a task is skipped, its linked collect task stays pending and still runs: it
			// records the skipped test's entry and clears the run state.
			if (wasSkipped && completedTask.getLinkedTasksIds().size() > 0) {
				for (String taskId : completedTask.getLinkedTasksIds()) {
					LauncherTask task = getTaskFromId(taskId);
					if (task != null) {
						task.setRunFinished(true);
						task.setRunFinished(false);
					}
					int skippedIdx = launcherTasks.indexOf(task);
					if(skippedIdx >= 0) {
						adapter.notifyItemChanged(skippedIdx);
					}
				}
			}

			if (moreTasksAfter(completedIdx)) {
				adapter.notifyItemChanged(completedIdx + 1);
				prepareForNextTask();
			}
			else {
				stateListener
						.onAllTestsFinished(resultIds.toArray(new Long[resultIds.size()]), errors.toArray(new BmRunError[errors.size()]));
			}
		}
		else {
			throw new RuntimeException("Cannot find completed task: " + completedTask.getTaskId());
		}
	}

	/**
	 * Linear search by id. It returns null for a null or unknown id.
	 */
	private LauncherTask getTaskFromId(String id) {
		if (id == null) {
			return null;
		}
		for (LauncherTask task : launcherTasks) {
			if (task.getTaskId().equals(id)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Only tasks after index i are checked, so earlier tasks that are not completed do not keep
	 * the run going.
	 */
	private boolean moreTasksAfter(int i) {
		for (int j = i + 1; j < launcherTasks.size(); j++) {
			if (!launcherTasks.get(j).completed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both lookups throw once every task is completed.
	 */
	private int getNextTaskIndex() {
		for (int i = 0; i < launcherTasks.size(); i++) {
			LauncherTask task = launcherTasks.get(i);
			if (!task.completed()) {
				return i;
			}
		}
		throw new RuntimeException("No task set to run next");
	}

	private LauncherTask getNextTask() {
		for (int i = 0; i < launcherTasks.size(); i++) {
			LauncherTask task = launcherTasks.get(i);
			if (!task.completed()) {
				return task;
			}
		}
		throw new RuntimeException("No task set to run next");
	}

	/**
	 * A saved value takes precedence. Otherwise the intent string is parsed with
	 * Boolean.parseBoolean, so "TRUE" counts but "yes" does not, and the license option must also
	 * allow it; both are needed.
	 */
	private boolean checkInstallTestDataParameter(Intent intent, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("com.nornetec.android.InstallDLC")) {
			return savedInstanceState.getBoolean("com.nornetec.android.InstallDLC");
		}
		else {
			boolean hasInstallDataParameter = false;
			if (intent.hasExtra("com.nornetec.android.InstallDLC")) {
				logger.info("found parameter install_test_data");
				String value = intent.getStringExtra("com.nornetec.android.InstallDLC");
				logger.info("parameter value: {}", value);
				if (value != null && Boolean.parseBoolean(value)) {
					logger.info("install dlc = true");
					hasInstallDataParameter = true;
				}
			}
			boolean hasLicenseToInstallData = Flamenco.licenseController().getLicenseInfo().isOptionAllowed(LicenseOption.AUTOMATION_INSTALL_ALLOWED);
			logger.info("license to install = {}", hasLicenseToInstallData);
			return hasInstallDataParameter && hasLicenseToInstallData;
		}
	}

	private String generateMonitoringDataFolder() {
		String folderName = Flamenco.systemCtrl().generateMonitoringDataFolder();
		logger.debug("generated monitoring data folder: " + folderName);
		return folderName;
	}

	/*
	 * FSM configuration -----------------------------------------
	 */

	private BmRunFsm buildConfiguredFsm() {
		// Builds the FSM chain: the default wait-state actions first, the Android actions second,
		// the configured FSMs next, and the polling scheduler last.
		JavaUtil.checkNotNull(currentBenchmarkRunState, "Cannot build FSM with currentBenchmarkRunState null");
		JavaUtil.checkNotNull(batteryTestHelper, "Cannot build FSM with batteryTestHelper null");
		List<BmRunFsm> configuredFsmChain = FsmConfigUtil.getConfiguredFsmChain(currentBenchmarkRunState, batteryTestHelper);
		configuredFsmChain.add(0, new WaitStateDefaultActionFsm());
		configuredFsmChain.add(1, new AndroidSpecificFsm());
		configuredFsmChain.add(new SchedulePollingTimersFsm());
		return new ChainedFsm(configuredFsmChain);
	}


	/*
	 * Android specific FSM, chained ahead of the configured FSMs
	 */

	private class AndroidSpecificFsm extends AbstractBmRunFsm {

		/**
		 * Handler on the main looper. Posting through it queues listener callbacks to run after
		 * the current FSM event has been processed.
		 */
		private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

		/**
		 * A resume event moves the run to INSTALL_DLC, starting discovery unless it is already
		 * running, when automation DLC install is on. Otherwise it moves to INITIALIZE_BENCHMARK.
		 * Any other event leaves the state unchanged.
		 */
		@Override
		protected BmRunExecutionState stateNotStarted(BmRunFsmEvent event) {
			switch (event.getType()) {
				case BM_RUN_ACTIVITY_RESUME:
					if (INSTALL_AUTOMATION_DLC) {
						log.info("Trying to install sideload data... Automation DLC discovery start");
						mainThreadHandler.post(() -> stateListener.onStartedDlcInstall());
						if (!Flamenco.productCtrl().getChopsClientState().isDiscovering()) {
							Flamenco.productCtrl().requestStartDiscovery();
						}
						return event.getExecutionState().stateTransition(BmRunExecutionFsmState.INSTALL_DLC);
					}
					else {
						return event.getExecutionState().stateTransition(BmRunExecutionFsmState.INITIALIZE_BENCHMARK);
					}
			}
			return event.getExecutionState();
		}

		/**
		 * Stays in INSTALL_DLC while the client reports it is working; the slow polling timer
		 * keeps re-entering this check. Once the client has finished, the UI is told and the run
		 * moves to INITIALIZE_BENCHMARK.
		 */
		@Override
		protected BmRunExecutionState stateInstallDlc(BmRunFsmEvent event) {
			ChopsState chopsState = Flamenco.productCtrl().getChopsClientState();
			if (chopsState.isWorking()) {
				log.info("Chops is working {}", chopsState);
				return event.getExecutionState();
			}
			else {
				log.info("Chops finished working {}", chopsState);
				mainThreadHandler.post(() -> stateListener.onFinishedDlcInstall());
				return event.getExecutionState().stateTransition(BmRunExecutionFsmState.INITIALIZE_BENCHMARK);
			}
		}

		/**
		 * Stops the client, starts the monitoring services, and returns the unchanged state.
		 */
		@Override
		protected BmRunExecutionState stateInitializeBenchmark(BmRunFsmEvent event) {
			Flamenco.productCtrl().requestStopChopsClient();
			startServices();
			return event.getExecutionState();
		}

		/**
		 * Reads the required battery level now and posts it to the listener.
		 */
		@Override
		protected BmRunExecutionState stateWaitNotEnoughBattery(BmRunFsmEvent event) {
			int batteryNeeded = batteryTestHelper.getMinBatteryRequired();
			mainThreadHandler.post(() -> stateListener.onWaitNotEnoughBattery(batteryNeeded));

			return event.getExecutionState();
		}

		@Override
		protected BmRunExecutionState stateWaitBatteryCharging(BmRunFsmEvent event) {
			mainThreadHandler.post(() -> stateListener.onWaitBatteryIsCharging());

			return event.getExecutionState();
		}

		/**
		 * Closes the charging dialog and resets the maximum power source type the service has
		 * detected.
		 */
		@Override
		public BmRunExecutionState stateCloseBatteryWaitDialog(BmRunFsmEvent event) {
			mainThreadHandler.post(() -> stateListener.onCloseBatteryIsChargingDialog());

			getWorkloadEventService().resetMaxDetectedPowerSourceType();

			return event.getExecutionState();
		}

		@Override
		protected BmRunExecutionState stateBeforeFirstWorkload(BmRunFsmEvent event) {
			getWorkloadEventService().onStartBenchmark();
			return event.getExecutionState();
		}

		/**
		 * Kills any running workload and records the begin-init event. Monitoring services are
		 * stopped while the workload runs and are started again on its result or on a watchdog
		 * timeout. The workload id is used as the request code, which onWorkloadResult maps back
		 * to an index.
		 */
		@Override
		protected BmRunExecutionState stateStartWorkload(BmRunFsmEvent event) {
			Flamenco.systemCtrl().murderWorkload(true);
			getWorkloadEventService().recordEvent(fsmEventfactory.getMonitoringEvent(BenchmarkEventType.BEGIN_WORKLOAD_INIT));

			log.debug("stop monitoring service in stateStartWorkload");
			stopServices();
			Workload currentWorkload = event.getCurrentWorkload();
			JavaUtil.checkNotNull(currentWorkload, "Cannot proceed with null Workload");

			// Progress runs from 0 to 100, and the monitoring folder is passed along.
			currentWorkload.setSetting(new ConcreteSetting(SettingType.WORKLOAD_PROGRESS_START, 0));
			currentWorkload.setSetting(new ConcreteSetting(SettingType.WORKLOAD_PROGRESS_END, 100));
			currentWorkload.setSetting(new ConcreteSetting(SettingType.MONITORING_DATA_FOLDER, monitoringDataFolder));

			int workloadIndex = event.getExecutionState().getCurrentWorkloadIndex();
			int pass = event.getExecutionState().getLoopingCounter();
			int requestCode = event.getExecutionState().getCurrentWorkloadId();

			log.info("STARTING WORKLOAD {}, pass {} workloadIndex {}, workloadId/requestCode {}", currentWorkload.getType(), pass, workloadIndex, requestCode);

			stateListener.onRequestStartTest(currentWorkload, requestCode);
			return event.getExecutionState().stateTransition(BmRunExecutionFsmState.WORKLOAD_STARTED);
		}

		/**
		 * A resume arms the watchdog. A timeout injects an INIT_FAIL result marked as a timeout,
		 * and an added result cancels the watchdog. Both restart services and move to
		 * WAIT_SERVICES_AFTER_WORKLOAD.
		 */
		@Override
		protected BmRunExecutionState stateWorkloadStarted(BmRunFsmEvent event) {
			switch (event.getType()) {
				case BM_RUN_ACTIVITY_RESUME:
					watchdog.startWatchdog();
					break;
				case WORKLOAD_WATCHDOG_FIRED:
					log.debug("start monitoring service in stateWorkloadStarted / WORKLOAD_WATCHDOG_FIRED");
					startServices();
					log.info("stateWorkloadStarted: WORKLOAD_WATCHDOG_FIRED: Injecting timeout error");
					currentBenchmarkRunState.integrateCurrentWorkloadResult(new WorkloadResult(0, Status.INIT_FAIL, "Timeout"));
					return event.getExecutionState().stateTransition(BmRunExecutionFsmState.WAIT_SERVICES_AFTER_WORKLOAD);
				case WORKLOAD_RESULT_ADDED:
					log.debug("start monitoring service in stateWorkloadStarted / WORKLOAD_RESULT_ADDED");
					startServices();
					watchdog.cancelWatchdog();
					return event.getExecutionState().stateTransition(BmRunExecutionFsmState.WAIT_SERVICES_AFTER_WORKLOAD);
			}
			return event.getExecutionState();
		}

		/**
		 * In a battery test, a power source seen as plugged in at any point records
		 * ERROR_POWER_SOURCE_CHANGED. The end-deinit event is recorded either way.
		 */
		@Override
		protected BmRunExecutionState stateWorkloadResultAvailable(BmRunFsmEvent event) {
			SystemInfo systemInfo = getWorkloadEventService().getLatestSystemInfo();
			if (isBatteryTest()) {
				if (systemInfo.getPowerSource().getMaxDetectedType().isPlugged()) {
					registerBenchmarkRunError(Status.ERROR_POWER_SOURCE_CHANGED, "Device plugged in while running battery test.");
				}
			}
			getWorkloadEventService().recordEvent(fsmEventfactory.getMonitoringEvent(BenchmarkEventType.END_WORKLOAD_DEINIT));
			return event.getExecutionState();
		}

		/**
		 * The data buffer holds 100 entries for battery tests and the product's polling buffer
		 * size otherwise.
		 */
		@Override
		protected BmRunExecutionState stateWillRunNextWorkload(BmRunFsmEvent event) {
			int defaultBufferSize = Flamenco.productCtrl().getPollingBufferSize();
			getWorkloadEventService().configureDataBuffer(isBatteryTest() ? 100 : defaultBufferSize);
			return event.getExecutionState();
		}

		/**
		 * Stops services and finishes the current test task. That starts the collect task while
		 * the run state still exists, and the collect task clears the state when it ends.
		 */
		@Override
		protected BmRunExecutionState stateFinalizeBenchmarkResult(BmRunFsmEvent event) {
			log.info("run completed, errors:{}", event.getRunErrors());
			log.debug("stopping monitoring service in stateFinalizeBenchmarkResult");
			stopServices();
			onTaskFinished(currentTask, false);
			return event.getExecutionState();
		}

		/**
		 * Kills the workload before the base completion handling runs.
		 */
		@Override
		protected BmRunExecutionState stateBenchmarkCompleted(BmRunFsmEvent event) {
			Flamenco.systemCtrl().murderWorkload(true);
			return super.stateBenchmarkCompleted(event);
		}
	}

	/*
	 * Default FSM shared actions
	 */
	private class WaitStateDefaultActionFsm implements BmRunFsm {
		/**
		 * In polling states, a resume restarts the services that onPause stopped. Any event other
		 * than the timer cancels the pending poll, and SchedulePollingTimersFsm, last in the
		 * chain, schedules one again.
		 */
		@Override
		public BmRunExecutionState processFsmEvent(BmRunFsmEvent event) {
			if (isPollingTimerState(event.getFsmState())) {
				if (event.getType() == BmRunFsmEventType.BM_RUN_ACTIVITY_RESUME) {
					logger.debug("start monitoring service in WaitStateDefaultActionFsm / BM_RUN_ACTIVITY_RESUME");
					startServices();
				}
				if (event.getType() != BmRunFsmEventType.POLLING_TIMER_FIRED) {
					poller.cancelPoller();
				}
			}
			return event.getExecutionState();
		}
	}

	/**
	 * INSTALL_DLC gets the slow timer and every other polling state gets the normal one.
	 */
	private class SchedulePollingTimersFsm implements BmRunFsm {
		@Override
		public BmRunExecutionState processFsmEvent(BmRunFsmEvent event) {
			if (POLLING_TIMER_STATES.contains(event.getFsmState())) {
				if (event.getFsmState() == BmRunExecutionFsmState.INSTALL_DLC) {
					poller.scheduleSlowPollingTimer();
				}
				else {
					poller.schedulePollingTimer();
				}
			}
			return event.getExecutionState();
		}
	}


	/*
	 * Services
	 */
	private void startServices() {
		// Idempotent: each part is created only when it is missing. Fresh system info is requested
		// before the service is created.
		logger.debug("start monitoring service in stateInitializeBenchmark");
		if(workloadEventService == null) {
			fsmEventfactory.requestFreshSystemInfo();
			workloadEventService = createWorkloadEventService();
		}
		if (systemInfoPoller == null) {
			systemInfoPoller = getSystemInfoPoller(workloadEventService);
			systemInfoPoller.startHardwareBroadcast();
		}
	}

	/**
	 * Monitoring data is flushed before the service reference is dropped.
	 */
	private void stopServices() {
		logger.debug("stopping services");
		if (workloadEventService != null) {
			workloadEventService.flushMonitoringData();
			workloadEventService = null;
		}
		if (systemInfoPoller != null) {
			systemInfoPoller.pause();
			systemInfoPoller = null;
		}
	}

	/**
	 * The run-state setting overrides the polling interval; without it, battery tests use the
	 * battery delay and other tests the default delay.
	 */
	private SystemInfoPoller getSystemInfoPoller(IWorkloadEventService service) {
		int defaultInterval = isBatteryTest() ? SystemInfoPoller.POLLING_DELAY_BATTERY : SystemInfoPoller.POLLING_DELAY_DEFAULT;
		boolean monitorThermalData = Flamenco.productCtrl().isCollectThermalData();
		int monitorInterval = currentBenchmarkRunState.getIntSetting(SettingType.SYSTEMINFO_MONITOR_INTERVAL, defaultInterval);
		return new SystemInfoPoller(BaseApplication.get(), service, monitorInterval, monitorThermalData);
	}

	private static boolean isPollingTimerState(BmRunExecutionFsmState state) {
		return POLLING_TIMER_STATES.contains(state);
	}

	/*
	 * Methods that have to be executed on main thread to prevent
	 * race conditions -----------------------------------------
	 */

	@Override
	public void processFsmEvent(BmRunFsmEventType type) {
		// Compares the main looper's thread with the current thread and throws on a mismatch
		// before any event reaches the driver.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			logger.error("processFsmEvent called from invalid thread. This will cause issues with state visibility");
			throw new IllegalStateException("wrong thread, advance must be called from android main thread");
		}
		fsmDriver.processEvent(type);
	}


	/*
	 * Error and results management()
	 */

	private void registerBenchmarkRunError(Status errorStatus, String message) {
		// Requires a non-null run state; the error is added to the state rather than thrown.
		logger.error("registerBenchmarkRunError: status:{}, message:{}", errorStatus, message);
		currentBenchmarkRunState.addRunError(new BenchmarkRunError(errorStatus, message));
	}

	void onWorkloadResult(int requestCode, int result, Intent data, boolean keepTempResults) {
		logger.info("onWorkloadResult");
		// The request code is the workload id that stateStartWorkload sent, and it is mapped back
		// to a workload index here.
		int requestCodeIndex = currentBenchmarkRunState.getBmRunExecutionState().getCurrentWorkloadIndexForId(requestCode);

		// A result whose request code does not map to the current workload index is ignored.
		if (requestCodeIndex != currentBenchmarkRunState.getBmRunExecutionState().getCurrentWorkloadIndex()) {
			logger.warn("Watchdog fired too soon?" + "Workload indices do not match (returned request code: {}, expected: {})", requestCodeIndex,
					currentBenchmarkRunState.getBmRunExecutionState().getCurrentWorkloadIndex());
		}
		else {
			File resultsFolderFile = Flamenco.systemCtrl().getTempResultsFolder();
			WorkloadResult wr = BmRunStateHelper
					.getWorkloadResult(currentBenchmarkRunState.getBmRunExecutionState(), result, data, resultsFolderFile, keepTempResults);
			// A malformed result records an error but sends no FSM event, so the watchdog stays
			// armed.
			if (wr == null) {
				registerBenchmarkRunError(Status.ERROR, "Response from workload was malformed");
			}
			else {
				currentBenchmarkRunState.integrateCurrentWorkloadResult(wr);
				processFsmEvent(BmRunFsmEventType.WORKLOAD_RESULT_ADDED);
			}
		}
	}


	Workload getCurrentWorkload() {
		// Returns null when no run state exists; otherwise returns the workload at the current
		// execution index.
		return currentBenchmarkRunState == null ? null : currentBenchmarkRunState.findByIndex(currentBenchmarkRunState.getBmRunExecutionState().getCurrentWorkloadIndex());
	}

	String[] getTestAndPresetTypes() {
		return testAndPresetTypes;
	}

	/**
	 * Stamps the start time, creates only the last folder level if it is missing, writes
	 * bm_run_state.xml, and asks the media scanner to index it. Write errors are printed and the
	 * method returns normally.
	 */
	public void saveCurrentRunState(String customPath) {
		if (currentBenchmarkRunState != null) {
			currentBenchmarkRunState.getApplicationInfo().setInfo(
					new InfoItemImpl(InfoItemType.BENCHMARK_START_TIME, BmRunStateController.DATE_FORMATTER.format(new Date())
					));
			File tempFolder = new File(customPath);
			if (!tempFolder.exists()) {
				if (!tempFolder.mkdir()) {
					throw new RuntimeException("Failing in creating temporary data folder");
				}
			}
			Document xmlDocument = Flamenco.bmRunStateCtrl().getXmlResultSerializer().serializeDocument(currentBenchmarkRunState);
			File resultFile = new File(tempFolder, "bm_run_state.xml");
			FileOutputStream outputStream = null;
			try {
				resultFile.createNewFile();
				outputStream = new FileOutputStream(resultFile);
				XmlUtil.documentToStream(xmlDocument, outputStream);
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				MediaScannerConnection.scanFile(BaseApplication.get(), new String[] {resultFile.getPath()}, null, null);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/*
	 * MonitoringData management
	 */

	private synchronized IWorkloadEventService getWorkloadEventService() {
		// Synchronized lazy creation, because the getter is called both from the main thread and
		// from doFinalize's computation thread.
		if (workloadEventService == null) {
			workloadEventService = createWorkloadEventService();
		}
		return workloadEventService;
	}

	private IWorkloadEventService createWorkloadEventService() {
		// The file name is the current nanoTime plus ".csv", for example 123456789.csv, placed
		// inside the monitoring folder.
		String fileName = String.valueOf(System.nanoTime()) + ".csv";
		logger.debug("Creating monitoringdata service, using file: " + monitoringDataFolder + File.separator + fileName);
		MonitoringDataService monitoringDataService = new MonitoringDataService(BaseApplication.get(), new File(monitoringDataFolder, fileName), null, null);
		monitoringDataService.configureDataBuffer(Flamenco.productCtrl().getPollingBufferSize());
		return monitoringDataService;
	}


	/**
	 * Answers the FSM's questions from the presenter's current run state, the listener and the
	 * shared event service.
	 */
	private class FsmEventFactory extends AbstractBmRunFsmEventFactory {

		@Override
		protected BenchmarkRunState getBenchmarkRunState() {
			return currentBenchmarkRunState;
		}

		@Override
		protected boolean isWorkloadCleanedUp() {
			return stateListener.isWorkloadCleanedUp();
		}

		@Override
		protected IWorkloadEventService getWorkloadEventService() {
			return BenchmarkLauncherPresenter.this.getWorkloadEventService();
		}

		@Override
		public boolean isSystemInfoRefreshed() {
			// In battery tests, system info also counts as refreshed only once the battery level
			// is above 0. For example, level 0 gives false whatever the base check returns.
			return ((!isBatteryTest()) || (getSystemInfo().getBattery().getLevel() > 0)) && super.isSystemInfoRefreshed();
		}
	}

	private boolean isBatteryTest() {
		// Decided from the current run state each time it is called.
		return BenchmarkRunUtil.isBatteryTestSelected(currentBenchmarkRunState);
	}

}
