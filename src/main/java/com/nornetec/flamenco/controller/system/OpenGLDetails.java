/*
 * Holds the OpenGL ES version, driver version and extensions strings and sends them across a
 * Parcel. writeToParcel and the Parcel constructor must use the same field order, because a Parcel
 * has no field names.
 */
package com.nornetec.flamenco.controller.system;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenGLDetails implements Parcelable {
    public final String glesVersion;
    public final String driverVersion;
    public final String extensions;

    public OpenGLDetails(String glesVersion, String driverVersion, String extensions) {
        this.glesVersion = glesVersion;
        this.driverVersion = driverVersion;
        this.extensions = extensions;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.glesVersion);
        dest.writeString(this.driverVersion);
        dest.writeString(this.extensions);
    }

    /**
     * Android uses CREATOR to rebuild the object from a Parcel, or to build typed arrays.
     */
    public static final Parcelable.Creator<OpenGLDetails> CREATOR = new Parcelable.Creator<OpenGLDetails>() {
        @Override
        public OpenGLDetails createFromParcel(Parcel source) {
            return new OpenGLDetails(source);
        }

        @Override
        public OpenGLDetails[] newArray(int size) {
            return new OpenGLDetails[size];
        }
    };

    /**
     * Reads the strings in the order writeToParcel wrote them.
     */
    protected OpenGLDetails(Parcel in) {
        this.glesVersion = in.readString();
        this.driverVersion = in.readString();
        this.extensions = in.readString();
    }
}
