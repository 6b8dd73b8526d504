/*
 * One row of the score list: a result type, a display name, a numeric score, a display Level and
 * optional info text, plus a mutable capped flag that ScoreDetailsVH sets. Static factories build
 * rows from JSON and take names and info from the resource provider. Formatting is delegated to
 * the result type's local formatter. The Parcel constructor must read fields in the same order
 * writeToParcel writes them: type constant name, name, score, level ordinal, capped byte, info.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;

public class SubScoreVM implements Parcelable {
    private final ResultType resultType;
    private final String name;
    private final double score;
    private final Level level;
    /**
     * Package-private so SubscoreAdapter can read it for the info dialog. Null means there is no
     * extra info.
     */
    @Nullable String additionalInfo;
    /**
     * The public constructor leaves this false. ScoreDetailsVH copies the card's capped flag onto
     * parent rows on every bind.
     */
    private boolean isCapped = false;

    protected SubScoreVM(Parcel in) {
        // The result type is restored from its Java constant name through TestDb.
        resultType = TestDb.findResultTypeByJavaConstantName(in.readString());
        name = in.readString();
        score = in.readDouble();
        int tmpLevel = in.readInt();
        // -1 stands for a null level, matching writeToParcel. Because the lookup is by ordinal,
        // the enum order must stay stable for parcels to read back correctly.
        level = tmpLevel == -1 ? null : Level.values()[tmpLevel];
        isCapped = in.readByte() != 0;
        additionalInfo = in.readString();
    }

    public SubScoreVM(ResultType resultType, String name, double score, Level level, @Nullable String additionalInfo) {
        this.resultType = resultType;
        this.name = name;
        this.score = score;
        this.level = level;
        this.additionalInfo = additionalInfo;
    }

    /**
     * Builds the overall row: the result type for the test at OVERALL level, the overall-score
     * string as its name, and HIGHLIGHTED level.
     */
    public static SubScoreVM overallFrom(Context context, ResultJson score) {
        ResultType resultType = TestDb.getResultTypeByTestAndLevel(score.getTestAndPresetType(), ResultLevelType.OVERALL);
        String additionalInfo = Flamenco.resProvider().getAdditionalInfoForResultType(resultType);
        return new SubScoreVM(resultType, context.getString(R.string.flm_overall_score), score.getOverallScore(), Level.HIGHLIGHTED, additionalInfo);
    }

    /**
     * The caller chooses the level. Name and info text are looked up from the resource provider by
     * result type.
     */
    public static SubScoreVM from(SubScoreJson score, Level level) {
        ResultType resultType = score.getResultType();
        String name = Flamenco.resProvider().getResultName(resultType);
        String additionalInfo = Flamenco.resProvider().getAdditionalInfoForResultType(resultType);
        return new SubScoreVM(resultType, name, score.getScore(), level, additionalInfo);
    }

    public ResultType getResultType() {
        return resultType;
    }

    /**
     * withUnit chooses between format and formatNoUnit. The second flag is passed through
     * unchanged.
     */
    public CharSequence getScoreFormatted(boolean withUnit, boolean forceShowAsSSPercentage) {
        if (withUnit) {
            return resultType.getFormatterLocal().format(score, forceShowAsSSPercentage);
        }
        return resultType.getFormatterLocal().formatNoUnit(score, forceShowAsSSPercentage);
    }

    public CharSequence getUnitOfMeasure() {
        return resultType.getFormatterLocal().formatOnlyUnitToString();
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }

    public Level getLevel() {
        return level;
    }

    public boolean isCapped() {
        return isCapped;
    }

    public void setCapped(boolean capped) {
        isCapped = capped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultType.getJavaConstantName());
        dest.writeString(name);
        dest.writeDouble(score);
        dest.writeInt(this.level == null ? -1 : this.level.ordinal());
        dest.writeByte((byte) (isCapped ? 1 : 0));
        dest.writeString(additionalInfo);
    }

    public static final Creator<SubScoreVM> CREATOR = new Creator<SubScoreVM>() {
        @Override
        public SubScoreVM createFromParcel(Parcel in) {
            return new SubScoreVM(in);
        }

        @Override
        public SubScoreVM[] newArray(int size) {
            return new SubScoreVM[size];
        }
    };

    /**
     * The ordinal doubles as the RecyclerView view type in SubscoreAdapter, which picks one layout
     * per constant. overallFrom always uses HIGHLIGHTED.
     */
    public enum Level {
        HIGHLIGHTED,
        MAIN,
        SUB_MAIN,
        DEPENDENCY
    }
}
