/*
 * Card data comparing a device's results with market performances per test, along with the test
 * filters, the user's results and a mutable index of the selected test. Its two lookups scan the
 * device results or the market performances for the first entry whose test-and-preset type equals
 * the argument. The metadata goes to WithMetadataBaseCardInfo, whose fields are parceled before
 * these. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nornetec.flamenco.model.device.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.WithMetadataBaseCardInfo;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MarketPerformancesByTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

public class WithApiMarketPerformanceCardInfo extends WithMetadataBaseCardInfo {
    public final List<TestFilterWithApi> testFilterWithApiList;
    public final DeviceJsonMinimal device;
    public final List<ResultJson> deviceResults;
    public final List<ResultJson> userResults;
    public final List<MarketPerformancesByTest> marketPerformances;
    /**
     * The only non-final field, public so it can be reassigned from outside. It starts at -1,
     * outside any list index, and is parceled last so the value survives a round trip.
     */
    public int indexTestSelected;

    public WithApiMarketPerformanceCardInfo(DeviceListMetadata metadata,
                                            List<TestFilterWithApi> testFilterWithApiList,
                                            DeviceJsonMinimal device,
                                            List<ResultJson> deviceResults,
                                            List<ResultJson> userResults,
                                            List<MarketPerformancesByTest> marketPerformances) {
        super(WITH_API_COMPARE_MARKET_PERFORMANCE, R.string.flm_device_comparison_against_market_performance_title, metadata);
        this.testFilterWithApiList = testFilterWithApiList;
        this.device = device;
        this.deviceResults = deviceResults;
        this.userResults = userResults;
        this.marketPerformances = marketPerformances;
        this.indexTestSelected = -1;
    }

    /**
     * Returns what JavaUtil.first gives for a predicate that compares each entry's test-and-preset
     * type with the argument, and is annotated nullable for when nothing matches.
     */
    @Nullable
    public MarketPerformancesByTest getMarketPerformanceByTest(final TestAndPresetType testAndPresetType) {
        return JavaUtil.first(marketPerformances, input -> input.getTestAndPresetType().equals(testAndPresetType));
    }

    @Nullable
    public ResultJson getResultJsonByTest(final TestAndPresetType testAndPresetType) {
        // Searches deviceResults only; there is no matching lookup for userResults.
        return JavaUtil.first(deviceResults, input -> input.getTestAndPresetType().equals(testAndPresetType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each list is written with writeTypedList, so a null list reads back as null and any
        // other list as a new ArrayList built by the matching CREATOR.
        dest.writeTypedList(this.testFilterWithApiList);
        dest.writeParcelable(this.device, flags);
        dest.writeTypedList(this.deviceResults);
        dest.writeTypedList(this.userResults);
        dest.writeTypedList(this.marketPerformances);
        dest.writeInt(this.indexTestSelected);
    }

    protected WithApiMarketPerformanceCardInfo(Parcel in) {
        super(in);
        this.testFilterWithApiList = in.createTypedArrayList(TestFilterWithApi.CREATOR);
        this.device = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
        this.deviceResults = in.createTypedArrayList(ResultJson.CREATOR);
        this.userResults = in.createTypedArrayList(ResultJson.CREATOR);
        this.marketPerformances = in.createTypedArrayList(MarketPerformancesByTest.CREATOR);
        // Read last, matching its last position in writeToParcel.
        this.indexTestSelected = in.readInt();
    }

    public static final Parcelable.Creator<WithApiMarketPerformanceCardInfo> CREATOR = new Parcelable.Creator<WithApiMarketPerformanceCardInfo>() {
        @Override
        public WithApiMarketPerformanceCardInfo createFromParcel(Parcel source) {
            return new WithApiMarketPerformanceCardInfo(source);
        }

        @Override
        public WithApiMarketPerformanceCardInfo[] newArray(int size) {
            return new WithApiMarketPerformanceCardInfo[size];
        }
    };
}
