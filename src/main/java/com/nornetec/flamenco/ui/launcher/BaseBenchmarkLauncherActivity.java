/*
 * Runs a sequence of benchmark workloads by starting each workload activity for a result and
 * passing the returned result to a BenchmarkLauncherPresenter. onCreate builds the presenter at
 * once through init when the app is already initialized. Otherwise it keeps the saved state until
 * onAppInitialized, and buffers any workload result that arrives before then. The presenter
 * reports progress through the anonymous LauncherStateListener, which shows DLC and battery
 * dialogs, schedules startTest on a Handler after DELAY_NEXT_WORKLOAD, and finishes the activity
 * with the collected result ids and errors. Between launching a workload and receiving its result,
 * the pending workload id is kept in preferences.
 */
package com.nornetec.flamenco.ui.launcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.controller.benchmark.BmRunStateHelper;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.BaseEntryPointActivity;
import com.nornetec.flamenco.ui.splash.OnAppInitializedListener;
import com.nornetec.flamenco.util.SystemUtils;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBenchmarkLauncherActivity
        extends BaseActivity<BenchmarkLauncherPresenter>
        implements Thread.UncaughtExceptionHandler, OnAppInitializedListener {

    protected static final Logger logger = LoggerFactory.getLogger(BaseBenchmarkLauncherActivity.class);
    private static final String TAG = BaseBenchmarkLauncherActivity.class.getSimpleName();
    /**
     * The "what" code that marks delayed start-test messages, so onDestroy can remove any that are
     * still queued.
     */
    private static final int MESSAGE_START_TEST = 1447449649;
    /**
     * Base of the request codes used for workload activities; startTest adds the workload id, so
     * workload 3 gets request code 13.
     */
    private static final int CONST_REQ_ID_WORKLOAD = 10;
    /**
     * Applied in onCreate so that during a run the screen turns on, stays on and shows over the
     * keyguard.
     */
    private static final int WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    /**
     * Milliseconds that onRequestStartTest waits before startTest runs.
     */
    public static final long DELAY_NEXT_WORKLOAD = 1500L;
    /**
     * Created in init before the presenter, so listener callbacks that post to it find it set;
     * onDestroy sets it back to null.
     */
    private Handler mtHandler;

    @Nullable
    private BaseEntryPointActivity.Helper initHelper;

    @Nullable
    private Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler;

    /**
     * Saved state held for init when onCreate has to wait for app initialization.
     */
    private Bundle lastInstanceState;

    private View.OnClickListener onSkipListener = v -> getPresenter().skipNextTask();

    /**
     * Follows onResume and onPause; init passes its current value to the presenter as the starting
     * resumed state.
     */
    private boolean isResumed = false;
    /**
     * The presenter's view of this activity; both dialogs are created lazily on first use and then
     * reused.
     */
    private LauncherStateListener launcherStateListener = new LauncherStateListener() {
        private ProgressDialog dlcInstallAlertDialog;
        private AlertDialog batteryAlertDialog;

        @Override
        public boolean isWorkloadCleanedUp() {
            // Delegates to the overridable activity method, which returns true unless a subclass
            // changes it.
            return BaseBenchmarkLauncherActivity.this.isWorkloadCleanedUp();
        }

        @Override
        public void onStartedInitializing() {
            logger.debug("onStartedInitializing");
        }

        @Override
        public void onFinishedInitializing() {
            logger.debug("onFinishedInitializing");
        }

        @Override
        public void onPrepareForNextTest(String nextTestId) {
            logger.debug(String.format("onPrepareForNextTest - nextTestId: %1s", nextTestId));
        }

        public void onStartedDlcInstall() {
            logger.debug("onStartedDlcInstall");
            // Built once, then reused; it cannot be cancelled by back or by touching outside, so
            // only onFinishedDlcInstall closes it.
            if (dlcInstallAlertDialog == null) {
                dlcInstallAlertDialog = new ProgressDialog(BaseBenchmarkLauncherActivity.this);
                dlcInstallAlertDialog.setTitle(R.string.flm_bmrun_dialog_dlc_install_title);
                dlcInstallAlertDialog.setMessage(getString(R.string.flm_bmrun_dialog_dlc_install_message));
                dlcInstallAlertDialog.setCancelable(false);
                dlcInstallAlertDialog.setIndeterminate(true);
                dlcInstallAlertDialog.setCanceledOnTouchOutside(false);
            }
            // Repeated start calls leave a visible dialog alone instead of showing it twice.
            if (!dlcInstallAlertDialog.isShowing()) {
                dlcInstallAlertDialog.show();
            }
        }

        public void onFinishedDlcInstall() {
            logger.debug("onFinishedDlcInstall");
            // A finish without a prior start finds no dialog and does nothing.
            if (dlcInstallAlertDialog != null && dlcInstallAlertDialog.isShowing()) {
                dlcInstallAlertDialog.dismiss();
            }
        }

        public void onWaitNotEnoughBattery(int requiredBatteryLevel) {
            logger.debug("onWaitNotEnoughBattery");
            if (batteryAlertDialog == null) {
                batteryAlertDialog = createBatteryDialog();
            }
            // The message is reset on every call, so it always shows the latest required level,
            // and it replaces any charging message left by onWaitBatteryIsCharging.
            batteryAlertDialog.setMessage(getString(R.string.flm_bmrun_dialog_battery_benchmark_message_needs_charging, requiredBatteryLevel));
            if (!batteryAlertDialog.isShowing()) {
                batteryAlertDialog.show();
            }
        }

        @NonNull
        private AlertDialog createBatteryDialog() {
            AlertDialog alertDialog = new AlertDialog.Builder(BaseBenchmarkLauncherActivity.this)
                    .setTitle(R.string.flm_bmrun_dialog_battery_benchmark_title)
                    .setCancelable(false)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            return alertDialog;
        }

        public void onWaitBatteryIsCharging() {
            logger.debug("onWaitBatteryIsCharging");
            if (batteryAlertDialog == null) {
                batteryAlertDialog = createBatteryDialog();
            }
            // The same dialog as the low-battery wait, with its message swapped, so switching
            // between the two waits never stacks dialogs.
            batteryAlertDialog.setMessage(getString(R.string.flm_bmrun_dialog_battery_benchmark_message_is_charging_unplug));
            if (!batteryAlertDialog.isShowing()) {
                batteryAlertDialog.show();
            }
        }

        public void onCloseBatteryIsChargingDialog() {
            logger.debug("onCloseBatteryIsChargingDialog");
            if (batteryAlertDialog != null && batteryAlertDialog.isShowing()) {
                batteryAlertDialog.dismiss();
            }
        }

        public void onTaskUpdateEvent(@Nullable LauncherTask oldTask, @Nullable LauncherTask newTask, long timeMs) {
        }

        public void onCountDownProgress(Integer progress, String nextTestId) {
            logger.debug(
                    String.format(Locale.getDefault(),
                                  "onCountDownProgress - progress: %1d - nextTestId: %2s",
                                  progress, nextTestId));
        }

        public void onRequestStartTest(final Workload workload, final int workloadId) {
            logger.debug("onRequestStartTest({},{})", workload, workloadId);
            // The Runnable becomes the message callback, so the handler runs startTest itself; the
            // "what" tag lets onDestroy cancel it if the activity goes away within the 1500 ms
            // delay.
            Message msg = Message.obtain(mtHandler, () -> startTest(workload, workloadId));
            msg.what = MESSAGE_START_TEST;
            mtHandler.sendMessageDelayed(msg, DELAY_NEXT_WORKLOAD);
        }

        public void onStartedCollectingResults(String taskId) {
            logger.debug("onStartedCollectingResults");
        }

        public void onFinishedCollectingResults(String taskId) {
            logger.debug("onFinishedCollectingResults");
        }

        public void onLauncherTaskFinished(String taskId) {
            logger.debug("onLauncherTaskFinished");
        }

        @Override
        public void onAllTestsFinished(Long[] resultIds, BmRunError[] errors) {
            // The three arrays are returned under fixed extra keys with RESULT_OK, even when
            // errors is non-empty, and then the activity finishes.
            String[] testTypes = getPresenter().getTestAndPresetTypes();
            logger.debug("All tests finished");
            logger.debug("Tests {}", Arrays.toString(testTypes));
            logger.debug("Result files {}", Arrays.toString(resultIds));
            logger.debug("Errors {}", Arrays.toString(errors));
            Intent intent = new Intent();
            intent.putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES", testTypes);
            intent.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS", resultIds);
            intent.putExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS", errors);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate()");

        // Installed before anything else so failures during setup are logged too; onDestroy puts
        // the previous one back.
        previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Passing the same value as flags and mask turns on all four bits at once.
        getWindow().setFlags(WINDOW_FLAGS, WINDOW_FLAGS);
        // From API 27 the activity-level call is also made, since the window flag alone is
        // deprecated at that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }

        super.onCreate(savedInstanceState);

        isResumed = false;

        setContentView(R.layout.flm_activity_benchmark_launcher);

        // onDestroy switches this prevention off again.
        SystemUtils.setDisplayDimPrevention(this, true);

        // If the app is already initialized, the presenter is built now. Otherwise a Helper takes
        // over initialization, and the saved state waits for onAppInitialized.
        if (appInitialized) {
            initHelper = null;
            init(savedInstanceState);
        } else {
            initHelper = new BaseEntryPointActivity.Helper(this, false, this);
            lastInstanceState = savedInstanceState;
        }
    }

    /**
     * Delegates to the presenter, which init creates.
     */
    protected Workload getCurrentWorkload() {
        return getPresenter().getCurrentWorkload();
    }

    protected abstract int getLauncherRequestedOrientation();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logger.debug("onSaveInstanceState()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.debug("onResume()");
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        logger.debug("onPause()");
    }

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy()");
        this.isResumed = false;
        SystemUtils.setDisplayDimPrevention(this, false);
        // the handler only exists once init() has run
        if (mtHandler != null) {
            // Drops any queued startTest so that it cannot run after the activity is destroyed.
            mtHandler.removeMessages(MESSAGE_START_TEST);
        }
        mtHandler = null;
        Thread.setDefaultUncaughtExceptionHandler(previousUncaughtExceptionHandler);
        super.onDestroy();
    }

    private void init(Bundle savedInstanceState) {
        logger.debug("init()");

        // The Handler binds to the Looper of the thread that runs init.
        mtHandler = new Handler();
        // The presenter receives the launch intent, the saved state, the listener and the current
        // resumed flag.
        setPresenter(new BenchmarkLauncherPresenter(BaseBenchmarkLauncherActivity.this,
                                                    this.getIntent(),
                                                    savedInstanceState,
                                                    launcherStateListener,
                                                    isResumed));
    }

    /**
     * Resolves the workload activity, serializes the workload settings, and then either feeds back
     * a cancelled result without launching anything or starts the activity with request code
     * CONST_REQ_ID_WORKLOAD plus workloadId.
     */
    private void startTest(Workload workload, int workloadId) {
        Bundle extras = new Bundle();
        Class<? extends Activity> workloadActivityClass = getWorkloadActivityClass(workload, extras);
        Intent intent = new Intent(this, workloadActivityClass);

        //we get the settings strategy for this particular workload activity
        String strWorkloadSettings = "";
        SettingSerializationStrategy planStrategy = getSettingsSerializationStrategy(workloadActivityClass, workload);
        // Any strategy other than these two leaves the settings string empty.
        switch (planStrategy) {
            case SERIALIZE_TO_XML:
                strWorkloadSettings = Flamenco.bmRunStateCtrl()
                        .getXmlResultSerializer()
                        .serializeSettings(workload.getSettings());
                break;
            case SERIALIZE_TO_JSON:
                strWorkloadSettings = Flamenco.bmRunStateCtrl()
                        .serializeSettingsToJson(workload.getSettings());
                break;
        }

        logger.info("serialized workload size {}", strWorkloadSettings.length());

        logger.info("SETTINGS FOR WORKLOAD {} \n {}", workload.getType(), strWorkloadSettings);

        // The key holds the settings whichever strategy produced them, XML or JSON.
        extras.putString("com.nornetec.android.SettingsXml", strWorkloadSettings);

        final int requestId = CONST_REQ_ID_WORKLOAD + workloadId;

        // When all remaining benchmarks are skipped, a CANCEL result is built, serialized and
        // packed the way a workload would return it. It is then passed straight to
        // onActivityResult, so the presenter handles it like a real return.
        if (getPresenter().isSkipAllNextBenchmarks()) {
            WorkloadResult workloadResult = new WorkloadResult(0, Status.CANCEL);
            workloadResult.setErrorMessage("User cancelled the benchmark run.");
            Intent dataIntent = new Intent();
            JavaxDomResultXmlSerializerImpl serializer = new JavaxDomResultXmlSerializerImpl();
            String workloadResultXml = serializer.serializeWorkloadResult(workloadResult);
            try {
                final byte[] packed = XmlUtil.pack(workloadResultXml);
                logger.info("packed xml size: {} bytes", packed.length);
                dataIntent.putExtra("com.nornetec.android.WorkloadResultXml", packed);
            } catch (RuntimeException e) {
                logger.error("failed to deflate result", e);
            }
            // Must come before onActivityResult, which reads the pending id.
            PrefsUtils.setPendingWorkloadId(workloadId);
            this.onActivityResult(requestId, Activity.RESULT_OK, dataIntent);
            return;
        }

        // For the complete-discharge battery preset, the current run state is saved to a temporary
        // folder and that path goes to the workload. A preference also marks the battery test to
        // be completed at the next startup.
        if (Preset.BATTERY_COMPLETE_DISCHARGE.equals(workload.getType().getPreset())) {
            String bmCurrentRunStateFolder = BmRunStateHelper.getTemporaryDataFolderForCompleteBatterTest();
            getPresenter().saveCurrentRunState(bmCurrentRunStateFolder);
            extras.putString("com.nornetec.android.BATTERY_TEST_DATA_TEMPORARY_FOLDER",
                             bmCurrentRunStateFolder);
            PrefsUtils.setShouldCompleteBatteryTestAtStartup(true);
        }
        // Stored before launch so the returning result can be matched to its workload, whether
        // onActivityResult delivers it at once or onAppInitialized replays it later.
        PrefsUtils.setPendingWorkloadId(workloadId);
        intent.putExtras(extras);

        startWorkloadForResult(workloadActivityClass, intent, requestId);
    }

    protected abstract Class<? extends Activity> getWorkloadActivityClass(Workload workload, Bundle extras);

    /**
     * XML by default; subclasses may choose a strategy per activity class or workload.
     */
    protected SettingSerializationStrategy getSettingsSerializationStrategy(Class<? extends Activity> workloadActivityClass, Workload workload) {
        return SettingSerializationStrategy.SERIALIZE_TO_XML;
    }

    /**
     * Starts the workload activity for a result; subclasses may override this.
     */
    protected void startWorkloadForResult(Class<? extends Activity> workloadActivityClass, Intent intent, int requestId) {
        startActivityForResult(intent, requestId);
    }

    @Override
    public void onAppInitialized() {
        // Builds the presenter, then replays a result that onActivityResult buffered while there
        // was no presenter. It then clears the buffer and resets the pending id to -1.
        init(lastInstanceState);
        if (lastResultData != null) {
            getPresenter().onWorkloadResult(PrefsUtils.getPendingWorkloadId(),
                                            lastResultCode,
                                            lastResultData,
                                            isIgnoreWrongResultCode());
            lastResultCode = -1;
            lastResultData = null;
            PrefsUtils.setPendingWorkloadId(-1);
        }
    }

    /**
     * Passed to the presenter with each workload result; false unless a subclass overrides it.
     */
    protected boolean isIgnoreWrongResultCode() {
        return false;
    }

    /**
     * Together with lastResultData, holds one workload result that arrived before the presenter
     * existed; -1 and null mean nothing is buffered, and a second early result overwrites the
     * first.
     */
    private int lastResultCode = -1;
    private Intent lastResultData = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The init helper may claim the result as one of its own requests. Anything it does not
        // claim is treated as a workload result.
        if (initHelper == null || !initHelper.handleActivityResult(requestCode, resultCode, data)) {
            logger.debug("handleActivityResult() - workload result");
            if (getPresenter() != null) {
                getPresenter().onWorkloadResult(PrefsUtils.getPendingWorkloadId(),
                                                resultCode,
                                                data,
                                                isIgnoreWrongResultCode());
                // Reset to -1 once the result is delivered, so a later result cannot be matched to
                // this workload.
                PrefsUtils.setPendingWorkloadId(-1);
            } else {
                lastResultCode = resultCode;
                lastResultData = data;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the helper only when initialization was deferred.
        if (initHelper != null) {
            initHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Read through the listener's isWorkloadCleanedUp; subclasses can override the default of
     * true.
     */
    protected boolean isWorkloadCleanedUp() {
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logs the error and reports it to the application, then passes it on to the handler that
        // was installed before onCreate, if there was one.
        logger.error(
                "uncaughtException on thread pid:" + t.getId() + " in BaseBenchmarkLauncherActivity.",
                e);
        e.printStackTrace();
        BaseApplication.get().logError(e);
        if (previousUncaughtExceptionHandler != null) {
            previousUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }
}
