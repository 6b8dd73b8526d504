/*
 * Source-only marker annotation, discarded at compile time and invisible at runtime.
 */
package com.nornetec.flamenco.providers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlamencoFormatterKey {

}
