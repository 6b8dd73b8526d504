/*
 * Brings together a test type, a list of devices and a list of distributions so they can move
 * through a Parcel together. The test type travels as its Java constant name and is resolved again
 * with TestDb. Both lists are written with writeTypedList and rebuilt as ArrayLists through the
 * element types' CREATORs.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

import io.reactivex.annotations.NonNull;

import java.util.List;

// wraps the devices and their DistributionByDeviceAndTest together with the TestAndPresetType they belong to

public class PopularDevicesDistributions implements Parcelable {

    /**
     * Not annotated, but writeToParcel reads its constant name, so it must be set before
     * parceling.
     */
    private TestAndPresetType test;

    @NonNull
    private List<DeviceJson> devices;

    @NonNull
    private List<DistributionByDeviceAndTest> distributions;

    public PopularDevicesDistributions(final TestAndPresetType test, @NonNull final List<DeviceJson> devices, @NonNull final List<DistributionByDeviceAndTest> distributions) {
        this.test = test;
        this.devices = devices;
        this.distributions = distributions;
    }

    /**
     * Leaves all three fields null; the setters must run before isEmpty or writeToParcel is
     * called.
     */
    public PopularDevicesDistributions() {
    }

    public TestAndPresetType getTest() {
        return test;
    }

    public void setTest(final TestAndPresetType test) {
        this.test = test;
    }

    public List<DeviceJson> getDevices() {
        return devices;
    }

    public List<DistributionByDeviceAndTest> getDistributions() {
        return distributions;
    }

    public void setDevices(final List<DeviceJson> devices) {
        this.devices = devices;
    }

    public void setDistributions(final List<DistributionByDeviceAndTest> distributions) {
        this.distributions = distributions;
    }

    /**
     * Returns true when either list has no entries. Example: three devices and zero distributions
     * gives true. Both lists must be non-null.
     */
    public boolean isEmpty() {
        return devices.isEmpty() || distributions.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.test.getJavaConstantName());
        // writeTypedList writes a length and then each element's own parcel data, with no class
        // names.
        dest.writeTypedList(this.devices);
        dest.writeTypedList(this.distributions);
    }

    protected PopularDevicesDistributions(Parcel in) {
        this.test = TestDb.findTestByJavaConstantName(in.readString());
        // Each list comes back as a new ArrayList built with that element type's CREATOR.
        this.devices = in.createTypedArrayList(DeviceJson.CREATOR);
        this.distributions = in.createTypedArrayList(DistributionByDeviceAndTest.CREATOR);
    }

    public static final Creator<PopularDevicesDistributions> CREATOR = new Creator<PopularDevicesDistributions>() {
        @Override
        public PopularDevicesDistributions createFromParcel(Parcel source) {
            return new PopularDevicesDistributions(source);
        }

        @Override
        public PopularDevicesDistributions[] newArray(int size) {
            return new PopularDevicesDistributions[size];
        }
    };
}
