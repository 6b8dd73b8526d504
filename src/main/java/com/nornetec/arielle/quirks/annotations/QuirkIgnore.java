/*
 * Marker that makes QuirksModeImpl skip a plugin before any product check; because it is
 * @Inherited, it also disables subclasses of a marked plugin.
 */
package com.nornetec.arielle.quirks.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * Plugin with this annotation is ignored completely.
 */
public @interface QuirkIgnore {
}
