/*
 * Starts every workload of the benchmark in VrmWorkloadActivity, whatever the workload is.
 * Settings are passed as JSON because that class derives from GvrWorkloadActivity; any other
 * activity class keeps the base class's serialization. The launcher itself is fixed to landscape.
 */
package com.ul.benchmarks.vrmark;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.nornetec.arielle.model.Workload;
import com.nornetec.flamenco.ui.launcher.BaseBenchmarkLauncherActivity;
import com.nornetec.flamenco.ui.launcher.SettingSerializationStrategy;
import com.ul.benchmarks.vrmark.workloads.GvrWorkloadActivity;
import com.ul.benchmarks.vrmark.workloads.VrmWorkloadActivity;

/**
 * Runs the benchmark's workloads, each in the VR workload activity. The launcher stays in
 * landscape like the VR view, so switching between them does not rotate it.
 */
public class VrmBenchmarkLauncherActivity extends BaseBenchmarkLauncherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the base class sets up the launcher already in
        // landscape.
        setRequestedOrientation(getLauncherRequestedOrientation());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLauncherRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    protected Class<? extends Activity> getWorkloadActivityClass(Workload workload, Bundle extras) {
        // The workload and extras are ignored, so every workload gets the same activity.
        return VrmWorkloadActivity.class;
    }

    /**
     * The VR workload activity reads its settings as JSON.
     */
    @Override
    protected SettingSerializationStrategy getSettingsSerializationStrategy(Class<? extends Activity> workloadActivityClass, Workload workload) {
        // isAssignableFrom also matches subclasses, so the VrmWorkloadActivity returned above
        // always takes this branch.
        if (GvrWorkloadActivity.class.isAssignableFrom(workloadActivityClass)) {
            return SettingSerializationStrategy.SERIALIZE_TO_JSON;
        }
        return super.getSettingsSerializationStrategy(workloadActivityClass, workload);
    }
}
