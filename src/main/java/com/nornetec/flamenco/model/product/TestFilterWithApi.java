/*
 * Groups several OS-type aggregates under one sort-and-filter entry identified by id, and turns
 * their current selections into queries and display text. Tests are gathered by flattening each
 * aggregate's preset-to-test stream, and hasTest asks whether any aggregate claims a test. The
 * aggregates are shared and changed in place: initDefaultSelectionIfNecessary fills in missing
 * picks. After that, the query stream and the description report the enabled aggregates that have
 * a complete selection. Equality rests on id alone, while the parcel carries every field,
 * including the nested aggregates.
 */
package com.nornetec.flamenco.model.product;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.devicelist.BaseSortAndFilterEntry;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.TripleP;

import io.reactivex.Observable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestFilterWithApi implements BaseSortAndFilterEntry {

    private static final Logger log = LoggerFactory.getLogger(TestFilterWithApi.class);

    @NonNull
    public final String id;

    @NonNull
    public final BenchmarkTestFamily benchmarkTestFamily;

    // The test UI name, used when displaying to the user
    @NonNull
    public final String testUIName;

    @NonNull
    public final List<OSTypeWithAPIAndVersions> testAggregates;

    public final boolean showApiSelection;

    public final boolean showMarketPerformance;

    public final long scoreCap;


    public TestFilterWithApi(@NonNull String id, @NonNull BenchmarkTestFamily benchmarkTestFamily,
                             @NonNull List<OSTypeWithAPIAndVersions> testAggregates,
                             @NonNull String testUIName, boolean showApiSelection, boolean showMarketPerformance, long scoreCap) {
        this.id = id;
        this.benchmarkTestFamily = benchmarkTestFamily;
        this.testAggregates = testAggregates;
        this.testUIName = testUIName;
        this.showApiSelection = showApiSelection;
        this.showMarketPerformance = showMarketPerformance;
        this.scoreCap = scoreCap;
    }

    public Observable<TestAndPresetType> getTestsObs() {
        // flatMap merges the per-aggregate streams; each source is a synchronous iterable, so
        // tests come out aggregate by aggregate in list order.
        return Observable.fromIterable(testAggregates)
                .flatMap(OSTypeWithAPIAndVersions::getTestsObs);
    }

    public List<TestAndPresetType> getTests() {
        return getTestsObs().toList().blockingGet();
    }

    public TestAndPresetType getFirstTest() {
        // Falls back to TestAndPresetType.IRRELEVANT instead of throwing when no aggregate has any
        // preset, including when the aggregate list is empty.
        return getTestsObs().blockingFirst(TestAndPresetType.IRRELEVANT);
    }

    public long getScoreCap() {
        return scoreCap;
    }

    public Observable<TripleP<TestAndPresetType, String, String>> getQueryForCurrentSelectionObs() {
        // Disabled aggregates are dropped entirely, while an enabled one lacking a preset or OS
        // version still emits TripleP.empty(), so the stream has one item per enabled aggregate.
        return Observable.fromIterable(testAggregates)
                .filter(s -> s.enabled)
                .map(OSTypeWithAPIAndVersions::getSelectionQuery)
                .doOnError(e -> log.error("Error during getQueryForCurrentSelectionObs()", e));
    }

    public String getDescriptionForCurrentSelection() {
        StringBuilder description = new StringBuilder();
        for (OSTypeWithAPIAndVersions aggregate : testAggregates) {
            // Skips the same aggregates that the query stream drops or leaves empty, so the text
            // and the queries describe the same selections.
            if (!aggregate.enabled
                    || aggregate.selectedPreset == null
                    || aggregate.selectedOSVersion == null) {
                continue;
            }
            String osTypeAndVersionName = aggregate.osType + " " + aggregate.selectedOSVersion;

            String testName = Flamenco.resProvider().getTestWithAPIName(aggregate.benchmarkTestFamily,
                    aggregate.selectedPreset);
            // The separator only goes between entries: two selected aggregates give "first &
            // second", each formatted through the string resource from "osType version" and the
            // test name.
            if (description.length() > 0) {
                description.append(" & ");
            }

            description.append(BaseApplication.get().getString(R.string.flm_compare_os_version_with_preset,
                    osTypeAndVersionName, testName));
        }

        // When nothing was appended, for example because every aggregate is disabled, the generic
        // not-available string is returned.
        if (description.length() > 0 ) {
            return description.toString();
        }
        else {
            return BaseApplication.get().getString(R.string.flm_data_not_available);
        }



    }

    public void initDefaultSelectionIfNecessary() {
        for (OSTypeWithAPIAndVersions aggregate : testAggregates) {
            boolean hasSelection = aggregate.selectedPreset != null;
            // An existing preset is kept, and the first preset is picked only when none is set;
            // with no presets the selection stays null.
            if (!hasSelection && aggregate.presets.size() > 0) {
                aggregate.selectedPreset = aggregate.presets.get(0);
            }
            // Must run after the preset step because the version list is looked up from the
            // selected preset's test. With no preset, or no versions for that test, the version
            // stays null, and an existing version is never replaced.
            if (aggregate.selectedOSVersion == null) {
                List<String> osVersions = aggregate.getOSVersionsForSelectedTest();
                if (osVersions != null && osVersions.size() > 0) {
                    aggregate.selectedOSVersion = osVersions.get(0);
                }
            }
        }
    }

    @Override
    public String toStringLocalized(Context context) {
        return testUIName;
    }

    @Override
    public String getFilterLabelLocalized(Context context) {
        return null;
    }

    /**
     * Only id matters, so two filters with the same id but different aggregates or selections
     * compare equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TestFilterWithApi that = (TestFilterWithApi) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean hasTest(TestAndPresetType test) {
        // Delegates to each aggregate's family-and-preset check and is true when at least one
        // aggregate matches.
        return JavaUtil.any(testAggregates, aggregate -> aggregate.hasTest(test));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.benchmarkTestFamily == null ? -1 : this.benchmarkTestFamily.ordinal());
        // The typed list writes each aggregate through its own writeToParcel, so their selection
        // state survives; the constructor reads it back with the aggregate CREATOR.
        dest.writeTypedList(this.testAggregates);
        dest.writeString(this.testUIName);
        dest.writeByte(this.showApiSelection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMarketPerformance ? (byte) 1 : (byte) 0);
        dest.writeLong(this.scoreCap);
    }

    /**
     * Reads in the exact order writeToParcel writes: id, family ordinal (-1 for null), aggregates,
     * UI name, two flag bytes, score cap.
     */
    protected TestFilterWithApi(Parcel in) {
        this.id = in.readString();
        int tmpBenchmarkTestFamily = in.readInt();
        this.benchmarkTestFamily = tmpBenchmarkTestFamily == -1 ? null : BenchmarkTestFamily.values()[tmpBenchmarkTestFamily];
        this.testAggregates = in.createTypedArrayList(OSTypeWithAPIAndVersions.CREATOR);
        this.testUIName = in.readString();
        this.showApiSelection = in.readByte() != 0;
        this.showMarketPerformance = in.readByte() != 0;
        this.scoreCap = in.readLong();
    }

    public static final Parcelable.Creator<TestFilterWithApi> CREATOR = new Parcelable.Creator<TestFilterWithApi>() {
        @Override
        public TestFilterWithApi createFromParcel(Parcel source) {
            return new TestFilterWithApi(source);
        }

        @Override
        public TestFilterWithApi[] newArray(int size) {
            return new TestFilterWithApi[size];
        }
    };
}
