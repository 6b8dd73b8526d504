/*
 * Wraps a list of ResultType values so it can be parceled without parceling the ResultType objects
 * themselves. Each entry is written as its Java constant name. On reading, each entry is resolved
 * again through TestDb by that name.
 */
package com.nornetec.flamenco.model.devicelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.flamenco.util.ParcelUtils;

import java.util.List;

public class ResultTypeGroup implements Parcelable {
    public final List<ResultType> resultTypeGroup;

    public ResultTypeGroup(List<ResultType> resultTypeGroup) {
        this.resultTypeGroup = resultTypeGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeListWithKey(dest, resultTypeGroup, ResultType::getJavaConstantName);
    }

    protected ResultTypeGroup(Parcel in) {
        // Writer and reader must agree on the naming key: a name that TestDb no longer recognises
        // cannot resolve back to its entry.
        resultTypeGroup = ParcelUtils.readListWithKey(in, TestDb::findResultTypeByJavaConstantName);
    }

    public static final Creator<ResultTypeGroup> CREATOR = new Creator<ResultTypeGroup>() {
        @Override
        public ResultTypeGroup createFromParcel(Parcel in) {
            return new ResultTypeGroup(in);
        }

        @Override
        public ResultTypeGroup[] newArray(int size) {
            return new ResultTypeGroup[size];
        }
    };
}
