package com.nornetec.arielle.resultpackage;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.impl.ResultPackageAsModelsFromZip;
import com.nornetec.arielle.resultpackage.impl.ResultPackageAsRawFilesFromZip;
import com.nornetec.arielle.resultpackage.impl.ResultPackageAsRawXmlFromFiles;
import com.google.common.io.ByteSource;

public interface ResultPackageOpenService {

	/**
	 * @deprecated Use {{@link #openZip(ByteSource, String)}}
	 */
	@Deprecated
	ResultPackageAsModelsFromZip openZip(ByteSource source, Product product, String fileName);

	/**
	 * @see #openZip(ByteSource, Product, String)
	 */
	ResultPackageAsModelsFromZip openZip(ByteSource source, String fileName);

	/**
	 * @deprecated Use {{@link #openZipAsRawXml(ByteSource, String)}}
	 */
	@Deprecated
	ResultPackageAsRawXmlFromFiles openZipAsRawXml(ByteSource source, Product product, String fileName);

	/**
	 * @see #openZipAsRawFiles(ByteSource, Product, String)
	 */
	ResultPackageAsRawFilesFromZip openZipAsRawFiles(ByteSource source, String fileName);

	/**
	 * @deprecated Use {{@link #openZipAsRawFiles(ByteSource, String)}}
	 */
	@Deprecated
	ResultPackageAsRawFilesFromZip openZipAsRawFiles(ByteSource source, Product product, String fileName);

	/**
	 * @see #openZipAsRawXml(ByteSource, Product, String)
	 */
	ResultPackageAsRawXmlFromFiles openZipAsRawXml(ByteSource source, String fileName);
}
