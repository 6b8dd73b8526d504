/*
 * Holds one immutable score/amount pair that Jackson builds from JSON through the annotated
 * constructor and that Android copies between components through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, int score then float amount, or values land
 * in the wrong fields. Sorting looks at the score alone, while equality and hashing use both
 * fields.
 */
package com.nornetec.flamenco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One bucket of a score distribution: the bucket's centre score and the amount of results in it.
 * Points order by score.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Point implements Comparable<Point>, Parcelable {

    private final int score;
    private final float amount;

    @JsonCreator
    public Point(@JsonProperty("score") int score, @JsonProperty("amount") float amount) {
        this.score = score;
        this.amount = amount;
    }

    public int getScore() {
        return score;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Only score is compared, so points with score 5 and amounts 1.0 and 2.0 compare as 0 even
     * though equals tells them apart.
     */
    @Override
    public int compareTo(Point other) {
        return Integer.compare(score, other.score);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Point point = (Point) o;
        return score == point.score && Float.compare(point.amount, amount) == 0;
    }

    /**
     * floatToIntBits agrees with the Float.compare used in equals, so equal points hash alike;
     * score 3 with amount 0f gives 93.
     */
    @Override
    public int hashCode() {
        return 31 * score + Float.floatToIntBits(amount);
    }

    @Override
    public String toString() {
        return "Point{" +
                "score=" + score +
                ", amount=" + amount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        dest.writeFloat(this.amount);
    }

    protected Point(Parcel in) {
        this.score = in.readInt();
        this.amount = in.readFloat();
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
