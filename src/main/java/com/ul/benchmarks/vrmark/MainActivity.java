/*
 * Product main screen that fills two hooks of BaseMainActivity: a new VrmAllBenchmarksFragment for
 * the benchmark list, and VrmBenchmarkLauncherActivity as the class of the launcher screen. All
 * other behaviour comes from the base class.
 */
package com.ul.benchmarks.vrmark;

import android.support.annotation.NonNull;

import com.nornetec.flamenco.ui.launcher.BaseBenchmarkLauncherActivity;
import com.nornetec.flamenco.ui.main.BaseMainActivity;
import com.nornetec.flamenco.ui.main.fragment.BaseAllBenchmarksFragment;

/**
 * This product's main screen.
 */
public class MainActivity extends BaseMainActivity {

    @NonNull
    @Override
    protected BaseAllBenchmarksFragment createAllBenchmarksFragment() {
        return new VrmAllBenchmarksFragment();
    }

    @NonNull
    @Override
    protected Class<? extends BaseBenchmarkLauncherActivity> getBenchmarkLauncherActivityClass() {
        return VrmBenchmarkLauncherActivity.class;
    }
}
