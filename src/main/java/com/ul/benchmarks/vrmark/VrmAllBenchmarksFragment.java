/*
 * Feeds the pager of BaseAllBenchmarksFragment with three fixed pages built from the static PAGES
 * table. For each position it resolves the page's family and preset pairs to test constant names
 * through TestDb. It passes those names, with the page's layout and texts, to a BenchmarkFragment
 * bundle. It then marks the page as recommended and compatible by asking the product controller.
 * Page count, titles and ids come from the same table.
 */
package com.ul.benchmarks.vrmark;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.ui.main.fragment.BaseAllBenchmarksFragment;
import com.nornetec.flamenco.ui.main.fragment.BenchmarkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per room. Each page holds the tests of that room that this product may run: the
 * primary button starts the first test, the secondary button the second.
 */
public class VrmAllBenchmarksFragment extends BaseAllBenchmarksFragment {

    /**
     * families and presets are paired by index, so each Page needs two arrays of equal length; the
     * amber room uses one family with two different presets.
     */
    private static final Page[] PAGES = {
            new Page("amber_room",
                    R.string.vrm_benchmark_amber_room_title,
                    R.string.vrm_benchmark_amber_room_description,
                    new BenchmarkTestFamily[]{BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF},
                    new Preset[]{Preset.PERFORMANCE, Preset.EXPERIENCE_HMD}),
            new Page("purple_room",
                    R.string.vrm_benchmark_purple_room_title,
                    R.string.vrm_benchmark_purple_room_description,
                    new BenchmarkTestFamily[]{BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF},
                    new Preset[]{Preset.SUST_QUICK, Preset.EXPERIENCE_HMD}),
            new Page("indigo_room",
                    R.string.vrm_benchmark_indigo_room_title,
                    R.string.vrm_benchmark_indigo_room_description,
                    new BenchmarkTestFamily[]{BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF},
                    new Preset[]{Preset.EXPERIENCE_HMD}),
    };

    @Override
    public Fragment createBenchmarkFragment(int position) {
        // position must lie between 0 and PAGES.length - 1, which holds while getPageNumber
        // returns PAGES.length.
        final Page page = PAGES[position];
        final List<String> tests = page.getTestJavaConstantNames();
        final BenchmarkFragment.BenchmarkFragmentBundle bundle = new BenchmarkFragment.BenchmarkFragmentBundle(
                page.screenId,
                BenchmarkFragment.MODE_PRIMARY_AND_SECONDARY,
                R.layout.vrm_parallax_benchmark,
                tests,
                page.descriptionRes,
                page.titleRes);
        final TestAndPresetType recommendedTest = Flamenco.productCtrl().calculateRecommendedTest();
        // The page is recommended when the product's recommended test is one of its tests,
        // compared by Java constant name.
        bundle.recommended = tests.contains(recommendedTest.getJavaConstantName());
        // Starts false and is ORed over the tests, so the page counts as compatible if any one
        // test is, and stays false when none is.
        bundle.compatibleWithDevice = false;
        for (String test : tests) {
            bundle.compatibleWithDevice |= Flamenco.productCtrl().isTestCompatible(test);
        }
        return BenchmarkFragment.newInstance(bundle);
    }

    @Override
    public int getPageNumber() {
        return PAGES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getString(PAGES[position].titleRes);
    }

    @Override
    public long getPageId(int position) {
        // The position serves as the id; it stays stable because the page table never changes at
        // run time.
        return position;
    }

    private static final class Page {
        final String screenId;
        @StringRes final int titleRes;
        @StringRes final int descriptionRes;
        final BenchmarkTestFamily[] families;
        final Preset[] presets;

        Page(String screenId, @StringRes int titleRes, @StringRes int descriptionRes,
             BenchmarkTestFamily[] families, Preset[] presets) {
            this.screenId = screenId;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.families = families;
            this.presets = presets;
        }

        List<String> getTestJavaConstantNames() {
            final List<String> names = new ArrayList<>();
            for (int i = 0; i < families.length; i++) {
                // Resolves the i-th pair: for the purple room, index 0 is VRMA_PURPLE_ROOM_SUST
                // with SUST_QUICK and index 1 is VRMA_PURPLE_ROOM_PERF with EXPERIENCE_HMD.
                names.add(TestDb.findTest(families[i], presets[i]).getJavaConstantName());
            }
            return names;
        }
    }
}
