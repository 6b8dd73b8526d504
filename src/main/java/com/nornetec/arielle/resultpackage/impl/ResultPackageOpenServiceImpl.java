/*
 * Opens a result zip at one of three levels: raw entry bytes, parsed XML, or full models. Each
 * higher level wraps the raw-files object from the level below, so they read the same archive.
 * Building models also parses the raw monitoring JSON right away, into a map from String keys to
 * lists of Double. The serializers are static and shared. The quirks mode belongs to each service
 * and can be replaced with setUsedQuirksMode; it is handed to each model package when that package
 * is created.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.QuirksMode;
import com.nornetec.arielle.quirks.impl.QuirksModeImpl;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawFiles;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawXml;
import com.nornetec.arielle.resultpackage.ResultPackageOpenService;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.SystemInfoSerializer;
import com.nornetec.arielle.serialization.SystemInfoXmlSerializer;
import com.nornetec.arielle.serialization.json.impl.SystemInfoSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.serialization.xml.impl.SystemInfoXmlSerializerImpl;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultPackageOpenServiceImpl implements ResultPackageOpenService {

    private static final Logger log = LoggerFactory.getLogger(ResultPackageOpenServiceImpl.class);
    private static final SystemInfoXmlSerializer systemInfoSerializer = new SystemInfoXmlSerializerImpl();
    private static final SystemInfoSerializer mobileSystemInfoSerializer = new SystemInfoSerializerImpl();
    private static final ResultSerializer resultSerializer = new JavaxDomResultXmlSerializerImpl();
    private static final QuirksMode quirksMode = new QuirksModeImpl();

    /**
     * Starts as the shared static instance. The setter changes it for this service only, and only
     * packages opened afterwards get the new one.
     */
    private QuirksMode usedQuirksMode = quirksMode;

    @Override
    public ResultPackageAsModelsFromZip openZip(ByteSource resultBytes, String sourceId) {
        // Without a product, the raw files get Product.UNKNOWN and the XML layer gets null. The
        // XML layer's getProduct then reads /benchmark/product from the Arielle XML.
        ResultPackageAsRawFilesFromZip resultPackageAsRawFiles = openZipAsRawFiles(resultBytes, sourceId);
        ResultPackageAsRawXmlFromFiles rawXml = new ResultPackageAsRawXmlFromFiles(resultPackageAsRawFiles);
        return getModels(resultPackageAsRawFiles, rawXml);
    }

    public void setUsedQuirksMode(QuirksMode usedQuirksMode){
        this.usedQuirksMode = usedQuirksMode;
    }

    @Override
    public ResultPackageAsRawFilesFromZip openZipAsRawFiles(ByteSource resultBytes, String sourceId) {
        return new ResultPackageAsRawFilesFromZip(resultBytes, Product.UNKNOWN, sourceId);
    }

    @Override
    public ResultPackageAsRawXmlFromFiles openZipAsRawXml(ByteSource resultBytes, String sourceId) {
        ResultPackageAsRawFilesFromZip resultPackageAsRawFiles = openZipAsRawFiles(resultBytes, sourceId);
        return new ResultPackageAsRawXmlFromFiles(resultPackageAsRawFiles);
    }

    @Override
    public ResultPackageAsModelsFromZip openZip(ByteSource resultBytes, Product product, String sourceId) {
        // The given product goes to both the raw-files layer and the XML layer, so no lookup in
        // the XML is needed.
        ResultPackageAsRawFilesFromZip resultPackageAsRawFiles = openZipAsRawFiles(resultBytes, product, sourceId);
        ResultPackageAsRawXmlFromFiles rawXml = new ResultPackageAsRawXmlFromFiles(resultPackageAsRawFiles, product);
        return getModels(resultPackageAsRawFiles, rawXml);
    }

    @Override
    @Deprecated
    public ResultPackageAsRawFilesFromZip openZipAsRawFiles(ByteSource resultBytes, Product product, String sourceId) {
        return new ResultPackageAsRawFilesFromZip(resultBytes, product, sourceId);
    }

    @Override
    public ResultPackageAsRawXmlFromFiles openZipAsRawXml(ByteSource resultBytes, Product product, String sourceId) {
        ResultPackageAsRawFilesFromZip resultPackageAsRawFiles = openZipAsRawFiles(resultBytes, product, sourceId);
        // The XML layer is built without the product, so its getProduct derives the product from
        // the Arielle XML.
        return new ResultPackageAsRawXmlFromFiles(resultPackageAsRawFiles);
    }

    private ResultPackageAsModelsFromZip getModels(ResultPackageAsRawFiles resultPackageAsRawFiles, ResultPackageAsRawXml rawXml) {
        // Parsed once at open time, separately from the lazy XML parsing.
        ImmutableMap<String, ImmutableList<Double>> rawMonitoringDataMap = getRawMonitoringDataFromJson(resultPackageAsRawFiles);
        return new ResultPackageAsModelsFromZip(resultPackageAsRawFiles, rawXml, rawMonitoringDataMap, usedQuirksMode, systemInfoSerializer, mobileSystemInfoSerializer, resultSerializer);
    }

    private ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataFromJson(ResultPackageAsRawFiles resultPackageAsRawFiles) {
        ImmutableMap<String, ImmutableList<Double>> rawMonitoringDataMap;
        try {
            // The anonymous subclass keeps the full generic type, so Jackson can build the nested
            // immutable collections.
            TypeReference<ImmutableMap<String, ImmutableList<Double>>> tr = new TypeReference<ImmutableMap<String, ImmutableList<Double>>>() {
            };
            rawMonitoringDataMap = JsonUtil.getCommonCommonMapper()
                    .readValue(resultPackageAsRawFiles.getRawMonitoringData(), tr);
        } catch (Exception e) {
            log.error("Failed to deserialize raw monitoring data json", e);
            // Null is passed on to ResultPackageAsModelsFromZip, so code using the monitoring map
            // must accept null.
            rawMonitoringDataMap = null;
        }
        return rawMonitoringDataMap;
    }

}
