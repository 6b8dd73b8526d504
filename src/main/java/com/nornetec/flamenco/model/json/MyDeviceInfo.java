/*
 * Describes one device as plain strings: brand, model, device, manufacturer, two CPU models, a GPU
 * model and an OS version, plus a nested Dimension. All fields are final and have getters only, so
 * an instance cannot change after it is built. It is marked for Jackson binding with unknown
 * properties skipped, and it moves through a Parcel as eight strings followed by the Dimension.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyDeviceInfo implements Parcelable {

    private final String brand;
    private final String model;
    private final String device;
    private final String manufacturer;

    private final String cpuModel;
    private final String cpuModel2;
    private final String gpuModel;
    private final String osVersion;

    private final Dimension dimension;

    /**
     * Arguments come in the order the fields are declared. osVersion comes after gpuModel and
     * dimension comes last, which is a different order from the assignments below.
     */
    public MyDeviceInfo(final String brand, final String model, final String device, final String manufacturer, final String cpuModel, final String cpuModel2, final String gpuModel, String osVersion, final Dimension dimension) {
        this.brand = brand;
        this.model = model;
        this.device = device;
        this.manufacturer = manufacturer;
        this.cpuModel = cpuModel;
        this.cpuModel2 = cpuModel2;
        this.gpuModel = gpuModel;
        this.dimension = dimension;
        this.osVersion = osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getCpuModel2() {
        return cpuModel2;
    }

    public String getGpuModel() {
        return gpuModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeString(this.device);
        dest.writeString(this.manufacturer);
        dest.writeString(this.cpuModel);
        dest.writeString(this.cpuModel2);
        dest.writeString(this.gpuModel);
        dest.writeString(this.osVersion);
        // writeParcelable stores the Dimension's class name before its contents, so a null
        // dimension is also written and read back as null.
        dest.writeParcelable(this.dimension, flags);
    }

    /**
     * Reads the eight strings in the order they were written, then the Dimension. Any change to
     * the order must be made in writeToParcel as well.
     */
    protected MyDeviceInfo(Parcel in) {
        this.brand = in.readString();
        this.model = in.readString();
        this.device = in.readString();
        this.manufacturer = in.readString();
        this.cpuModel = in.readString();
        this.cpuModel2 = in.readString();
        this.gpuModel = in.readString();
        this.osVersion = in.readString();
        // The Dimension class loader lets readParcelable find the nested class named in the
        // parcel.
        this.dimension = in.readParcelable(Dimension.class.getClassLoader());
    }

    public static final Creator<MyDeviceInfo> CREATOR = new Creator<MyDeviceInfo>() {
        @Override
        public MyDeviceInfo createFromParcel(Parcel source) {
            return new MyDeviceInfo(source);
        }

        @Override
        public MyDeviceInfo[] newArray(int size) {
            return new MyDeviceInfo[size];
        }
    };
}
