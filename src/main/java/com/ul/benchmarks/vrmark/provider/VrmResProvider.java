/*
 * Maps this product's tests, results, workloads and DLCs to display strings, images and settings.
 * Test and result names come from the generated string mapping, falling back to the type's UI name
 * with a warning. Everything else is found by building a resource name from a code plus a suffix
 * and looking it up, and a missing resource (id 0) selects a default.
 */
package com.ul.benchmarks.vrmark.provider;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedStringResMapping_VRMarkAndroid;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.flamenco.providers.ResProvider;
import com.google.common.base.Joiner;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Names, images and caps of this product's tests and results, from its string mapping and from
 * resources looked up by name.
 */
public class VrmResProvider extends ResProvider {

    /**
     * Suffixes appended to a code to form resource names; for example, code X with
     * SCORE_CAP_SUFFIX looks up an integer named X_score_cap.
     */
    private static final String NAME_SUFFIX = "_name";
    private static final String SCORE_CAP_SUFFIX = "_score_cap";
    private static final String SELECTED_BY_DEFAULT_SUFFIX = "_selected_by_default";
    private static final String TECH_SPEC_URL_SUFFIX = "_tech_spec_url";
    private static final String ADDITIONAL_INFO_SUFFIX = "_additional_info";

    public VrmResProvider(Context context) {
        super(context);
    }

    /**
     * A drawable named after the first test's family in lower case, e.g. vrma_amber_room_perf; 0
     * when there is none.
     */
    @DrawableRes
    @Override
    public int getImageForTestGroup(List<String> groupType) {
        // Same value as a missing drawable, so callers see a single 'no image' result.
        if (groupType == null || groupType.isEmpty()) {
            return 0;
        }
        // Only the first test's family picks the image.
        TestAndPresetType test = TestDb.findTestByJavaConstantName(groupType.get(0));
        String name = test.getBenchmarkTestFamily().name().toLowerCase(Locale.ROOT);
        // getIdentifier gives 0 when no drawable of that name exists in this package.
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    /**
     * The names of the group's tests, each once, joined with " + ".
     */
    @Override
    public String getTitleForTestGroup(List<String> groupType) {
        // LinkedHashSet drops repeated names and keeps first-seen order, so the names A, B, A join
        // to "A + B".
        Set<String> names = new LinkedHashSet<>();
        for (String javaConstantName : groupType) {
            names.add(getTestName(javaConstantName));
        }
        return Joiner.on(" + ").join(names);
    }

    @Override
    public String getNameForWorkload(WorkloadType workloadType) {
        int id = getStringResId(workloadType.name() + NAME_SUFFIX);
        // Falls back to the workload type's UI name when no <WORKLOAD>_name string exists.
        return id != 0 ? getString(id) : workloadType.getUiName();
    }

    /**
     * A bool resource named code + "_selected_by_default"; tests without one start selected.
     */
    @Override
    public boolean getDefaultSelectionStatusForTest(String code) {
        int id = getBooleanResId(code + SELECTED_BY_DEFAULT_SUFFIX);
        // A missing resource short-circuits to true before getBoolean is reached.
        return id == 0 || getBoolean(id);
    }

    /**
     * This product's tests run on one graphics API only, so the name carries no API part.
     */
    @Override
    public String getTestWithAPIName(TestAndPresetType test) {
        return getTestName(test);
    }

    @Override
    public String getResultName(ResultType resultType) {
        // The lookup order is the exact result type, then its base type's name, then the UI name
        // with a warning. A result with no mapping of its own therefore shares the string of its
        // base type.
        int id = GeneratedStringResMapping_VRMarkAndroid.getMappingId(resultType);
        if (id == 0) {
            id = GeneratedStringResMapping_VRMarkAndroid.getMappingIdForBaseResultTypeName(
                    resultType.getResultBaseType().name());
        }
        if (id == 0) {
            logger.warn("No name resource for result type {}", resultType.getJavaConstantName());
            return resultType.getUiName();
        }
        return getString(id);
    }

    /**
     * The group key is a result base type name (see VrmTestDetailsProvider.getResultTypeGroupingKey).
     */
    @Override
    public String getResultGroupName(String resultGroupType) {
        // Uses the same base-type mapping that getResultName falls back to, so a group is titled
        // like the results of its base type that have no string of their own.
        int id = GeneratedStringResMapping_VRMarkAndroid.getMappingIdForBaseResultTypeName(resultGroupType);
        if (id == 0) {
            logger.warn("No name resource for result group {}", resultGroupType);
            return resultGroupType;
        }
        return getString(id);
    }

    @Override
    public String getTestName(TestAndPresetType test) {
        // Unlike results, tests have no base-type fallback, so an unmapped test goes straight to
        // its UI name.
        int id = GeneratedStringResMapping_VRMarkAndroid.getMappingId(test);
        if (id == 0) {
            logger.warn("No name resource for test {}", test.getJavaConstantName());
            return test.getUiName();
        }
        return getString(id);
    }

    /**
     * A string resource named after the test + "_tech_spec_url"; null when there is none.
     */
    @Nullable
    @Override
    public String getTecSpecUrlForJavaConst(TestAndPresetType test) {
        int id = getStringResId(test.getJavaConstantName() + TECH_SPEC_URL_SUFFIX);
        return id != 0 ? getString(id) : null;
    }

    /**
     * A string resource named after the DLC ("-" read as "_"); the DLC name itself when there is
     * none.
     */
    @Override
    public String getUIDlcName(String DlcName) {
        int id = getStringResId(DlcName);
        return id != 0 ? getString(id) : DlcName;
    }

    /**
     * A string resource named after the result type + "_additional_info"; null when there is none.
     */
    @Nullable
    @Override
    public String getAdditionalInfoForResultType(ResultType resultType) {
        // Checked before the name is built, since getJavaConstantName cannot be called on null.
        if (resultType == null) {
            return null;
        }
        int id = getStringResId(resultType.getJavaConstantName() + ADDITIONAL_INFO_SUFFIX);
        return id != 0 ? getString(id) : null;
    }

    /**
     * An integer resource named testType + "_score_cap"; 0 (no cap) when there is none.
     */
    @Override
    public int getScoreCapForTest(String testType) {
        if (testType == null || testType.isEmpty()) {
            return 0;
        }
        int id = getIntegerResId(testType + SCORE_CAP_SUFFIX);
        // Negative values are clamped, so a resource of -5 gives 0, the same 'no cap' as a missing
        // resource.
        return id != 0 ? Math.max(0, getInteger(id)) : 0;
    }
}
