/*
 * Common contract for result packages: source id, product and cache eviction.
 */
package com.nornetec.arielle.resultpackage;

import com.nornetec.arielle.model.types.Product;

public interface BaseResultPackage {

	String getSourceId();

	/**
	 * Product of the result
	 */
	Product getProduct();

	void evictCaches();
}
