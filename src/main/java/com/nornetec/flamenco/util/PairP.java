/*
 * Holds two values and carries them across an Android Parcel or through Jackson as a two-element
 * JSON array. On writing, each component gets an int tag: 0 for null; 1 for a Parcelable, followed
 * by its Class and then the object; 2 for a Serializable, followed by the object. The Parcel
 * constructor reads the two components back in the same order through readParcel, which decodes
 * the same tags. The create overloads only narrow the component types at compile time; each builds
 * the same pair.
 */
package com.nornetec.flamenco.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.util.Pair;

import java.io.Serializable;

/**
 * A parcelable pair class. For the convenience, this class supports serializable/parcelable objects as
 * pair components given that the objects implements the corresponding interfaces.
 *
 * @param <F> The type that implements Parcelable or Serializable
 * @param <S> The type that implements Parcelable or Serializable
 */
@JsonFormat(shape = JsonFormat.Shape.ARRAY)
public final class PairP<F, S> extends Pair<F, S> implements Parcelable {

    /**
     * Jackson entry point; because of the array shape, JSON such as [a, b] binds a to first and b
     * to second.
     */
    @JsonCreator
    @VisibleForTesting
    public PairP(@JsonProperty("first") F first, @JsonProperty("second") S second) {
        super(first, second);
    }

    /**
     * The static argument types pick the overload; the five bounds differ, but each one calls the
     * same constructor.
     */
    public static <F extends Parcelable, S extends Parcelable> PairP<F, S> create(F first, S second) {
        return new PairP<>(first, second);
    }

    public static <F extends Serializable, S extends Parcelable> PairP<F, S> create(F first, S second) {
        return new PairP<>(first, second);
    }

    public static <F extends Parcelable, S extends Serializable> PairP<F, S> create(F first, S second) {
        return new PairP<>(first, second);
    }

    public static <F extends Serializable, S extends Serializable> PairP<F, S> create(F first, S second) {
        return new PairP<>(first, second);
    }

    public static <F extends Number, S extends Number> PairP<F, S> create(F first, S second) {
        return new PairP<>(first, second);
    }

    public boolean allNotNull() {
        return first != null && second != null;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (first == null) {
            dest.writeInt(0);
        } else if (first instanceof Parcelable) {
            dest.writeInt(1);
            // The class goes ahead of the object so that readParcel can take its class loader
            // before calling readParcelable.
            dest.writeSerializable(first.getClass());
            dest.writeParcelable((Parcelable)first, flags);
        } else if (first instanceof Serializable) {
            dest.writeInt(2);
            dest.writeSerializable((Serializable)first);
        }

        if (second == null) {
            dest.writeInt(0);
        } else if (second instanceof Parcelable) {
            dest.writeInt(1);
            dest.writeSerializable(second.getClass());
            dest.writeParcelable((Parcelable)second, flags);
        } else if (second instanceof Serializable) {
            dest.writeInt(2);
            dest.writeSerializable((Serializable)second);
        }
    }

    @SuppressWarnings("unchecked")
    public PairP(Parcel in) {
        // Java evaluates arguments left to right, so the first readParcel consumes the first
        // component's tag and data, matching the order writeToParcel used.
        super(readParcel(in), readParcel(in));
    }

    @SuppressWarnings("unchecked")
    private static <F> F readParcel(Parcel in) {
        int id = in.readInt();
        if (id == 1) {
            // Gives the class that writeToParcel stored, whose loader lets the Parcelable be
            // rebuilt; any other tag yields null.
            Class c = (Class) in.readSerializable();
            return in.readParcelable(c.getClassLoader());
        } else if (id == 2) {
            return (F) in.readSerializable();
        }
        return null;
    }

    /**
     * Typed creator for generic callers; it reads the same layout as CREATOR.
     */
    public static <F, S> Parcelable.Creator<PairP<F, S>> creator() {
        return new Parcelable.Creator<PairP<F, S>>() {
            public PairP<F, S> createFromParcel(Parcel in) {
                return new PairP<>(in);
            }

            public PairP<F, S>[] newArray(int size) {
                return new PairP[size];
            }
        };
    }

    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR, so the
     * raw-typed field serves the framework.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PairP> CREATOR = new Parcelable.Creator<PairP>() {
        public PairP createFromParcel(Parcel in) {
            return new PairP(in);
        }

        public PairP[] newArray(int size) {
            return new PairP[size];
        }
    };
}
