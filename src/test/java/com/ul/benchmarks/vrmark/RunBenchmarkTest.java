/*
 * Follows one benchmark run from the main screen through the launcher and the workload activity to
 * the stored result, the upload and the result screen. startRun asks the main activity to run
 * TEST, builds the launcher from its recorded start-for-result and captures the workload start. It
 * then stops the launcher. Tests drive the workload, hand its result back with finishWorkload,
 * read the launcher's reply with launcherOutcome and check the DB, the stub server and the
 * screens. One test checks MonitoringData series merging on its own.
 */
package com.ul.benchmarks.vrmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.monitoring.DataSourceType;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.GpuSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.results.MultipleBenchmarkResultActivity;
import com.ul.benchmarks.vrmark.workloads.VrmWorkloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stubs.server.StubServer;

/**
 * A benchmark run started from the main screen, through the launcher, the VR workload on the
 * native stand-in, the score formulas and the local DB, to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunBenchmarkTest {

    private static final String TEST = "VRMA_AMBER_ROOM_PERFORMANCE";

    private MainActivity main;
    /**
     * Launcher controller shared by startRun, finishWorkload and launcherOutcome; its lifecycle is
     * driven by hand to match what the workload does to it.
     */
    private ActivityController<VrmBenchmarkLauncherActivity> launcher;
    /**
     * Workload start captured in startRun. Its intent builds the workload activity and is also the
     * request intent when the result is delivered back.
     */
    private ShadowActivity.IntentForResult workloadStart;
    private StubServer server;

    @Before
    public void startRun() throws Exception {
        server = StubServer.start();
        main = AppTestSupport.startMainActivity();
        // The type array has a single entry, so every per-run array in the outcome has length 1.
        main.requestStartBenchmark(new String[]{TEST});
        // Main only records the start-for-result, so the launcher is built from that intent; setup
        // runs it through create, start and resume.
        launcher = Robolectric.buildActivity(VrmBenchmarkLauncherActivity.class,
                AppTestSupport.awaitStartedForResult(main, VrmBenchmarkLauncherActivity.class).intent).setup();
        workloadStart = AppTestSupport.awaitStartedForResult(launcher.get(), VrmWorkloadActivity.class);
        // The workload covers the launcher.
        launcher.pause().stop();
    }

    @After
    public void stopServer() {
        // Stopped after every test, including failures, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void runEndsWithFormulaScoreStoredAndShown() throws Exception {
        // Workload built from the launcher's captured intent and run on its GL thread until it
        // finishes itself.
        ActivityController<VrmWorkloadActivity> workload =
                Robolectric.buildActivity(VrmWorkloadActivity.class, workloadStart.intent).setup();
        AppTestSupport.runGlThreadUntil(workload.get(), workload.get()::isFinishing);
        Intent workloadResult = finishWorkload(workload);

        // The result XML extra is packed bytes. It is unpacked, decoded as UTF-8 and deserialized,
        // which gives the workload's own figure apart from the launcher.
        WorkloadResult fromWorkload = new JavaxDomResultXmlSerializerImpl().deserializeWorkloadResult(
                new String(XmlUtil.unpack(workloadResult.getByteArrayExtra("com.nornetec.android.WorkloadResultXml")), StandardCharsets.UTF_8));
        assertEquals(TestDb.getResultTypeByJavaConstantName(TEST), fromWorkload.getPrimaryResultItem().getResultType());
        double fps = fromWorkload.getPrimaryResultItem().getValue();
        // A lower bound on fps as a sanity check; the message shows the value on failure.
        assertTrue("fps " + fps, fps > 10);

        Intent outcome = launcherOutcome();
        Long[] ids = (Long[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS");
        assertArrayEquals(new BmRunError[]{null}, (BmRunError[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS"));
        BenchmarkResultDbEntry entry = Flamenco.resultsCtrl().getResultService().getResultById(ids[0]);
        ResultJson stored = entry.getResult();
        // Expected score is fps times 100, rounded: fps 45.678 gives 4567.8, rounded to 4568.
        // Math.round returns long, hence the int cast.
        int score = (int) Math.round(fps * 100);
        assertEquals(TEST, stored.getTestAndPresetType().getJavaConstantName());
        assertEquals(score, stored.getOverallScore());
        // The result zip holds the monitoring JSON of the workload and the launcher, read back.
        RawMonitoringData raw = BenchmarkResultStorageUtil.readRawMonitoringJsonFromResultZip(new File(entry.getResultFilePath()));
        assertFalse(raw.getDataMap().isEmpty());
        // The result zip is submitted to the receiver, which reads the same score from it.
        AppTestSupport.idleUntil(() -> !server.getUploads().isEmpty());
        Map<String, String> upload = server.getUploads().get(0).fields;
        assertEquals("vrma", upload.get("product"));
        // The upload carries the score as plain integer text, for example "4568".
        assertEquals(String.valueOf(score), upload.get("overallScore"));

        MultipleBenchmarkResultActivity resultScreen = resultScreenFor(outcome);
        RecyclerView scores = resultScreen.findViewById(R.id.flm_rv_scores);
        AppTestSupport.idleWithClockUntil(() -> scores.getChildCount() == 1);
        // The result screen formats the same score with one decimal, for example "4568.0".
        assertTrue(AppTestSupport.texts(scores).toString(), AppTestSupport.texts(scores).contains(score + ".0"));
    }

    @Test
    public void cancelledWorkloadShowsItsErrorAndStoresNothing() throws Exception {
        ActivityController<VrmWorkloadActivity> workload =
                Robolectric.buildActivity(VrmWorkloadActivity.class, workloadStart.intent).setup();
        // Back while the player runs: the workload cancels, and its finish waits for the GL thread.
        AppTestSupport.runGlThreadUntil(workload.get(), () -> {
            // Back is pressed only after the player has run past 0.3. It may be pressed on several
            // steps, because finishing waits for the GL thread; the loop ends once isFinishing is
            // true.
            if (workload.get().getNativeWrapper().getPlayerTime() > 0.3f) {
                workload.get().onBackPressed();
            }
            return workload.get().isFinishing();
        });
        finishWorkload(workload);

        Intent outcome = launcherOutcome();
        // Id -1 marks a test with no stored result; its error sits at the same index of the errors
        // array.
        assertArrayEquals(new Long[]{-1L}, (Long[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS"));
        assertArrayEquals(new BmRunError[]{BmRunError.USER_INTERFERENCE},
                (BmRunError[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS"));
        // Replaying a cancelled outcome to main must show the cancel toast.
        shadowOf(main).receiveResult(new Intent(main, VrmBenchmarkLauncherActivity.class), Activity.RESULT_OK, outcome);
        assertEquals(main.getString(R.string.flm_error_user_cancelled_run), ShadowToast.getTextOfLatestToast());
        // Every start recorded on main is drained; none may be the result screen.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(main, MultipleBenchmarkResultActivity.class), next.getComponent());
        }
        assertTrue(Flamenco.resultsCtrl().getResultService().getResults().isEmpty());
    }

    @Test
    public void workloadThatNeverReportsIsEndedByTheWatchdog() throws Exception {
        // The launcher is back in front while its workload has not reported: 8 s later the
        // watchdog ends the run with an error. (The resume reaches its FSM after a worker thread.)
        launcher.restart().start().resume();
        // Ten short rounds of main-looper idling with real sleeps give the worker thread time to
        // deliver the resume to the launcher's state machine.
        for (int i = 0; i < 10; i++) {
            AppTestSupport.idle();
            Thread.sleep(20);
        }
        // Advances 7900 ms, just under the 8 s watchdog limit, so the launcher must still be
        // running. launcherOutcome then keeps idling until the watchdog ends the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertFalse(launcher.get().isFinishing());

        Intent outcome = launcherOutcome();
        assertArrayEquals(new Long[]{-1L}, (Long[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS"));
        assertArrayEquals(new BmRunError[]{BmRunError.GENERIC_ERROR},
                (BmRunError[]) outcome.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS"));
        assertTrue(Flamenco.resultsCtrl().getResultService().getResults().isEmpty());
    }

    @Test
    public void nativeFpsSamplesJoinTheRunTimesInTimeOrder() {
        // A standalone check of series merging, needing none of the run set up before it.
        MonitoringData data = new MonitoringData();
        // Run-time series starts with times "1.000" at index 0 and "2.000" at index 1.
        data.addSample(0, RunTimeSeriesKey.INSTANCE, "1.000");
        data.addSample(1, RunTimeSeriesKey.INSTANCE, "2.000");
        GpuSeriesKey fps = new GpuSeriesKey(new SamplingInfo(SamplingInfoTypeEnum.INTERVAL, 1000),
                DataSourceType.BENCHMARK, VariableType.FRAMES_PER_SECOND, "memory");
        // One sample at an existing time, one between two times, one after the last.
        data.updateSeries(fps, Arrays.asList("1.000", "1.5", "3.0"), Arrays.asList("10", "15", "30"));
        // Merged times keep their string form: the existing "1.000" is reused, "1.5" is inserted
        // before "2.000" and "3.0" is appended.
        assertEquals(Arrays.asList("1.000", "1.5", "2.000", "3.0"), data.getSeriesMap().get(RunTimeSeriesKey.INSTANCE).getSamples());
        // Fps values align with the merged times; "2.000" had no fps sample, so its slot is null.
        assertEquals(Arrays.asList("10", "15", null, "30"), data.getSeriesMap().get(fps).getSamples());
    }

    /** The workload's end as the host runs it; returns the result it set, handed to the launcher. */
    private Intent finishWorkload(ActivityController<VrmWorkloadActivity> workload) {
        // Pause, stop and destroy end the workload; its result code and intent are then read from
        // its shadow.
        workload.pause().stop().destroy();
        Intent result = shadowOf(workload.get()).getResultIntent();
        // Restart and start come before the result and resume after it, matching the platform
        // order where onActivityResult precedes onResume.
        launcher.restart().start();
        shadowOf(launcher.get()).receiveResult(workloadStart.intent, shadowOf(workload.get()).getResultCode(), result);
        launcher.resume();
        return result;
    }

    /** Runs the launcher until it finishes; returns what it hands back to the main screen. */
    private Intent launcherOutcome() {
        // RESULT_OK is expected even for cancelled and timed-out runs; failures travel in the
        // errors extra instead.
        AppTestSupport.idleWithClockUntil(launcher.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(launcher.get()).getResultCode());
        return shadowOf(launcher.get()).getResultIntent();
    }

    private MultipleBenchmarkResultActivity resultScreenFor(Intent outcome) {
        // Main may start other activities on receiving the outcome, so recorded starts are skipped
        // until the group result screen is found.
        shadowOf(main).receiveResult(new Intent(main, VrmBenchmarkLauncherActivity.class), Activity.RESULT_OK, outcome);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(MultipleBenchmarkResultActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MultipleBenchmarkResultActivity.class, next).setup().get();
    }
}
