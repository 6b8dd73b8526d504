/*
 * Drives the app's own start-up and benchmark runs under Robolectric by building each activity,
 * passing results between activities by hand, and playing the parts that no Android system runs
 * here. startUntilInitialized and startMainActivity chain the launcher, the permission answer, the
 * OpenGL check and the tutorial. runBenchmark chains the launcher, one workload activity per test,
 * and the result back to the main screen. All waiting is polling: idleUntil runs only tasks
 * already due, while idleWithClockUntil also moves the looper clock so delayed posts fire. Both
 * sleep briefly in real time so background threads can post back, and both fail after 30 s of
 * wall-clock time.
 */
package com.ul.benchmarks.vrmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.controller.product.compatibility.OpenGLTestActivity;
import com.nornetec.flamenco.controller.product.compatibility.OpenGLTestWorkloadView;
import com.nornetec.flamenco.ui.splash.TutorialActivity;
import com.squareup.picasso.Picasso;
import com.ul.benchmarks.vrmark.workloads.VrmWorkloadActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import stubs.gl.StubGl;

/**
 * Takes the app through its own start-up under Robolectric: the launcher as Android starts it, the
 * permission dialog answered and the permissions granted, the GL thread's part for
 * OpenGLTestActivity done with the GL stand-in, then fullInitializeAsync waited for.
 */
public final class AppTestSupport {

    // PackageManager's (hidden) extras of the permission request and its answer
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * The results array pairs with the names array index by index, as answerPermissionRequest
     * builds it.
     */
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private AppTestSupport() {
    }

    /** Launcher -> permissions granted -> OpenGL check -> Flamenco initialized; returns the launcher. */
    public static SplashActivity startUntilInitialized() {
        // Each test is a new process, but Picasso's process-wide singleton outlives the test and
        // NetworkController sets it once per start-up.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // setup() takes the splash through create, start and resume, so anything it starts or
        // shows during these is already recorded on its shadow before the state check below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A dialog appears only when permissions are missing; otherwise the permission steps are
        // skipped and the next started activity is the OpenGL check.
        if (BaseApplication.get().getInitState() == BaseApplication.STATE_MISSING_PERMISSIONS) {
            // Confirming the positive button makes the splash request its permissions, and idle()
            // lets that request reach the shadow before it is answered.
            ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The two true values cover a request for two permissions; answerPermissionRequest
            // indexes granted by position, so a request naming more permissions would run past the
            // array.
            answerPermissionRequest(splash, true, true);
        }
        // getNextStartedActivity takes the oldest started intent not yet read, which here is the
        // OpenGL check the splash started.
        Intent glIntent = shadowOf(splash).getNextStartedActivity();
        OpenGLTestActivity gl = Robolectric.buildActivity(OpenGLTestActivity.class, glIntent).setup().get();
        // The GL thread's part: the surface is created and the renderer is called with the GL.
        OpenGLTestWorkloadView view = (OpenGLTestWorkloadView)
                ((ViewGroup) gl.findViewById(android.R.id.content)).getChildAt(0);
        // The renderer is called on the test thread with StubGl, so the OpenGL check reads its GL
        // strings from StubGl; the result it sets is then read from the shadow.
        view.getRenderer().onSurfaceCreated(StubGl.create(), null);
        // Delivering with the very intent that was started lets Robolectric match the result to
        // the splash's original request.
        shadowOf(splash).receiveResult(glIntent, shadowOf(gl).getResultCode(), shadowOf(gl).getResultIntent());
        // Initialization finishes off the main thread and posts back, so the main looper is run
        // until the state reaches STATE_INITIALIZED or 30 s pass.
        idleUntil(() -> BaseApplication.get().getInitState() == BaseApplication.STATE_INITIALIZED);
        return splash;
    }

    /** Start-up as above, the tutorial skipped where it shows; returns the started main activity. */
    public static MainActivity startMainActivity() {
        Activity splash = startUntilInitialized();
        // The OpenGL intent was already consumed, so the next started intent is either the
        // tutorial or the main activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // When the tutorial comes first, skipping it makes the tutorial start the main activity,
        // and that intent replaces next.
        if (TutorialActivity.class.getName().equals(next.getComponent().getClassName())) {
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
            tutorial.findViewById(R.id.flm_bt_tutorial_skip).performClick();
            next = shadowOf(tutorial).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs what the main activity posted during setup, so its views are filled before a test
        // touches them.
        idle();
        return main;
    }

    /**
     * Answers the activity's pending permission request as the system's dialog does: the permissions
     * marked true are granted, the others denied. Returns the permissions that were asked for.
     */
    public static String[] answerPermissionRequest(Activity activity, boolean... granted) {
        // A pending request is required here: with none, request is null and reading its intent
        // fails.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        // granted needs at least names.length entries, and any extra entries are ignored. Example:
        // two names with (true, false) grant only the first and give results [GRANTED, DENIED].
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (granted[i]) {
                // Granting in the application's shadow makes later permission checks agree with
                // the answer that is reported.
                shadowOf(BaseApplication.get()).grantPermissions(names[i]);
            }
            results[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The answer carries RESULT_OK and both arrays under PackageManager's extras, so the
        // activity reads it as the system's permission reply.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, names)
                .putExtra(EXTRA_PERMISSION_RESULTS, results));
        return names;
    }

    /** Runs the main looper until the condition holds (background work posts back to it); 30 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time; idle() never moves the looper clock, so delayed
        // posts only run under idleWithClockUntil.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            idle();
            try {
                // The real sleep gives background threads time to finish and post back before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs every task already due on the main looper, without advancing its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A run of the tests as the main screen starts it: the launcher, a VR workload per test with the
     * GL thread's part played here, the launcher's end; its outcome is handed back to the main
     * screen (which opens the result screen) and returned.
     */
    public static Intent runBenchmark(MainActivity main, String... tests) throws InterruptedException {
        // The launcher is found by class, so any other activity the main screen starts first is
        // skipped.
        main.requestStartBenchmark(tests);
        Intent launch = awaitStartedForResult(main, VrmBenchmarkLauncherActivity.class).intent;
        ActivityController<VrmBenchmarkLauncherActivity> launcher =
                Robolectric.buildActivity(VrmBenchmarkLauncherActivity.class, launch).setup();
        for (String test : tests) {
            Intent workloadStart = awaitStartedForResult(launcher.get(), VrmWorkloadActivity.class).intent;
            // The launcher is paused and stopped while the workload is in front, as when one
            // activity covers another.
            launcher.pause().stop();
            ActivityController<VrmWorkloadActivity> workload =
                    Robolectric.buildActivity(VrmWorkloadActivity.class, workloadStart).setup();
            // The workload finishes itself at the end of its test; frames keep being drawn and the
            // looper keeps running until isFinishing becomes true.
            runGlThreadUntil(workload.get(), workload.get()::isFinishing);
            // The workload is fully taken down before its result reaches the launcher.
            workload.pause().stop().destroy();
            // As Android does: the result comes after onStart, right before onResume.
            launcher.restart().start();
            shadowOf(launcher.get()).receiveResult(workloadStart, shadowOf(workload.get()).getResultCode(),
                    shadowOf(workload.get()).getResultIntent());
            // Resuming lets the launcher start the next test's workload, which the next loop pass
            // waits for.
            launcher.resume();
        }
        // After the last test the launcher finishes itself; advancing the looper clock lets any
        // delayed step before that finish run.
        idleWithClockUntil(launcher.get()::isFinishing);
        // The outcome is passed on and returned as the launcher set it, null included.
        Intent outcome = shadowOf(launcher.get()).getResultIntent();
        // Reusing the launch intent lets the main screen match this result to its own request.
        shadowOf(main).receiveResult(launch, shadowOf(launcher.get()).getResultCode(), outcome);
        return outcome;
    }

    /**
     * Plays the GL render thread the host lacks: surface created and sized, then a frame every
     * 16 ms, while the main looper runs what the frames post to it.
     */
    public static void runGlThreadUntil(Activity workload, BooleanSupplier done) throws InterruptedException {
        // Only the first GLSurfaceView found depth first in the decor tree is driven.
        GLSurfaceView surface = findView(workload.getWindow().getDecorView(), GLSurfaceView.class);
        // GLSurfaceView offers no getter for its renderer, so the private mRenderer field is read
        // by reflection.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
        GL10 gl = StubGl.create();
        // stop is shared between the two threads; the atomic write in finally is seen by the
        // render loop.
        AtomicBoolean stop = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            renderer.onSurfaceCreated(gl, null);
            // The renderer is told the surface is 1920 by 1080.
            renderer.onSurfaceChanged(gl, 1920, 1080);
            while (!stop.get()) {
                // Frames are drawn on this thread while the test thread runs the main looper, so
                // whatever a frame posts to the main thread runs between frames.
                renderer.onDrawFrame(gl);
                try {
                    // 16 ms between frames is about 60 frames a second.
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    // An interrupt ends the render thread quietly.
                    return;
                }
            }
        }, "GLThread (test)");
        glThread.start();
        try {
            idleWithClockUntil(done);
        } finally {
            // Runs even on a timeout, so the render thread is always stopped and joined before
            // control returns.
            stop.set(true);
            glThread.join();
        }
    }

    /** The next activity of the given class that the given one starts for a result. */
    public static ShadowActivity.IntentForResult awaitStartedForResult(Activity from, Class<? extends Activity> type) {
        // A one-element array lets the lambda store its find, because captured locals must be
        // effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        idleWithClockUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Drains the started-for-result queue in order, dropping entries of other classes or
            // without a component until one matches. Dropped entries are lost to later calls.
            // Example: a queue of [other activity, target] discards the first and keeps the
            // second.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            // Returning false keeps the polling going, so an activity that is started later is
            // still picked up.
            return found[0] != null;
        });
        return found[0];
    }

    /** The first view of the given class in the tree, depth first; null if none. */
    public static <T extends View> T findView(View view, Class<T> type) {
        // The root itself counts, so a view of the type passed in directly is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The ViewGroup check sits in the loop condition; a plain View has no children, so the
        // search ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews in the tree, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // toString flattens styled text, so only the characters are kept.
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // A parent's text comes before its children's, and children are taken in child order.
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Runs the main looper and its clock, with short real waits for background work, until the condition holds; 30 s at most. */
    public static void idleWithClockUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Each pass adds 20 ms of looper time and sleeps 20 ms of real time, so the two
            // advance roughly together; 50 passes cover one looper second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
