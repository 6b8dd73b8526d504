/*
 * Card data showing score distributions per test for a device, with its test filters and optional
 * user scores. getDistributionForTest finds the first distribution whose test matches, using each
 * entry's getTest. Parceling writes distributions, filters, device and then user scores after the
 * base metadata fields, and the Parcel constructor reads them back in that order.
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
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithApiScoreDistributionCardInfo extends WithMetadataBaseCardInfo {

    public static final Logger log = LoggerFactory.getLogger(WithApiScoreDistributionCardInfo.class);

    private final List<DistributionByDeviceAndTest> distributions;
    private final List<TestFilterWithApi> testFilterWithApiList;
    private final DeviceJsonMinimal device;
    /**
     * Nullable. writeTypedList records a null list and createTypedArrayList returns null for it,
     * so null survives parceling and callers of getUserScores must handle it.
     */
    @Nullable
    private final List<ResultJson> userScores;

    public WithApiScoreDistributionCardInfo(DeviceListMetadata metadata, DeviceJsonMinimal device,
                                            List<TestFilterWithApi> testFilterWithApiList,
                                            List<DistributionByDeviceAndTest> distributions,
                                            @Nullable List<ResultJson> userScores) {
        // The lists are stored by reference, not copied, so later changes made by the caller show
        // through the getters.
        super(WITH_API_COMPARE_DISTRIBUTIONS, R.string.flm_score_distribution, metadata);
        this.device = device;
        this.testFilterWithApiList = testFilterWithApiList;
        this.distributions = distributions;
        this.userScores = userScores;
    }

    public List<TestFilterWithApi> getTestFilterWithApiList() {
        return testFilterWithApiList;
    }

    public List<DistributionByDeviceAndTest> getDistributions() {
        return distributions;
    }

    public DeviceJsonMinimal getDevice() {
        return device;
    }

    @Nullable
    public List<ResultJson> getUserScores() {
        return userScores;
    }

    /**
     * Returns JavaUtil.first over distributions with a predicate that compares each entry's test
     * with the argument, and is annotated nullable for when none matches.
     */
    @Nullable
    public DistributionByDeviceAndTest getDistributionForTest(TestAndPresetType testAndPresetType) {
        return JavaUtil.first(distributions, one -> one.getTest().equals(testAndPresetType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Distributions are written before filters, the reverse of the constructor's argument
        // order, and the Parcel constructor must read them in this same order.
        dest.writeTypedList(this.distributions);
        dest.writeTypedList(this.testFilterWithApiList);
        dest.writeParcelable(this.device, flags);
        dest.writeTypedList(this.userScores);
    }

    protected WithApiScoreDistributionCardInfo(Parcel in) {
        super(in);
        this.distributions = in.createTypedArrayList(DistributionByDeviceAndTest.CREATOR);
        this.testFilterWithApiList = in.createTypedArrayList(TestFilterWithApi.CREATOR);
        this.device = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
        // Read last, after the device, matching the final write in writeToParcel.
        this.userScores = in.createTypedArrayList(ResultJson.CREATOR);
    }

    public static final Parcelable.Creator<WithApiScoreDistributionCardInfo> CREATOR = new Parcelable.Creator<WithApiScoreDistributionCardInfo>() {
        @Override
        public WithApiScoreDistributionCardInfo createFromParcel(Parcel source) {
            return new WithApiScoreDistributionCardInfo(source);
        }

        @Override
        public WithApiScoreDistributionCardInfo[] newArray(int size) {
            return new WithApiScoreDistributionCardInfo[size];
        }
    };
}
