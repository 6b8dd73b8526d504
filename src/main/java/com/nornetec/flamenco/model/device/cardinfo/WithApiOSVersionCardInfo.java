/*
 * Card data for comparing a device's performance across OS versions, holding test filters, results
 * across tests and a my-device-mode flag. getResultsForTest narrows the results to one
 * test-and-preset type through JavaUtil.filter. The parcel order differs from the constructor's
 * argument order: after the base metadata fields come results, then filters, then device, then the
 * flag. Both the write and the read follow that order.
 */
package com.nornetec.flamenco.model.device.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.WithMetadataBaseCardInfo;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithApiOSVersionCardInfo extends WithMetadataBaseCardInfo {

    public static final Logger log = LoggerFactory.getLogger(WithApiOSVersionCardInfo.class);

    private final List<ResultJson> resultsByTest;
    private final List<TestFilterWithApi> testFilterWithApiList;
    private final DeviceJsonMinimal device;
    /**
     * Only stored, parceled and exposed; no method in this class changes its behavior on the flag.
     */
    private final boolean isMyDeviceMode;

    public WithApiOSVersionCardInfo(DeviceListMetadata metadata, DeviceJsonMinimal device, List<TestFilterWithApi> testFilterWithApiList,
                                    List<ResultJson> resultsByTest,
                                    boolean isMyDeviceMode) {

        super(WITH_API_COMPARE_OS_VERSIONS, R.string.flm_compare_performance_by_os_versions, metadata);
        this.device = device;
        this.testFilterWithApiList = testFilterWithApiList;
        this.resultsByTest = resultsByTest;
        this.isMyDeviceMode = isMyDeviceMode;
    }

    public List<TestFilterWithApi> getTestFilterWithApiList() {
        return testFilterWithApiList;
    }

    public List<ResultJson> getResultsByTest() {
        return resultsByTest;
    }

    public DeviceJsonMinimal getDevice() {
        return device;
    }

    public boolean isMyDeviceMode() {
        return isMyDeviceMode;
    }

    @NonNull
    public List<ResultJson> getResultsForTest(final TestAndPresetType testAndPresetType) {
        return JavaUtil.filter(resultsByTest, one -> one.getTestAndPresetType().equals(testAndPresetType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.resultsByTest);
        dest.writeTypedList(this.testFilterWithApiList);
        dest.writeParcelable(this.device, flags);
        // Stored as a byte, 1 for true and 0 for false, and the read treats any non-zero byte as
        // true.
        dest.writeByte(this.isMyDeviceMode ? (byte) 1 : 0);
    }

    protected WithApiOSVersionCardInfo(Parcel in) {
        super(in);
        // Reads follow the write order exactly; swapping any two would hand one list's data to
        // another type's creator.
        this.resultsByTest = in.createTypedArrayList(ResultJson.CREATOR);
        this.testFilterWithApiList = in.createTypedArrayList(TestFilterWithApi.CREATOR);
        this.device = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
        this.isMyDeviceMode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WithApiOSVersionCardInfo> CREATOR = new Parcelable.Creator<WithApiOSVersionCardInfo>() {
        @Override
        public WithApiOSVersionCardInfo createFromParcel(Parcel source) {
            return new WithApiOSVersionCardInfo(source);
        }

        @Override
        public WithApiOSVersionCardInfo[] newArray(int size) {
            return new WithApiOSVersionCardInfo[size];
        }
    };
}
