package com.nornetec.flamenco.observable;

/**
 * Represents a function with zero arguments.
 * @param <T> the return value type
 */
public interface Func0<T> {
  /**
   * Call the function
   * @return value
   */
  T call();
}
