/*
 * Base for numeric values in score formulas: it holds one Number, which may be null, and an
 * immutable set of the variables it was derived from, while subclasses supply the arithmetic,
 * array-ness and call parameters. addDependency rebuilds the set instead of changing it in place,
 * and getAllDependencies walks it recursively. Equality compares values with a 1E-6 tolerance,
 * treating null as equal to null and NaN as equal to NaN.
 */
package com.nornetec.arielle.model.scores;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public abstract class FmVariable {

    private ImmutableSet<FmVariable> dependencies;

    private Number value;

    public FmVariable(Number value) {
        this.value = value;
        this.dependencies = ImmutableSet.of();
    }

    /**
     * Builds a new set from the old entries followed by the new ones, so duplicates are dropped
     * and insertion order is kept.
     */
    public void addDependency(FmVariable... dependencies){
        ImmutableSet.Builder<FmVariable> builder = ImmutableSet.builder();
        builder.addAll(this.dependencies);
        for(FmVariable v : dependencies){
            builder.add(v);
        }
        this.dependencies = builder.build();
    }

    public boolean isInteger() {
        return value instanceof Integer;
    }

    /**
     * A null value throws here, while doubleValue returns NaN for it.
     */
    public int intValue() { return value.intValue(); }

    public double doubleValue() {
        if (value == null) {
            return Double.NaN;
        }
        else {
            return value.doubleValue();
        }
    }

    public Number getNumber() { return value; }

    public abstract boolean isArray();

    public abstract ImmutableList<? extends Number> getCallParameters();


    public abstract FmVariable add(FmVariable other);

    public abstract FmVariable subtract(FmVariable other);

    public abstract FmVariable multiply(FmVariable other);

    public abstract FmVariable divide(FmVariable other);

    public abstract FmVariable exponent(FmVariable other);

    public ImmutableSet<FmVariable> getDependencies(){
        return dependencies;
    }

    /**
     * Collects the transitive closure: direct dependencies first, then each one's own dependencies
     * in turn, with repeats dropped.
     */
    public ImmutableSet<FmVariable> getAllDependencies() {
        ImmutableSet.Builder<FmVariable> builder = ImmutableSet.builder();
        builder.addAll(getDependencies());
        for(FmVariable v : getDependencies()){
            builder.addAll(v.getAllDependencies());
        }
        return builder.build();
    }

    public void setDependencies(ImmutableSet<FmVariable> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FmVariable)) {
            return false;
        }
        FmVariable other = (FmVariable) o;
        // Equality is tolerant, yet hashCode uses the exact double value, so values within 1E-6 of
        // each other can be equal while hashing differently.
        return valueEquals(value, other.value);
    }

    /**
     * For example, 1.0 and 1.0000005 count as equal, 1.0 and 1.00001 do not, and null equals only
     * null.
     */
    public static boolean valueEquals(Number lh, Number rh) {
        boolean null1 = lh == null;
        boolean null2 = rh == null;
        if (null1 && null2) {
            return true;
        }
        else if (null1 || null2) {
            return false;
        }

        if (Double.isNaN(lh.doubleValue()) && Double.isNaN(rh.doubleValue())) {
            return true;
        }

        double tmp1 = lh.doubleValue();
        double tmp2 = rh.doubleValue();

        return tmp1 == tmp2 || Math.abs(tmp1 - tmp2) < 1E-6;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so both zeros hash alike, and a null value hashes as
        // NaN.
        return Double.valueOf(doubleValue() + 0.0).hashCode();
    }

}
