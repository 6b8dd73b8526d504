/*
 * Models one OS type within one benchmark test family: the presets it offers, the OS versions
 * known for each test, and the user's current preset and OS version picks. Each preset is resolved
 * with TestDb.findTest in the fixed family, and the resulting test's Java constant name keys
 * osVersionsByTest. The selection fields are public and are set by outside code. The query helpers
 * only give a result once both the preset and the OS version are set.
 */
package com.nornetec.flamenco.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.util.TripleP;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This model class describes all the available data for one combination of
 * OS type and benchmark test. It also holds the current selection of OS version and benchmark test
 */
public class OSTypeWithAPIAndVersions implements Parcelable {
    /**
     * Fixed family passed with every preset to TestDb.findTest, so all presets here resolve within
     * this one family.
     */
    public final BenchmarkTestFamily benchmarkTestFamily;

    public final String osType;

    public final List<Preset> presets;


    public final boolean showApiFilter;

    // OS versions keyed by the test's Java constant name
    public final Map<String, List<String>> osVersionsByTest;

    // selection data

    /**
     * Current OS version selection
     */
    @Nullable
    public String selectedOSVersion;

    /**
     * Current test selection
     */
    @Nullable
    public Preset selectedPreset;

    /**
     * Is the filter aggregate enabled
     */
    public boolean enabled = true;

    public OSTypeWithAPIAndVersions(@NonNull BenchmarkTestFamily benchmarkTestFamily, @NonNull String osType,
                                    @NonNull List<Preset> presets, boolean showApiFilter,
                                    @NonNull Map<String, List<String>> osVersionsByTest) {
        this.benchmarkTestFamily = benchmarkTestFamily;
        this.osType = osType;
        this.presets = presets;
        this.showApiFilter = showApiFilter;
        this.osVersionsByTest = osVersionsByTest;
    }

    /**
     * @return Returns all the OS versions that are valid for the currently selected test.
     */
    public List<String> getOSVersionsForSelectedTest() {
        // Without a preset there is no test to key the map, so callers get null rather than an
        // empty list; a test whose constant name has no entry in osVersionsByTest also yields
        // null.
        if (selectedPreset == null) {
            return null;
        }
        TestAndPresetType test = TestDb.findTest(benchmarkTestFamily, selectedPreset);
        return osVersionsByTest.get(test.getJavaConstantName());
    }

    public Observable<TestAndPresetType> getTestsObs() {
        // Lazily maps each preset, in list order, to its test in this family; nothing resolves
        // until something subscribes.
        return Observable.fromIterable(presets).map(preset -> TestDb.findTest(benchmarkTestFamily, preset));
    }

    public List<TestAndPresetType> getTests() {
        // Blocks until the finite preset stream completes; an empty preset list gives an empty
        // list.
        return getTestsObs().toList().blockingGet();
    }

    /**
     * Both checks are needed because the same preset may exist in other families, and a test from
     * another family with a matching preset must not count.
     */
    public Boolean hasTest(TestAndPresetType testAndPresetType) {
        return benchmarkTestFamily.equals(testAndPresetType.getBenchmarkTestFamily())
                && presets.contains(testAndPresetType.getPreset());
    }

    /**
     * @return The currently selected test. Null if the preset hasn't been initialized for the test.
     */
    @Nullable
    public TestAndPresetType getSelectedTest() {
        if (selectedPreset == null) {
            return null;
        }
        return TestDb.findTest(benchmarkTestFamily, selectedPreset);
    }

    @NonNull
    public TripleP<TestAndPresetType, String, String> getSelectionQuery() {
        // Both parts of the selection must be set; with only a preset chosen the result is
        // TripleP.empty() rather than a partial triple.
        if (selectedPreset == null || selectedOSVersion == null) {
            return TripleP.empty();
        }

        return TripleP.create(TestDb.findTest(benchmarkTestFamily, selectedPreset), osType, selectedOSVersion);
    }

    public boolean hasSelection() {
        return selectedPreset != null && selectedOSVersion != null;
    }

    /**
     * Only the descriptive fields are compared; selectedOSVersion, selectedPreset and enabled are
     * left out, so aggregates with different picks compare equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OSTypeWithAPIAndVersions that = (OSTypeWithAPIAndVersions) o;

        if (showApiFilter != that.showApiFilter) return false;
        // Reference comparison is enough because the family is an enum constant.
        if (benchmarkTestFamily != that.benchmarkTestFamily) return false;
        if (osType != null ? !osType.equals(that.osType) : that.osType != null) return false;
        if (presets != null ? !presets.equals(that.presets) : that.presets != null) return false;
        return osVersionsByTest != null ? osVersionsByTest.equals(that.osVersionsByTest) : that.osVersionsByTest == null;

    }

    @Override
    public int hashCode() {
        int result = benchmarkTestFamily != null ? benchmarkTestFamily.hashCode() : 0;
        result = 31 * result + (osType != null ? osType.hashCode() : 0);
        result = 31 * result + (presets != null ? presets.hashCode() : 0);
        result = 31 * result + (showApiFilter ? 1 : 0);
        result = 31 * result + (osVersionsByTest != null ? osVersionsByTest.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums travel as ordinals, with -1 marking null; the reader indexes values() with them,
        // so both ends need the same enum declaration order.
        dest.writeInt(this.benchmarkTestFamily == null ? -1 : this.benchmarkTestFamily.ordinal());
        dest.writeString(this.osType);
        dest.writeList(this.presets);
        dest.writeByte(this.showApiFilter ? (byte) 1 : (byte) 0);
        // The map is flattened as a count followed by that many key and string-list pairs, e.g.
        // two tests write 2, key1, list1, key2, list2; the reader needs the count first to know
        // how many pairs follow.
        dest.writeInt(this.osVersionsByTest.size());
        for (Map.Entry<String, List<String>> entry : this.osVersionsByTest.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
        // Selection state is written after the fixed data, so a restored aggregate keeps the
        // user's picks and enabled flag.
        dest.writeInt(this.selectedPreset == null ? -1 : this.selectedPreset.ordinal());
        dest.writeString(this.selectedOSVersion);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other shifts every later read.
     */
    protected OSTypeWithAPIAndVersions(Parcel in) {
        int tmpBenchmarkTestFamily = in.readInt();
        this.benchmarkTestFamily = tmpBenchmarkTestFamily == -1 ? null : BenchmarkTestFamily.values()[tmpBenchmarkTestFamily];
        this.osType = in.readString();
        this.presets = new ArrayList<>();
        in.readList(this.presets, Preset.class.getClassLoader());
        this.showApiFilter = in.readByte() != 0;
        int osVersionsByTestKeySize = in.readInt();
        // Presized by the written entry count; the rebuilt map is a HashMap whatever map type was
        // written.
        this.osVersionsByTest = new HashMap<>(osVersionsByTestKeySize);
        for (int i = 0; i < osVersionsByTestKeySize; i++) {
            this.osVersionsByTest.put(in.readString(), in.createStringArrayList());
        }
        int tmpSelectedPreset = in.readInt();
        this.selectedPreset = tmpSelectedPreset == -1 ? null : Preset.values()[tmpSelectedPreset];
        this.selectedOSVersion = in.readString();
        this.enabled = in.readByte() != 0;
    }

    public static final Creator<OSTypeWithAPIAndVersions> CREATOR = new Creator<OSTypeWithAPIAndVersions>() {
        @Override
        public OSTypeWithAPIAndVersions createFromParcel(Parcel source) {
            return new OSTypeWithAPIAndVersions(source);
        }

        @Override
        public OSTypeWithAPIAndVersions[] newArray(int size) {
            return new OSTypeWithAPIAndVersions[size];
        }
    };
}
