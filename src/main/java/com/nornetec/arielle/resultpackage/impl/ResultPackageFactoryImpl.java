/*
 * Builds a model package from system info XML, mobile system info JSON and Arielle result XML.
 * Both getPackage overloads first parse the XML into DOM documents, then share one helper. The
 * helper applies quirks handling to the Arielle document, then deserializes all three inputs. A
 * failure on either system info input only drops that part. A failure on the result propagates.
 * The serializers and quirks handler are static, so all factory instances share them.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.QuirksMode;
import com.nornetec.arielle.quirks.impl.QuirksModeImpl;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.resultpackage.ResultPackageFactory;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.serialization.SystemInfoSerializer;
import com.nornetec.arielle.serialization.SystemInfoXmlSerializer;
import com.nornetec.arielle.serialization.json.impl.SystemInfoSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.SystemInfoXmlSerializerImpl;
import com.nornetec.arielle.util.XmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ResultPackageFactoryImpl implements ResultPackageFactory {
    private static final Logger log = LoggerFactory.getLogger(ResultPackageFactoryImpl.class);
    /**
     * Static instances shared by every factory and every calling thread.
     */
    private static final SystemInfoXmlSerializer systemInfoSerializer = new SystemInfoXmlSerializerImpl();
    private static final SystemInfoSerializer mobileSystemInfoSerializer = new SystemInfoSerializerImpl();
    private static final ResultSerializer resultSerializer = new JavaxDomResultXmlSerializerImpl();
    private static final QuirksMode quirksMode = new QuirksModeImpl();

    @Override
    @Deprecated
    public ResultPackageAsModels getPackage(
            String systemInfoXml, byte[] mobileSystemInfoJson, String arielleXml, Product product, String sourceId) {
        // Deprecated string form. Apart from how the XML is parsed, it follows the same path as
        // the byte-array overload.
        Document systemInfoDocument = XmlUtil.stringToDocument(systemInfoXml);
        Document arielleDocument = XmlUtil.stringToDocument(arielleXml);
        return getResultPackageAsModels(arielleDocument, systemInfoDocument, mobileSystemInfoJson, product, sourceId);
    }

    @Override
    public ResultPackageAsModels getPackage(
            byte[] systemInfoXml, byte[] mobileSystemInfoJson, byte[] arielleXml, Product product, String sourceId) {
        Document systemInfoDocument = XmlUtil.byteArrayToDocument(systemInfoXml);
        Document arielleDocument = XmlUtil.byteArrayToDocument(arielleXml);
        return getResultPackageAsModels(arielleDocument, systemInfoDocument, mobileSystemInfoJson, product, sourceId);
    }

    private ResultPackageAsModels getResultPackageAsModels(
            Document arielleDocument, Document systemInfoDocument, byte[] mobileSystemInfoJson, Product product,
            String sourceId) {
        // handleQuirks receives the same Document object that is deserialized below, so any
        // changes it makes are seen by the result serializer.
        quirksMode.handleQuirks(arielleDocument, product);
        // Null means the input was absent or invalid. The package is still built without it.
        SystemInfoXmlModel systemInfoXmlModel = null;
        MobileSystemInfo mobileSystemInfo = null;
        try {
            systemInfoXmlModel = systemInfoSerializer.deserializeDocument(systemInfoDocument);
        } catch (SerializationException e) {
            // Only SerializationException is caught here. Any other exception from deserialization
            // propagates to the caller.
            log.warn("Invalid SystemInfo XML found! Continuing export with only result data.");
        }

        try {
            mobileSystemInfo = mobileSystemInfoSerializer.deserialize(mobileSystemInfoJson);
        } catch (SerializationException e) {
            log.warn("Invalid Mobile SystemInfo json found! Continuing export with only result data.");
        }

        // There is no catch here, so invalid result XML fails the whole call.
        BenchmarkRunState benchmarkRunState = resultSerializer.deserializeDocument(arielleDocument);
        return new SimpleResultPackageAsModels(benchmarkRunState, systemInfoXmlModel, mobileSystemInfo, sourceId);
    }
}
