package com.nornetec.arielle.resultpackage;

import com.nornetec.arielle.model.types.Product;

public interface ResultPackageFactory {

	/**
	 * Builds a models view from in-memory system info, mobile system info and result bytes.
	 */
	ResultPackageAsModels getPackage(byte[] systemInfoXmlBytes,
			byte[] mobileSystemInfoBytes, byte[] resultXmlBytes, Product product, String sourceId);

	/**
	 * @deprecated Use {{@link #getPackage(byte[], byte[], byte[], Product, String)}}
	 */
	@Deprecated
	ResultPackageAsModels getPackage(String systemInfoXml,
			byte[] mobileSystemInfoBytes, String resultXml, Product product,
			String sourceId);
}
