package com.nornetec.arielle.resultpackage;

import java.io.InputStream;

/**
 * Exposes the package contents as raw byte arrays and the original input stream.
 */
public interface ResultPackageAsRawFiles extends BaseResultPackage {

	InputStream getOriginalStream();

	byte[] 	getSystemInfoXmlBytes();

	byte[] 	getArielleXmlBytes();

	/**
	 * @return Raw mobile system info from the zip result file
	 */
	byte[] 	getMobileSystemInfoBytes();

	byte[] getMonitoringData();

	byte[] getRawMonitoringData();

	byte[] getHashBytes();

	byte[] getLogFilesBytes();
}
