/*
 * Immutable holder for one possibly null value, where null means empty; a single shared EMPTY
 * instance stands for every empty value regardless of type.
 */
package com.nornetec.flamenco.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, for streams that cannot carry null (RxJava 2).
 */
public final class FOptional<T> {

    /**
     * Shared by all types through the unchecked cast in empty; the cast holds because an empty
     * instance never returns a T.
     */
    private static final FOptional<?> EMPTY = new FOptional<>(null);

    private final T value;

    private FOptional(T value) {
        this.value = value;
    }

    public static <T> FOptional<T> of(T value) {
        // of rejects null so that a present value can be assumed; use ofNullable when null is
        // possible.
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new FOptional<>(value);
    }

    public static <T> FOptional<T> ofNullable(T value) {
        return value == null ? FOptional.<T>empty() : new FOptional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> FOptional<T> empty() {
        return (FOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    @Override
    public String toString() {
        return value != null ? "FOptional[" + value + "]" : "FOptional.empty";
    }
}
