/*
 * Carries a short device identity (brand, model, device, manufacturer, first CPU model) together
 * with a free-text message. Instances are immutable and move between Android components as a
 * Parcelable of six strings. Unlike MyDeviceInfo, it has no Jackson annotation.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MyDeviceInfoWithMessage implements Parcelable {

    private final String brand;
    private final String model;
    private final String device;
    private final String manufacturer;

    private final String cpuModel;
    private final String message;

    public MyDeviceInfoWithMessage(final String brand, final String model, final String device, final String manufacturer, final String cpuModel, final String message) {
        this.brand = brand;
        this.model = model;
        this.device = device;
        this.manufacturer = manufacturer;
        this.cpuModel = cpuModel;
        this.message = message;
    }

    /**
     * Copies only five identity fields out of a MyDeviceInfo. cpuModel2, gpuModel, osVersion and
     * dimension are left out. The message is passed through as given, and it may be null.
     */
    public static MyDeviceInfoWithMessage from(@NonNull final MyDeviceInfo myDeviceInfo, final String message){
        return new MyDeviceInfoWithMessage(
                myDeviceInfo.getBrand(),
                myDeviceInfo.getModel(),
                myDeviceInfo.getDevice(),
                myDeviceInfo.getManufacturer(),
                myDeviceInfo.getCpuModel(),
                message
        );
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


    public String getCpuModel() {
        return cpuModel;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order, with message last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeString(this.device);
        dest.writeString(this.manufacturer);
        dest.writeString(this.cpuModel);
        dest.writeString(this.message);
    }

    /**
     * Reads in the same order writeToParcel used, so the two methods must change together.
     */
    protected MyDeviceInfoWithMessage(Parcel in) {
        this.brand = in.readString();
        this.model = in.readString();
        this.device = in.readString();
        this.manufacturer = in.readString();
        this.cpuModel = in.readString();
        this.message = in.readString();
    }

    public static final Creator<MyDeviceInfoWithMessage> CREATOR = new Creator<MyDeviceInfoWithMessage>() {
        @Override
        public MyDeviceInfoWithMessage createFromParcel(Parcel source) {
            return new MyDeviceInfoWithMessage(source);
        }

        @Override
        public MyDeviceInfoWithMessage[] newArray(int size) {
            return new MyDeviceInfoWithMessage[size];
        }
    };
}
