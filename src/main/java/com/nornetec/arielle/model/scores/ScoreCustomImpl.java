/*
 * Immutable Score built from an explicit id, name, value, unit and optional sub-scores; its type,
 * key, level, preset and status getters always return fixed UNKNOWN or OK answers. Every
 * constructor rejects a null name or unit and turns a null sub-score collection into an empty
 * list. The value is kept as a double; the integer flag and the optional preformatted text only
 * affect getFormattedValue. The five-argument double constructor is the Jackson entry point, and
 * JsonIgnore keeps the fixed or derived getters out of serialized output.
 */
package com.nornetec.arielle.model.scores;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

public class ScoreCustomImpl implements Score {

    private final int id;
    private final String name;
    private final String unit;
    private final double value;
    private final ImmutableList<Score> subScores;
    /**
     * True for the int constructors and also for the preformatted-text constructor; false for the
     * two plain double constructors.
     */
    private final boolean isIntegerValue;
    /**
     * Non-null only when passed to the six-argument constructor.
     */
    private final String formattedValue;

    /**
     * Delegates to the int five-argument constructor with id 0, value 0 and "unknown" as both name
     * and unit.
     */
    public ScoreCustomImpl() {
        this(0, "unknown", 0, "unknown", ImmutableList.<Score>of());
    }

    /**
     * The int value widens to double without loss.
     */
    public ScoreCustomImpl(int id, String name, int value, String unit) {
        checkNotNull(unit);
        checkNotNull(name);
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.formattedValue = null;
        this.subScores = ImmutableList.of();
        this.isIntegerValue = true;
    }

    public ScoreCustomImpl(int id, String name, int value, String unit, Collection<? extends Score> subScores) {
        checkNotNull(unit);
        checkNotNull(name);
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.formattedValue = null;
        if (subScores == null) {
            this.subScores = ImmutableList.of();
        } else {
            // copyOf takes a snapshot, so later changes to the caller's collection do not reach
            // this score.
            this.subScores = ImmutableList.copyOf(subScores);
        }
        this.isIntegerValue = true;
    }

    /**
     * The integer flag is set even though the value is a double, so with a null formattedValue,
     * 12.7 formats as "12".
     */
    public ScoreCustomImpl(int id, String name, double value, String formattedValue, String unit, Collection<? extends Score> subScores) {
        checkNotNull(unit);
        checkNotNull(name);
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.formattedValue = formattedValue;
        if (subScores == null) {
            this.subScores = ImmutableList.of();
        } else {
            this.subScores = ImmutableList.copyOf(subScores);
        }
        this.isIntegerValue = true;
    }

    /**
     * Jackson calls this with the JSON fields id, name, value, unit and subScores; a missing name
     * or unit makes checkNotNull throw, and the formatted text is never read from JSON.
     */
    @JsonCreator
    public ScoreCustomImpl(@JsonProperty("id") int id, @JsonProperty("name") String name, @JsonProperty("value") double value,
                           @JsonProperty("unit") String unit, @JsonProperty("subScores") Collection<? extends Score> subScores) {
        checkNotNull(unit);
        checkNotNull(name);
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.value = value;
        if (subScores == null) {
            this.subScores = ImmutableList.of();
        } else {
            this.subScores = ImmutableList.copyOf(subScores);
        }
        this.isIntegerValue = false;
        this.formattedValue = null;
    }

    public ScoreCustomImpl(int id, String name, double value, String unit) {
        checkNotNull(unit);
        checkNotNull(name);
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.subScores = ImmutableList.of();
        this.isIntegerValue = false;
        this.formattedValue = null;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getUnitForUi() {
        return unit;
    }

    @Override
    public double getValue() {
        return value;
    }

    @JsonIgnore
    public String getFormattedValue() {
        if (formattedValue != null) {
            return formattedValue;
        } else {
            // With the integer flag set, 42.0 gives "42"; without it, it gives "42.0".
            return isIntegerValue ? "" + Double.valueOf(value).intValue() : "" + value;
        }
    }

    @JsonIgnore
    public int getIntValue() {
        // Truncates toward zero, so 9.99 gives 9 and -2.5 gives -2; NaN gives 0.
        return Double.valueOf(value).intValue();
    }

    public List<? extends Score> getSubScores() {
        return subScores;
    }

    public String toString() {
        return "[id=" + id + ", name=" + name + ", value=" + value + ", unit=" + unit + "]";
    }

    @JsonIgnore
    public ResultBaseType getScoreType() {
        return ResultBaseType.UNKNOWN;
    }

    public int getId() {
        return id;
    }

    @JsonIgnore
    public ResultType getScoreKey() {
        return UnknownResultType.UNKNOWN;
    }

    @JsonIgnore
    public ResultLevelType getScoreLevel() {
        return ResultLevelType.UNKNOWN;
    }

    @JsonIgnore
    public Status getStatus() {
        return Status.OK;
    }

    /**
     * Uses the same fields as equals, so two scores that differ only in the formatted text or the
     * integer flag are equal and hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((subScores == null) ? 0 : subScores.hashCode());
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        long temp;
        temp = Double.doubleToLongBits(value);
        // Folds the 64-bit pattern of the value into an int by XORing its high and low halves.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        ScoreCustomImpl other = (ScoreCustomImpl) obj;
        if (id != other.id)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (subScores == null) {
            if (other.subScores != null)
                return false;
        } else if (!subScores.equals(other.subScores))
            return false;
        if (unit == null) {
            if (other.unit != null)
                return false;
        } else if (!unit.equals(other.unit))
            return false;
        // Compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ, which matches the
        // hashing.
        return Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value);
    }

    @Override
    @JsonIgnore
    public Preset getPreset() {
        return Preset.UNKNOWN;
    }

    @Override
    @JsonIgnore
    public String getStatusString() {
        return "OK";
    }
}
