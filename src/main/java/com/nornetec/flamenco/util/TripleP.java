/*
 * Holds three nullable values of any supported type and carries them across an Android Parcel. The
 * create factory only admits values that are null, Parcelable, Serializable or a
 * TestAndPresetType, so writeToParcel can encode each one as an int tag followed by its payload.
 * The Parcel constructor reads the three tagged values back in the order first, second, third.
 */
package com.nornetec.flamenco.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.io.Serializable;

public class TripleP<F, S, T> implements Parcelable {

    @Nullable
    public final F first;
    @Nullable
    public final S second;
    @Nullable
    public final T third;

    private TripleP(@Nullable F first, @Nullable S second, @Nullable T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <F, S, T> TripleP<F, S, T> create(@Nullable F first, @Nullable S second, @Nullable T third) {
        checkType(first);
        checkType(second);
        checkType(third);
        return new TripleP<>(first, second, third);
    }

    /**
     * Rejects any non-null value that none of the encodings in writeValue can handle, so the
     * failure happens when the triple is built rather than when it is parceled.
     */
    private static <F> void checkType(F obj) {
        if (obj != null
                && !(obj instanceof Parcelable)
                && !(obj instanceof Serializable)
                && !(obj instanceof TestAndPresetType)) {
            throw new IllegalArgumentException("Class is not supported: " + obj.getClass().getName());
        }
    }

    public boolean allNotNull() {
        return first != null && second != null && third != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeValue(first, dest, flags);
        writeValue(second, dest, flags);
        writeValue(third, dest, flags);
    }

    @SuppressWarnings("unchecked")
    private void writeValue(Object obj, Parcel dest, int flags) {
        if (obj == null) {
            dest.writeInt(0);
        } else if (obj instanceof Parcelable) {
            dest.writeInt(1);
            dest.writeSerializable(obj.getClass());
            dest.writeParcelable((Parcelable) obj, flags);
        } else if (obj instanceof Serializable) {
            dest.writeInt(2);
            dest.writeSerializable((Serializable) obj);
        } else if (obj instanceof TestAndPresetType) {
            dest.writeInt(3);
            dest.writeString(((TestAndPresetType)obj).getJavaConstantName());
        }
    }

    public TripleP(Parcel in) {
        // Java evaluates arguments left to right, so the three readParcel calls consume the parcel
        // in the same order that writeToParcel produced it.
        this(readParcel(in), readParcel(in), readParcel(in));
    }

    @SuppressWarnings("unchecked")
    private static <F> F readParcel(Parcel dest) {
        int type = dest.readInt();
        if (type == 1) {
            Class<?> clazz = (Class<?>) dest.readSerializable();
            return dest.readParcelable(clazz.getClassLoader());
        } else if (type == 2) {
            return (F) dest.readSerializable();
        } else if (type == 3) {
            String productName = dest.readString();
            TestAndPresetType test = TestDb.findTestByJavaConstantName(productName);
            return (F)test;
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <F, S, T> TripleP<F, S, T> empty() {
        return TripleP.create(null, null, null);
    }

    public static final Creator<TripleP> CREATOR = new Creator<TripleP>() {
        @Override
        @SuppressWarnings("unchecked")
        public TripleP createFromParcel(Parcel in) {
            return new TripleP(in);
        }

        @Override
        public TripleP[] newArray(int size) {
            return new TripleP[size];
        }
    };
}
