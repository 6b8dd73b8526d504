/*
 * Shows a fixed sequence of tutorial pages, one title and text pair at a time, and the next button
 * advances until the last page turns it into a done button. The current page index is kept in a
 * field and survives recreation through the saved state bundle. showPage reads that index, and
 * both button listeners call it after changing the index. Finishing or skipping logs an analytics
 * event and then goes through endTutorial, which decides whether to mark the tutorial complete and
 * open the main screen.
 */
package com.nornetec.flamenco.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.system.EventTracker;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.BundleKeys;

/**
 * Walks through the tutorial pages. At the end, or on skip, the tutorial is stored as done and the
 * main screen opens, unless the intent asks to end silently (as Settings does), in which case the
 * screen only closes.
 */
public class TutorialActivity extends BaseActivity {

    private static final String KEY_PAGE = BundleKeys.PREFIX + "TUTORIAL_PAGE";

    /**
     * PAGE_TITLES and PAGE_TEXTS are read with the same index, so both must hold the same number
     * of entries; the length of the title array sets the page count.
     */
    private static final int[] PAGE_TITLES = {
            R.string.flm_tutorial_title_benchmarks,
            R.string.flm_tutorial_title_results,
            R.string.flm_tutorial_title_devices,
    };

    private static final int[] PAGE_TEXTS = {
            R.string.flm_tutorial_text_benchmarks,
            R.string.flm_tutorial_text_results,
            R.string.flm_tutorial_text_devices,
    };

    private int page = 0;

    private TextView tvTitle;
    private TextView tvText;
    private Button btNext;
    private Button btSkip;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_tutorial);

        tvTitle = findViewById(R.id.flm_tv_tutorial_title);
        tvText = findViewById(R.id.flm_tv_tutorial_text);
        btNext = findViewById(R.id.flm_bt_tutorial_next);
        btSkip = findViewById(R.id.flm_bt_tutorial_skip);

        if (savedInstanceState != null) {
            // Restores the page after recreation and falls back to 0 when the key is missing.
            page = savedInstanceState.getInt(KEY_PAGE, 0);
        }

        btNext.setOnClickListener(v -> {
            // With three pages, clicks on indices 0 and 1 advance, and the click on index 2
            // completes the tutorial.
            if (page < PAGE_TITLES.length - 1) {
                page++;
                showPage();
            } else {
                Flamenco.systemCtrl().getEventTracker().onTutorialComplete();
                endTutorial();
            }
        });
        btSkip.setOnClickListener(v -> {
            Flamenco.systemCtrl().getEventTracker().onTutorialSkip();
            endTutorial();
        });

        showPage();
    }

    @Override protected void onResume() {
        super.onResume();
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, EventTracker.SCREEN_TUTORIAL);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, page);
    }

    private void showPage() {
        tvTitle.setText(PAGE_TITLES[page]);
        tvText.setText(PAGE_TEXTS[page]);
        final boolean lastPage = page == PAGE_TITLES.length - 1;
        btNext.setText(lastPage ? R.string.flm_action_done : R.string.flm_action_next);
        // Skip is disabled on the last page, so finishing there always goes through the completion
        // event rather than the skip event.
        btSkip.setEnabled(!lastPage);
    }

    private void endTutorial() {
        // The done flag is only stored when the tutorial does not end silently, so a silent replay
        // leaves the stored flag as it was.
        if (!getIntent().getBooleanExtra(BundleKeys.TUTORIAL_END_SILENTLY, false)) {
            PrefsUtils.setTutorialDone(true);
            startActivity(new Intent(this, Flamenco.systemCtrl().getMainActivityClass()));
        }
        finish();
    }
}
