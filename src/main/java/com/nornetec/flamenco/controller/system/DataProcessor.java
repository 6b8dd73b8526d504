/*
 * Reduces a list of buffered records to one result of the same type.
 */
package com.nornetec.flamenco.controller.system;

import java.util.List;

public interface DataProcessor<T> {
    T filter(List<T> buffer);
}
