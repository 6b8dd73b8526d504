/*
 * Abstract Parcelable base for the cards the app shows. Each card holds a random id, an int type
 * code taken from the constants below, and a string resource id for its title. Subclasses must
 * call super.writeToParcel first and the Parcel constructor first, so the base fields come first
 * in the parcel and are read back in the same order.
 */
package com.nornetec.flamenco.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

public abstract class BaseCardInfo implements Parcelable {
    /**
     * Drawn from Random when the card is built, so two cards can share an id by chance, while a
     * parcelled copy keeps the original's id.
     */
    private final long id;
    public static final int DEVICE_HW_INFO = 99;


    public static final int CHIPSET = 100;
    public static final int CPU = 101;
    public static final int GPU = 102;
    public static final int RAM = 103;
    public static final int DISPLAY = 104;
    public static final int BATTERY = 105;

    public static final int WITH_API_TESTS_COMPARE_DEVICES = 3;
    public static final int WITH_API_COMPARE_MARKET_PERFORMANCE = 4;
    public static final int WITH_API_COMPARE_OS_VERSIONS = 5;
    public static final int WITH_API_COMPARE_DISTRIBUTIONS = 6;

    public static final int COMPARE_TO_SINGLE_DEVICE = 200;
    public static final int BENCH_RESULT_SCORE_DETAILS = 300;
    public static final int BENCH_RESULT_COMPARISON_AGAINST_DISTRIBUTION = 301;
    public static final int BENCH_RESULT_COMPARISON_POPULAR_DEVICES = 302;
    public static final int BENCH_RESULT_MONITORING_DATA = 303;

    /**
     * The only negative type code, which sets it apart from the positive codes above.
     */
    public static final int MY_DEVICE_UNRECOGNIZED_DATA = -100;

    @CardInfoType
    private final int cardInfoType;

    @StringRes
    private final int cardTitleRes;

    /**
     * Source-only marker with no allowed values listed, so it checks nothing and is gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardInfoType {
    }

    public BaseCardInfo(@CardInfoType int cardInfoType, @StringRes int cardTitleRes) {
        this.id = new Random().nextLong();
        this.cardInfoType = cardInfoType;
        this.cardTitleRes = cardTitleRes;
    }

    public long getId() {
        return id;
    }

    @CardInfoType
    public int getCardInfoType() {
        return cardInfoType;
    }

    @StringRes
    public int getCardTitleRes() {
        return cardTitleRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, type, then title, and the Parcel constructor below must read in exactly
        // this order.
        dest.writeLong(this.id);
        dest.writeInt(this.cardInfoType);
        dest.writeInt(this.cardTitleRes);
    }

    protected BaseCardInfo(Parcel in) {
        this.id = in.readLong();
        this.cardInfoType = in.readInt();
        this.cardTitleRes = in.readInt();
    }


}
