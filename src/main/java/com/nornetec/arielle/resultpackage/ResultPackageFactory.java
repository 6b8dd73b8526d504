package com.nornetec.arielle.resultpackage;

import com.nornetec.arielle.model.types.Product;

public interface ResultPackageFactory {

	/**
	 * Builds a models view from in-memory result, system info and mobile system info bytes.
	 */
	ResultPackageAsModels getPackage(byte[] resultXmlBytes,
			byte[] systemInfoXmlBytes, byte[] mobileSystemInfoBytes, Product product, String sourceId);

	/**
	 * @deprecated Use {{@link #getPackage(byte[], byte[], byte[], Product, String)}}
	 */
	@Deprecated
	ResultPackageAsModels getPackage(String sourceId,
			byte[] resultXmlBytes, String encoding, Product product,
			String sourceDescription);
}
