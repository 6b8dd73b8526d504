/*
 * Holds two public values and writes them into an Android Parcel, each slot as an int tag followed
 * by its payload: 0 for null, 1 for a Parcelable preceded by its Class, 2 for a Serializable. The
 * Parcel constructor reads the two slots back in the same order, first then second, so
 * writeToParcel and the read helpers must stay in step. The create overloads admit only Parcelable
 * or Serializable arguments at compile time.
 */
package com.nornetec.flamenco.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PairMP<F,S> implements Parcelable
{
    /**
     * Android rebuilds instances through this field, and each one is read by the Parcel
     * constructor.
     */
    public static final Creator<PairMP> CREATOR = new Creator<PairMP>()
    {
        @Override
        public PairMP createFromParcel(Parcel in)
        {
            return new PairMP<>(in);
        }

        @Override
        public PairMP[] newArray(int size)
        {
            return new PairMP[size];
        }
    };

    public F first;
    public S second;

    /**
     * Private, so instances come only from the create overloads or from a Parcel.
     */
    private PairMP(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public static <F extends Parcelable,S extends Parcelable> PairMP<F,S> create(F first, S second)
    {
        return new PairMP<>(first, second);
    }

    public static <F extends Serializable,S extends Parcelable> PairMP<F,S> create(F first, S second)
    {
        return new PairMP<>(first, second);
    }

    public static <F extends Parcelable,S extends Serializable> PairMP<F,S> create(F first, S second)
    {
        return new PairMP<>(first, second);
    }

    public static <F extends Serializable,S extends Serializable> PairMP<F,S> create(F first, S second)
    {
        return new PairMP<>(first, second);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (first == null)
        {
            dest.writeInt(0);
        }
        else if (first instanceof Parcelable)
        {
            // Parcelable is tested before Serializable, so a value that is both gets tag 1; its
            // Class goes ahead of the data so the reader can take its class loader for
            // readParcelable.
            dest.writeInt(1);
            dest.writeSerializable(first.getClass());
            dest.writeParcelable((Parcelable) first, flags);
        }
        else if (first instanceof Serializable)
        {
            dest.writeInt(2);
            dest.writeSerializable((Serializable) first);
        }

        if (second == null)
        {
            dest.writeInt(0);
        }
        else if (second instanceof Parcelable)
        {
            dest.writeInt(1);
            dest.writeSerializable(second.getClass());
            dest.writeParcelable((Parcelable) second, flags);
        }
        else if (second instanceof Serializable)
        {
            dest.writeInt(2);
            dest.writeSerializable((Serializable) second);
        }
    }

    protected PairMP(Parcel in)
    {
        // Java evaluates arguments left to right, so the first slot is consumed before the second,
        // matching the write order.
        this(PairMP.<F>readFirstParcel(in), PairMP.<S>readSecondParcel(in));
    }

    private static <F> F readFirstParcel(Parcel in)
    {
        int type = in.readInt();
        if (type == 1)
        {
            Class<?> firstClass = (Class<?>) in.readSerializable();
            return (F) in.readParcelable(firstClass.getClassLoader());
        }
        else if (type == 2)
        {
            return (F)in.readSerializable();
        }
        // Tag 0, or any other tag, yields null.
        return null;
    }

    private static <S> S readSecondParcel(Parcel in)
    {
        int type = in.readInt();
        if (type == 1)
        {
            Class<?> secondClass = (Class<?>) in.readSerializable();
            return (S) in.readParcelable(secondClass.getClassLoader());
        }
        else if (type == 2)
        {
            return (S)in.readSerializable();
        }
        return null;
    }
}
