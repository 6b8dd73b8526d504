/*
 * Drives the results tab end to end under Robolectric. Each test starts the main activity and
 * stores runs through the app's own run flow. It then clicks through list rows, result screens,
 * share actions and delete dialogs, checking both the views and the entries held by the result
 * service. A click's target is always followed through nextStarted, which consumes the recorded
 * start queue of one activity. So the start a click triggers must be picked up before a later
 * click's start is looked for on the same activity.
 */
package com.ul.benchmarks.vrmark;

import static com.ul.benchmarks.vrmark.AppTestSupport.idleWithClockUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.MainViewType;
import com.nornetec.flamenco.ui.fullscreen.FullscreenChartActivity;
import com.nornetec.flamenco.ui.main.fragment.BaseAllBenchmarksFragment;
import com.nornetec.flamenco.ui.results.BenchmarkResultWithStoriesActivity;
import com.nornetec.flamenco.ui.results.MultipleBenchmarkResultActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The results tab over runs stored by the app's own run flow; a result opened with its stories,
 * shared as a PNG, charted full screen from its monitoring card, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Test and preset type for every run here. Both runs in the first test use it, so the list
     * shows two single rows of the same type.
     */
    private static final String TEST = "VRMA_AMBER_ROOM_PERFORMANCE";
    /**
     * Expected first eight bytes of the file produced by the share action; only this header is
     * compared, never the image body.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    @Test
    public void storedRunsAreListedOpenedSharedAndDeleted() throws Exception {
        // Two separate runBenchmark calls give two unlinked stored results, each shown as its own
        // row.
        MainActivity main = AppTestSupport.startMainActivity();
        AppTestSupport.runBenchmark(main, TEST);
        AppTestSupport.runBenchmark(main, TEST);
        // Checking the stored count first separates a storage failure from a list failure further
        // down.
        assertEquals(2, Flamenco.resultsCtrl().getResultService().getResults().size());

        main.findViewById(R.id.flm_nav_results).performClick();
        AppTestSupport.idle();
        RecyclerView list = main.findViewById(R.id.flm_rv_user_results);
        // The list fills after the results fragment loads, so its child count is polled instead of
        // read right after the click.
        idleWithClockUntil(() -> list.isShown() && list.getChildCount() == 2);

        // A tap on a run opens its result with the score card and the monitoring card.
        list.getChildAt(0).findViewById(R.id.flm_card_view).performClick();
        // Row 0 is whichever run the adapter put first, so the opened id is read back from the
        // intent rather than assumed.
        Intent open = nextStarted(main, BenchmarkResultWithStoriesActivity.class);
        // A missing extra yields -1, which then finds no entry in the lookup on the next line.
        long openedId = open.getLongExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID", -1);
        // Expected score taken from the DB entry for that id, so the check holds whichever run row
        // 0 shows.
        long score = Flamenco.resultsCtrl().getResultService().getResultById(openedId).getResult().getOverallScore();
        // A started intent is only recorded, so the result screen is built and set up explicitly
        // from it.
        BenchmarkResultWithStoriesActivity details =
                Robolectric.buildActivity(BenchmarkResultWithStoriesActivity.class, open).setup().get();
        RecyclerView cards = details.findViewById(R.id.flm_rv_scores);
        // Two cards are awaited: the score card at index 0 and the monitoring card at index 1,
        // which the clicks below rely on.
        idleWithClockUntil(() -> cards.getChildCount() == 2);
        // Shown score text may carry grouping commas or a decimal part. Commas are stripped before
        // parsing, so "12,345" becomes 12345.0 and equals a stored score of 12345. On failure the
        // message lists every text in the card.
        assertTrue(AppTestSupport.texts(cards.getChildAt(0)).toString(), AppTestSupport.texts(cards.getChildAt(0)).stream()
                .anyMatch(t -> t.matches("[\\d.,]+") && Double.parseDouble(t.replace(",", "")) == score));

        // The monitoring card opens the run's monitoring data full screen.
        cards.getChildAt(1).findViewById(R.id.flm_fl_chart_wrapper).performClick();
        // The chart screen is started from the details activity, so that activity's start queue is
        // the one searched.
        FullscreenChartActivity chart = Robolectric.buildActivity(FullscreenChartActivity.class,
                nextStarted(details, FullscreenChartActivity.class)).setup().get();
        // A non-empty line data set shows the run's monitoring data reached the full-screen chart.
        assertTrue(AppTestSupport.findView(chart.getWindow().getDecorView(), LineChart.class).getData().getDataSetCount() > 0);

        // Share: a PNG served by the file provider, offered through the chooser.
        ((Toolbar) details.findViewById(R.id.flm_toolbar)).getMenu().performIdentifierAction(R.id.flm_action_share, 0);
        // A null type selects the chooser; the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = nextStarted(details, null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority built from the running package name plus a fixed suffix, so it matches
        // whatever application id the test build uses.
        assertEquals(main.getPackageName() + ".com.nornetec.flamenco.provider", png.getAuthority());
        // The provider resolves the URI to the file written in share/.
        File file;
        // Querying the content URI with a null projection returns the OpenableColumns. The display
        // name locates the file under the external files dir's share folder, and the reported size
        // must equal that file's length.
        try (Cursor c = main.getContentResolver().query(png, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new File(new File(main.getExternalFilesDir(null), "share"), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Exactly eight bytes must come back from one read; a shorter file or short read fails the
        // assertion.
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(8, in.read(head));
        }
        assertArrayEquals(PNG_SIGNATURE, head);
        // The score card's own share button takes the same way.
        cards.getChildAt(0).findViewById(R.id.flm_bt_share).performClick();
        // Only the authority is compared, since each share may write a file under a different
        // name.
        Intent cardShare = nextStarted(details, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(png.getAuthority(), ((Uri) cardShare.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A long press deletes the run after the confirmation, from the list and from the DB.
        list.getChildAt(0).findViewById(R.id.flm_card_view).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous to the list, so the shrink to one row is polled.
        idleWithClockUntil(() -> list.isShown() && list.getChildCount() == 1);
        List<BenchmarkResultDbEntry> left = Flamenco.resultsCtrl().getResultService().getResults();
        assertEquals(1, left.size());
        // The survivor must be the other run, proving the deleted entry was the long-pressed one.
        assertTrue(left.get(0).getId() != openedId);
    }

    @Test
    public void linkedRunsAreOneRowThatOpensAllOfThemAndIsDeletedWhole() throws Exception {
        MainActivity main = AppTestSupport.startMainActivity();
        // Two types in one call are one launch running two tests, whose results are linked. The
        // next call adds a single run, giving three entries but two rows.
        AppTestSupport.runBenchmark(main, TEST, TEST);
        AppTestSupport.runBenchmark(main, TEST);
        List<Long> linked = new ArrayList<>();
        for (BenchmarkResultDbEntry entry : Flamenco.resultsCtrl().getResultService().getResults()) {
            linked.add(entry.getId());
        }
        assertEquals(3, linked.size());

        main.findViewById(R.id.flm_nav_results).performClick();
        AppTestSupport.idle();
        RecyclerView list = main.findViewById(R.id.flm_rv_user_results);
        idleWithClockUntil(() -> list.isShown() && list.getChildCount() == 2);
        View linkedRow = null;
        // Row order is not assumed. The linked row is the one whose nested linked-results adapter
        // holds two items, and the other row holds one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((RecyclerView) list.getChildAt(i).findViewById(R.id.flm_rv_linked_results)).getAdapter().getItemCount() == 2) {
                linkedRow = list.getChildAt(i).findViewById(R.id.flm_card_view);
            }
        }
        assertNotNull(linkedRow);

        linkedRow.performClick();
        Intent open = nextStarted(main, MultipleBenchmarkResultActivity.class);
        // Linked ids travel as a serializable Long[] under the plural key; length 2 means the row
        // opened both linked runs.
        Long[] opened = (Long[]) open.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS");
        assertEquals(2, opened.length);
        MultipleBenchmarkResultActivity group =
                Robolectric.buildActivity(MultipleBenchmarkResultActivity.class, open).setup().get();
        RecyclerView scores = group.findViewById(R.id.flm_rv_scores);
        // The group screen shows one score card per opened run, hence two.
        idleWithClockUntil(() -> scores.getChildCount() == 2);

        // The same row view found earlier is long-pressed. Confirming removes both linked entries
        // at once, leaving one row.
        linkedRow.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleWithClockUntil(() -> list.isShown() && list.getChildCount() == 1);
        // Removing the opened ids from all three stored ids leaves the single unlinked run, which
        // must be the only DB entry left.
        linked.removeAll(Arrays.asList(opened));
        assertEquals(1, linked.size());
        // Boxed cast makes both arguments Long, so the Object overload of assertEquals compares
        // equal values.
        assertEquals(linked.get(0), (Long) Flamenco.resultsCtrl().getResultService().getResults().get(0).getId());
        assertEquals(1, Flamenco.resultsCtrl().getResultService().getResults().size());
    }

    @Test
    public void runWithAFailedTestFirstOpensTheStoredResultFromItsRow() throws Exception {
        MainActivity main = AppTestSupport.startMainActivity();
        // runBenchmark returns the launcher's outcome intent. The main screen has then started a
        // group screen, whose first id is the stored result.
        Intent outcome = AppTestSupport.runBenchmark(main, TEST);
        // Taking that start here also empties the queue up to it, so the replay below finds its
        // own start.
        long storedId = ((Long[]) nextStarted(main, MultipleBenchmarkResultActivity.class)
                .getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS"))[0];

        // The same run as the launcher reports it when a test failed before the stored one.
        outcome.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS", new Long[]{-1L, storedId})
                .putExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS", new BmRunError[]{BmRunError.GENERIC_ERROR, null})
                .putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES", new String[]{TEST, TEST});
        // Replays the edited outcome to the main activity as the launcher's result. The three
        // arrays are parallel by index: entry 0 failed with id -1, and entry 1 is the stored run.
        shadowOf(main).receiveResult(new Intent(main, VrmBenchmarkLauncherActivity.class), Activity.RESULT_OK, outcome);
        MultipleBenchmarkResultActivity group = Robolectric.buildActivity(MultipleBenchmarkResultActivity.class,
                nextStarted(main, MultipleBenchmarkResultActivity.class)).setup().get();
        RecyclerView scores = group.findViewById(R.id.flm_rv_scores);
        // Only one score card appears, so the failed test gets no row and row 0 stands for array
        // index 1.
        idleWithClockUntil(() -> scores.getChildCount() == 1);
        // Starts are recorded app-wide; the run's own are set aside so only the row's tap is left.
        shadowOf(group).clearNextStartedActivities();

        // Tapping that row must pass the stored id, not the -1 at array index 0, to the result
        // screen.
        scores.getChildAt(0).performClick();
        Intent open = shadowOf(group).getNextStartedActivity();
        assertNotNull("the row opened nothing", open);
        assertEquals(BenchmarkResultWithStoriesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(storedId, open.getLongExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID", -1));
    }

    @Test
    public void withoutResultsTheEmptyStateLeadsToTheBenchmarks() {
        MainActivity main = AppTestSupport.startMainActivity();
        main.findViewById(R.id.flm_nav_results).performClick();
        // The empty view is looked up on each poll because it may not exist until the results
        // fragment is in place.
        idleWithClockUntil(() -> main.findViewById(R.id.flm_v_no_results) != null
                && main.findViewById(R.id.flm_v_no_results).isShown());

        main.findViewById(R.id.flm_bt_goto_benchmarks).performClick();
        AppTestSupport.idle();
        // Both the bottom navigation selection and the fragment shown under the benchmarks tag
        // must switch; either alone would pass with a half-done navigation.
        assertEquals(R.id.flm_nav_benchmarks, ((BottomNavigationView) main.findViewById(R.id.flm_bottom_navigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainViewType.BENCHMARKS.name()) instanceof BaseAllBenchmarksFragment);
    }

    /** The next start of the given activity class (or of a chooser when type is null); earlier starts, such as a permission request, are skipped. */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        // Single-slot array lets the lambda hand the match out, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        idleWithClockUntil(() -> {
            Intent next;
            // Each getNextStartedActivity call consumes one recorded start, so non-matching starts
            // are discarded for good. Scanning stops at the first match, leaving later starts
            // queued. An empty queue returns false, so polling goes on.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                // A null type matches any chooser action; otherwise the component class name must
                // match, and implicit intents without a component are skipped.
                if (type == null ? Intent.ACTION_CHOOSER.equals(next.getAction())
                        : next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
