/*
 * Writes lists to an Android Parcel and reads them back, each list led by its size, or by -1 for a
 * null list. Keyed lists store each element as a not-null flag plus a string key, and on reading a
 * lookup function turns the key back into an object. Result types use their Java constant name as
 * the key and are found again through TestDb. CharSequence lists go through TextUtils, one entry
 * after another. Each reader must be called at the same Parcel position as its writer.
 */
package com.nornetec.flamenco.util;

import android.os.Parcel;
import android.text.TextUtils;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.flamenco.observable.Func1;

import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {

    /**
     * For [A, null] this writes 2, then 1 and the key of A, then 0; only the keys go into the
     * Parcel, not the objects.
     */
    public static <T> void writeListWithKey(Parcel parcel, List<T> collection, Func1<T, String> mapIdToKey) {
        if (collection == null) {
            parcel.writeInt(-1);
        } else {
            int collectionSize = collection.size();
            parcel.writeInt(collectionSize);

            for(int i = 0; i < collectionSize; ++i) {
                T e = collection.get(i);
                if (e != null) {
                    parcel.writeInt(1);
                    String key = mapIdToKey.call(e);
                    parcel.writeString(key);
                } else {
                    parcel.writeInt(0);
                }
            }

        }
    }

    public static <T> List<T> readListWithKey(Parcel parcel, final Func1<String, T> mapKeyToType) {
        int collectionSize = parcel.readInt();
        // A negative size is the -1 that the writer uses for a null list.
        if (collectionSize < 0) {
            return null;
        } else {
            List<T> list = new ArrayList(collectionSize);

            while(collectionSize > 0) {
                int notNull = parcel.readInt();
                // A flag of 0 restores a null entry, so positions and nulls survive the round
                // trip.
                if (notNull != 0) {
                    String key = parcel.readString();
                    T e = mapKeyToType.call(key);
                    list.add(e);
                } else {
                    list.add(null);
                }

                --collectionSize;
            }

            return list;
        }
    }

    public static void writeListOfResultTypes(Parcel parcel, List<ResultType> collection) {
        // Keys are Java constant names; readListOfResultTypes resolves them through TestDb, so
        // both sides must agree on those names.
        writeListWithKey(parcel, collection, ResultType::getJavaConstantName);
    }

    public static List<ResultType> readListOfResultTypes(Parcel parcel) {
        return readListWithKey(parcel, TestDb::findResultTypeByJavaConstantName);
    }

    public static void writeCharSequenceList(ArrayList<CharSequence> seq, Parcel parcel, int flags) {

        if (seq == null) {
            parcel.writeInt(-1);
            return;
        }

        int size = seq.size();
        parcel.writeInt(size);

        for (int i = 0; i < size; i ++) {
            CharSequence cs = seq.get(i);
            // TextUtils writes its own format for each entry, which only
            // TextUtils.CHAR_SEQUENCE_CREATOR reads back.
            TextUtils.writeToParcel(cs, parcel, flags);
        }
    }


    public static ArrayList<CharSequence> readCharSequenceList(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        } else {
            ArrayList<CharSequence> result = new ArrayList<CharSequence>(size);
            // Reads exactly size entries, in the order writeCharSequenceList wrote them.
            while(size > 0) {
                CharSequence cs = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                result.add(cs);
                size--;
            }
            return result;

        }
    }

}
