/*
 * Limits a plugin class to the listed products: QuirksModeImpl runs it only when the document's
 * product is listed, or when the list is empty.
 */
package com.nornetec.arielle.quirks.annotations;

import com.nornetec.arielle.model.types.Product;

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
 * Configure quirk plugin for a certain product.
 */
public @interface QuirkConfig {
    Product[] value();
}
