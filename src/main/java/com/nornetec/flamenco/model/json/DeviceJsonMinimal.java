/*
 * Lightweight device value carrying only id, image URL, name and type, read from JSON and passed
 * as a Parcelable. from copies these out of a full DeviceJson, equality and hashing use the id
 * alone, and findById searches a list by that id. IRRELEVANT is a marker instance that
 * nullIrrelevant maps to null.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Contains only basic/minimal device information. It's used in places
 * where you need/want to display less than full available information.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceJsonMinimal implements Parcelable, BaseDeviceJson {
    private int id;
    private String imageUrl;
    private String name;
    private DeviceType type;

    /**
     * Marker with id 0 and null fields; equals would match any device with id 0, so nullIrrelevant
     * tests identity instead.
     */
    public static final DeviceJsonMinimal IRRELEVANT = new DeviceJsonMinimal();

    /**
     * Converts only the IRRELEVANT instance itself to null; any other value, including null, comes
     * back unchanged.
     */
    public static DeviceJsonMinimal nullIrrelevant(DeviceJsonMinimal d) {
        if (d== IRRELEVANT) {
            return null;
        } else {
            return d;
        }
    }

    public DeviceJsonMinimal() {

    }

    public DeviceJsonMinimal(int deviceId) {
        id = deviceId;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    /**
     * Only the id counts, matching hashCode, so two instances with different names but the same id
     * are equal in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceJsonMinimal that = (DeviceJsonMinimal) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name + " | " + type;
    }

    /**
     * Reads through DeviceJson's getters, so the copy gets their fallbacks: a generated name when
     * none was set and the default image path when the URL is empty.
     */
    public static DeviceJsonMinimal from(DeviceJson json) {
        DeviceJsonMinimal ret = new DeviceJsonMinimal();
        ret.setId(json.getId());
        ret.setType(json.getType());
        ret.setName(json.getName());
        ret.setImageUrl(json.getImageUrl());
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        // Same ordinal-or-minus-one encoding as DeviceJson; the constructor below reads the fields
        // in this order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected DeviceJsonMinimal(Parcel in) {
        this.id = in.readInt();
        this.imageUrl = in.readString();
        this.name = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DeviceType.values()[tmpType];
    }

    public static final Parcelable.Creator<DeviceJsonMinimal> CREATOR = new Parcelable.Creator<DeviceJsonMinimal>() {
        public DeviceJsonMinimal createFromParcel(Parcel source) {
            return new DeviceJsonMinimal(source);
        }

        public DeviceJsonMinimal[] newArray(int size) {
            return new DeviceJsonMinimal[size];
        }
    };

    /**
     * Linear scan returning the first match, or null when nothing matches; a null list throws.
     */
    public static DeviceJsonMinimal findById(List<DeviceJsonMinimal> devicesMin, int id) {
        for (DeviceJsonMinimal minimal: devicesMin) {
            if (id == minimal.getId()) {
                return minimal;
            }
        }
        return null;
    }
}
