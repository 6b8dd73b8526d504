package com.nornetec.flamenco.observable;

/**
 * A one-argument function.
 * @param <K> the first parameter type
 * @param <T> the return type
 */
public interface Func1<K, T> {
  /**
   * Call the function with the parameter value.
   * @param k the first value
   * @return the result value
   */
  T call(K k);
}
