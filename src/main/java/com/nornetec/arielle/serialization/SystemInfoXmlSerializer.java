/*
 * Declares reading a system info model out of a parsed DOM document.
 */
package com.nornetec.arielle.serialization;

import com.nornetec.arielle.model.si.SystemInfoXmlModel;

import org.w3c.dom.Document;

public interface SystemInfoXmlSerializer {

    public SystemInfoXmlModel deserializeDocument(Document doc);

}
