/*
 * Holds a test's monitoring chart entries and its important chart-data-type pairs for a results
 * card, plus mutable selection state. The selection is the chosen pair index and an optional list
 * of selected data types. The test is parcelled as its constant name and looked up again in TestDb
 * when read. Lists are written with writeList and read into fresh ArrayLists, in the same order on
 * both sides. The selection fields are parcelled too, so they survive the card being recreated.
 */
package com.nornetec.flamenco.model.result.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.charts.BaseChartData;
import com.nornetec.flamenco.model.charts.ChartDataType;
import com.nornetec.flamenco.util.PairP;

import java.util.ArrayList;
import java.util.List;

public class MonitoringDataCardInfo extends BaseCardInfo {
    public final TestAndPresetType test;
    public final List<BaseChartData> mdChartEntries;
    public final List<PairP<String, String>> importantChartDataTypePairs;

    /**
     * Starts at 0 from both constructors unless the Parcel holds another value.
     */
    public int selectedPairIndex = 0;

    /**
     * Null after the public constructor. After reading a Parcel it is always a non-null list,
     * because that constructor creates the list before filling it.
     */
    @Nullable
    public List<ChartDataType> selectedDataTypes;

    /**
     * Reads in the write order: base fields, test, chart entries, pairs, selected index, selected
     * types. Each list is filled into a new ArrayList.
     */
    protected MonitoringDataCardInfo(Parcel in) {
        super(in);
        this.test = TestDb.findTestByJavaConstantName(in.readString());
        this.mdChartEntries = new ArrayList<>();
        in.readList(this.mdChartEntries, BaseChartData.class.getClassLoader());
        this.importantChartDataTypePairs = new ArrayList<>();
        in.readList(this.importantChartDataTypePairs, PairP.class.getClassLoader());
        this.selectedPairIndex = in.readInt();
        this.selectedDataTypes = new ArrayList<>();
        in.readList(this.selectedDataTypes, PairP.class.getClassLoader());
    }

    public MonitoringDataCardInfo(TestAndPresetType test, List<BaseChartData> mdChartEntries, List<PairP<String, String>> importantChartDataTypePairs) {
        // Unlike the result cards above, this card passes a string resource as the second
        // base-constructor argument.
        super(BENCH_RESULT_MONITORING_DATA, R.string.flm_bmresults_monitoring_data_title);
        this.test = test;
        this.mdChartEntries = mdChartEntries;
        this.importantChartDataTypePairs = importantChartDataTypePairs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only the test's constant name is stored; reading depends on TestDb finding the same name
        // again.
        dest.writeString(this.test.getJavaConstantName());
        dest.writeList(this.mdChartEntries);
        dest.writeList(this.importantChartDataTypePairs);
        dest.writeInt(this.selectedPairIndex);
        dest.writeList(this.selectedDataTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MonitoringDataCardInfo> CREATOR = new Parcelable.Creator<MonitoringDataCardInfo>() {
        @Override
        public MonitoringDataCardInfo createFromParcel(Parcel source) {
            return new MonitoringDataCardInfo(source);
        }

        @Override
        public MonitoringDataCardInfo[] newArray(int size) {
            return new MonitoringDataCardInfo[size];
        }
    };
}
