/*
 * Immutable pair of two public final values with null-tolerant value equality, plus static helpers
 * that build pairs and search or filter an Iterable of pairs by either element. The search helpers
 * call item.equals, so the item passed in must be non-null while null elements inside pairs are
 * allowed.
 */
package com.nornetec.arielle.util;

import com.google.common.collect.ImmutableList;

/**
 * Two-element value class.
 *
 * @param <F> the first element's type
 * @param <S> the second element's type
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The generic types are not checked, so pairs declared with different type arguments are
        // equal when their elements are equal.
        if (!(o instanceof Pair)) {
            return false;
        }

        Pair pair = (Pair) o;

        if (first != null ? !first.equals(pair.first) : pair.first != null) {
            return false;
        }
        if (second != null ? !second.equals(pair.second) : pair.second != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hash of first, times 31, plus hash of second, nulls counting 0: Pair("a", null) gives 97
        // * 31 = 3007.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
    
    public static <X, Y> Pair<X, Y> create(X x, Y y) {
        return new Pair<X, Y>(x, y);
    }

    /**
     * Same result as create.
     */
    public static <X, Y> Pair<X, Y> makePair(X x, Y y) {
        return new Pair<>(x, y);
    }
    
    /**
     * Returns at the first match.
     */
    public static <X, Y> boolean containsFirst(Iterable<? extends Pair<X, Y>> iterable, X item) {
        for (Pair<X, Y> pair : iterable) {
            if (item.equals(pair.first)) {
                return true;
            }
        }
        return false;
    }

    public static <X, Y> boolean containsSecond(Iterable<? extends Pair<X, Y>> iterable, Y item) {
        for (Pair<X, Y> pair : iterable) {
            if (item.equals(pair.second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching pairs keep their iteration order; no match gives an empty list.
     */
    public static <X, Y> ImmutableList<Pair<X, Y>> whereFirst(Iterable<? extends Pair<X, Y>> iterable, X item) {
        final ImmutableList.Builder<Pair<X, Y>> b = ImmutableList.builder();
        for (Pair<X, Y> pair : iterable) {
            if (item.equals(pair.first)) {
                b.add(pair);
            }
        }
        return b.build();
    }
    
    public static <X, Y> ImmutableList<Pair<X, Y>> whereSecond(Iterable<? extends Pair<X, Y>> iterable, Y item) {
        final ImmutableList.Builder<Pair<X, Y>> b = ImmutableList.builder();
        for (Pair<X, Y> pair : iterable) {
            if (item.equals(pair.second)) {
                b.add(pair);
            }
        }
        return b.build();
    }

    /**
     * A new pair of two nulls on each call; all such pairs are equal to one another.
     */
    public static <X, Y> Pair<X, Y> empty() {
        return create(null, null);
    }

}
