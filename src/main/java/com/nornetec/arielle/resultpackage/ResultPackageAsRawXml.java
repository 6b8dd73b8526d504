/*
 * Result package view that exposes system info and result XML as DOM documents.
 */
package com.nornetec.arielle.resultpackage;

import org.w3c.dom.Document;

public interface ResultPackageAsRawXml extends BaseResultPackage {

	Document getSystemInfoXml();
	Document getArielleXml();

}
