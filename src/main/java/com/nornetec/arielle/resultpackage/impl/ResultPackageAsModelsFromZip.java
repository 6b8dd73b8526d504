/*
 * Combines a raw-files view and a raw-XML view of one result package into one object that also
 * offers parsed models. Byte and document getters pass straight through to those two delegates.
 * The run state and system info are parsed on first request and cached until evictCaches clears
 * them, along with the delegates' caches. When a quirks mode is set, the result XML goes through
 * it before deserialization, and getProduct depends on the parsed run state.
 */
package com.nornetec.arielle.resultpackage.impl;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.QuirksMode;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawFiles;
import com.nornetec.arielle.resultpackage.ResultPackageAsRawXml;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.SystemInfoSerializer;
import com.nornetec.arielle.serialization.SystemInfoXmlSerializer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ResultPackageAsModelsFromZip implements
		ResultPackageAsModels, ResultPackageAsRawXml, ResultPackageAsRawFiles {

	private final static Logger log = LoggerFactory.getLogger(ResultPackageAsModelsFromZip.class);
	/**
	 * Cached parsed result; null means not loaded yet or evicted.
	 */
	private BenchmarkRunState bmRunModel;
	/**
	 * Cached system info; once loaded, it holds the parsed model or the empty instance.
	 */
	private SystemInfoXmlModel systemInfo;
	private final ResultPackageAsRawFiles files;
	private final ResultPackageAsRawXml xmls;
	private final QuirksMode quirksMode;
	private final SystemInfoXmlSerializer systemInfoSerializer;
	private final SystemInfoSerializer mobileSystemInfoSerializer;
	private final ResultSerializer resultSerializer;

	/**
	 * Supplied already parsed by the constructor, and evictCaches leaves it as is.
	 */
	private ImmutableMap<String, ImmutableList<Double>> rawMonitoringDataModel;

	public ResultPackageAsModelsFromZip(ResultPackageAsRawFiles files,
			ResultPackageAsRawXml xmls,
			ImmutableMap<String, ImmutableList<Double>> rawMonitoringDataModel,

			QuirksMode quirksMode,
			SystemInfoXmlSerializer systemInfoSerializer,
			SystemInfoSerializer mobileSystemInfoSerializer,
			ResultSerializer resultSerializer) {

		this.files = files;
		this.xmls = xmls;
		this.quirksMode = quirksMode;
		this.systemInfoSerializer = systemInfoSerializer;
		this.mobileSystemInfoSerializer = mobileSystemInfoSerializer;
		this.resultSerializer = resultSerializer;
		this.rawMonitoringDataModel = rawMonitoringDataModel;
	}

	@Override
	public InputStream getOriginalStream() {
		return files.getOriginalStream();
	}

	@Override
	public SystemInfoXmlModel getSystemInfoModel() {
		// The document is requested from the delegate on every call, even when the model is
		// already cached.
		Document document = xmls.getSystemInfoXml();
		if (systemInfo == null) {
			try {
				systemInfo = systemInfoSerializer.deserializeDocument(document);
			}
			catch (Exception e) {
				// There are unparsable system info, invalid, documents out there, don't fail everything, only system
				// info
				log.warn("Invalid SystemInfo XML found!\n" + getSourceId() + "\nContinuing with only result data.", e);
			}
		}
		// Might be null for unparseable documents
		if (systemInfo == null) {
			// Parse failures are logged and swallowed, so callers get the empty instance instead
			// of an exception. The empty instance is cached too, so a bad document is not parsed
			// again until eviction.
			systemInfo = SystemInfoXmlModel.EMPTY_INSTANCE;
		}
		return systemInfo;
	}

	@Override
	public MobileSystemInfo getMobileSystemInfo() {
		byte[] mobileSystemInfoBytes = files.getMobileSystemInfoBytes();
		return mobileSystemInfoSerializer.deserialize(mobileSystemInfoBytes);
	}

	@Override
	public BenchmarkRunState getBenchmarkRunState() {
		if (bmRunModel == null) {
			Document arielleXml = xmls.getArielleXml();
			if (quirksMode != null) {
				// Quirks edit the result document in place before it is deserialized. They use the
				// product from the XML view, because the run state does not exist yet at this
				// point.
				quirksMode.handleQuirks(arielleXml, xmls.getProduct());
			}
			bmRunModel = resultSerializer.deserializeDocument(arielleXml);
		}
		return bmRunModel;
	}

	@Override
	public Product getProduct() {
		// Uses the run state, loading it first if it is not cached.
		return getBenchmarkRunState().getProduct();
	}

	@Override
	public void evictCaches() {
		// Clearing both models makes the next getter re-read the documents from the delegates,
		// whose caches are cleared as well.
		bmRunModel = null;
		systemInfo = null;
		xmls.evictCaches();
		files.evictCaches();
	}

	@Override
	public String getSourceId() {
		return xmls.getSourceId();
	}

	@Override
	public byte[] getSystemInfoXmlBytes() {
		return files.getSystemInfoXmlBytes();
	}

	@Override
	public byte[] getArielleXmlBytes() {
		return files.getArielleXmlBytes();
	}

	@Override
	public byte[] getMobileSystemInfoBytes() {
		return files.getMobileSystemInfoBytes();
	}

	@Override
	public byte[] getMonitoringData() {
		return files.getMonitoringData();
	}

	@Override
	public byte [] getRawMonitoringData() {
		return files.getRawMonitoringData();
	}

	@Override
	public ImmutableMap<String, ImmutableList<Double>> getRawMonitoringDataModel() {
		return rawMonitoringDataModel;
	}

	@Override
	public byte[] getHashBytes() {
		return files.getHashBytes();
	}

	@Override
	public byte[] getLogFilesBytes() {
		return files.getLogFilesBytes();
	}

	@Override
	public Document getSystemInfoXml() {
		return xmls.getSystemInfoXml();
	}

	@Override
	public Document getArielleXml() {
		return xmls.getArielleXml();
	}

	@Override
	public String toString() {
		// Uses the files view's source id, whereas getSourceId asks the XML view.
		return "Result file " + files.getSourceId();
	}

	public ResultPackageAsRawFiles getFiles() {
		return files;
	}
}
