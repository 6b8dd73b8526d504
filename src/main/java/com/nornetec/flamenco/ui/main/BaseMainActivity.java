/*
 * Abstract main screen that swaps one fragment per bottom-navigation tab into a single container.
 * It remembers which view type is shown, so the choice survives recreation and is reported to
 * analytics on each switch and on each resume. Subclasses supply the benchmarks fragment and the
 * launcher activity. A benchmark request starts that launcher for a result, and the returned ids
 * and errors decide whether error toasts appear and whether the multi-result screen opens. When
 * the app was not initialized, the activity hands control back to the launch intent and finishes
 * before any view is built.
 */
package com.nornetec.flamenco.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.controller.system.EventTracker;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.BundleKeys;
import com.nornetec.flamenco.ui.MainViewType;
import com.nornetec.flamenco.ui.launcher.BaseBenchmarkLauncherActivity;
import com.nornetec.flamenco.ui.license.LicenseActivity;
import com.nornetec.flamenco.ui.main.fragment.BaseAllBenchmarksFragment;
import com.nornetec.flamenco.ui.main.fragment.SingleDeviceFragment;
import com.nornetec.flamenco.ui.main.fragment.UserResultsFragment;
import com.nornetec.flamenco.ui.main.fragment.devicelist.DeviceListFragment;
import com.nornetec.flamenco.ui.results.MultipleBenchmarkResultActivity;
import com.nornetec.flamenco.ui.settings.SettingsActivity;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main screen: hosts the four MainViewType views (benchmarks, results, my device, devices) behind
 * a bottom navigation, opens Settings and the license screen from the options menu, and starts
 * benchmark runs, whose outcome goes to the results screen.
 */
public abstract class BaseMainActivity extends BaseActivity<MainActivityPresenter>
        implements OnRequestStartBenchmark, UserResultsFragment.OnRequestGoToBenchmarks {

    private static final Logger log = LoggerFactory.getLogger(BaseMainActivity.class);

    /**
     * Saved-state key of currentViewType.
     */
    private static final String KEY_VIEW_TYPE = BundleKeys.PREFIX + "MAIN_VIEW_TYPE";

    /**
     * Only identifies the launcher's reply in onActivityResult.
     */
    private static final int REQUEST_START_BENCHMARK = 3141;

    private BottomNavigationView bottomNavigation;

    /**
     * Null until the first showView or a restore; it also makes showView skip a tab that is
     * already shown.
     */
    private MainViewType currentViewType;

    /**
     * The product's benchmarks view, with one page per benchmark.
     */
    @NonNull
    protected abstract BaseAllBenchmarksFragment createAllBenchmarksFragment();

    /**
     * The product's launcher activity that runs the requested tests and returns their outcome.
     */
    @NonNull
    protected abstract Class<? extends BaseBenchmarkLauncherActivity> getBenchmarkLauncherActivityClass();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a built Flamenco the views cannot work, so start-up runs again from the
        // launcher.
        if (!appInitialized) {
            log.warn("app not initialized, restarting from the launcher");
            // The app's launch intent may be null, in which case the activity just finishes.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
            finish();
            return;
        }

        setContentView(R.layout.flm_activity_main);
        // The presenter is created only after the initialization check passes.
        setPresenter(new MainActivityPresenter(this));

        bottomNavigation = findViewById(R.id.flm_bottom_navigation);
        // Returning true marks the tapped item as selected; reselecting the shown tab is a no-op
        // in showView.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            showView(viewTypeForItem(item.getItemId()));
            return true;
        });

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_VIEW_TYPE)) {
            // The fragment manager restores the shown fragment itself.
            currentViewType = (MainViewType) savedInstanceState.getSerializable(KEY_VIEW_TYPE);
        } else {
            // A first start always opens the benchmarks view.
            showView(MainViewType.BENCHMARKS);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (currentViewType != null) {
            // Re-reports the shown view each time the screen returns to the foreground.
            trackScreen(currentViewType);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while no view has been shown, which leaves the next onCreate to open the
        // benchmarks view.
        if (currentViewType != null) {
            outState.putSerializable(KEY_VIEW_TYPE, currentViewType);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.flm_main_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.flm_action_settings) {
            // Settings and license are started as plain activities; no result is expected back.
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.flm_action_license) {
            startActivity(new Intent(this, LicenseActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void requestStartBenchmark(String[] testAndPresetTypes) {
        log.debug("requestStartBenchmark {}", Arrays.toString(testAndPresetTypes));
        // The launcher class is product-specific and is supplied by the subclass.
        Intent intent = new Intent(this, getBenchmarkLauncherActivityClass());
        intent.putExtra(BundleKeys.BENCHMARKS_TEST_AND_PRESET_TYPES, testAndPresetTypes);
        // The outcome comes back to onActivityResult under REQUEST_START_BENCHMARK.
        startActivityForResult(intent, REQUEST_START_BENCHMARK);
    }

    @Override public void onGoToBenchmarks(View view) {
        // Selecting the item runs the navigation listener, which shows the view.
        bottomNavigation.setSelectedItemId(R.id.flm_nav_benchmarks);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled runs and replies without data are ignored.
        if (requestCode == REQUEST_START_BENCHMARK && resultCode == Activity.RESULT_OK && data != null) {
            String[] testAndPresetTypes = data.getStringArrayExtra(BundleKeys.BENCHMARKS_TEST_AND_PRESET_TYPES);
            // Result ids and errors arrive as serialized arrays, read back under the run's bundle
            // keys.
            Long[] resultIds = (Long[]) data.getSerializableExtra(BundleKeys.BENCHMARK_RUN_RESULTS_IDS);
            BmRunError[] errors = (BmRunError[]) data.getSerializableExtra(BundleKeys.BENCHMARK_RUN_ERRORS);
            log.debug("benchmark run finished: tests {}, results {}, errors {}", Arrays.toString(testAndPresetTypes),
                    Arrays.toString(resultIds), Arrays.toString(errors));
            // A run that failed has no stored result to show, so its error is told here, and the
            // result screen opens only when some test of the run has a stored result.
            for (BmRunError error : errors) {
                if (error != null) {
                    // One long toast per non-null error, so two failed tests give two toasts.
                    Toast.makeText(this, error.getMessage(this), Toast.LENGTH_LONG).show();
                }
            }
            boolean anyResult = false;
            for (Long resultId : resultIds) {
                // A result id counts as stored when it is positive: ids [0, 12] open the result
                // screen, while [0, 0] do not.
                anyResult |= resultId > 0;
            }
            if (anyResult) {
                // The three arrays are passed on as lists in the order they were received.
                MultipleBenchmarkResultActivity.prepareIntentAndStartActivity(this,
                        Arrays.asList(resultIds),
                        Arrays.asList(errors),
                        Arrays.asList(testAndPresetTypes));
            }
        }
    }

    private void showView(@NonNull MainViewType viewType) {
        // Stops a reselected tab from replacing its fragment with a new one.
        if (viewType == currentViewType) {
            return;
        }
        currentViewType = viewType;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flm_main_container, createFragment(viewType), viewType.name())
                .commit();
        trackScreen(viewType);
    }

    @NonNull
    private Fragment createFragment(@NonNull MainViewType viewType) {
        // The default branch makes BENCHMARKS the fallback for any other value.
        switch (viewType) {
            case RESULTS:
                return UserResultsFragment.newInstance();
            case MY_DEVICE:
                // The same fragment the comparison screen uses for one device, here with no device
                // and the flag set to true.
                return SingleDeviceFragment.newInstance(null, true, null, null);
            case DEVICES:
                return DeviceListFragment.newInstance();
            case BENCHMARKS:
            default:
                return createAllBenchmarksFragment();
        }
    }

    @NonNull
    private static MainViewType viewTypeForItem(@IdRes int itemId) {
        if (itemId == R.id.flm_nav_results) {
            return MainViewType.RESULTS;
        } else if (itemId == R.id.flm_nav_my_device) {
            return MainViewType.MY_DEVICE;
        } else if (itemId == R.id.flm_nav_devices) {
            return MainViewType.DEVICES;
        }
        return MainViewType.BENCHMARKS;
    }

    private void trackScreen(@NonNull MainViewType viewType) {
        // Each view type maps to its EventTracker screen name, with BENCHMARKS also serving as the
        // default.
        final String screen;
        switch (viewType) {
            case RESULTS:
                screen = EventTracker.SCREEN_USER_RESULTS;
                break;
            case MY_DEVICE:
                screen = EventTracker.SCREEN_MY_DEVICE;
                break;
            case DEVICES:
                screen = EventTracker.SCREEN_DEVICE_LIST;
                break;
            case BENCHMARKS:
            default:
                screen = EventTracker.SCREEN_BENCHMARKS;
                break;
        }
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, screen);
    }
}
