/*
 * Supplies a launcher's non-null default preset and default benchmark test family.
 */
package com.nornetec.flamenco.ui.launcher;

import android.support.annotation.NonNull;

import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;

public interface StandaloneLauncherDataProvider {

    @NonNull Preset getDefaultPreset();

    @NonNull BenchmarkTestFamily getDefaultBenchmarkTestFamily();

}
