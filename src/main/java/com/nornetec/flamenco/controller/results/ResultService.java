/*
 * Declares the result operations the app relies on: listing, looking up, deleting and picking the
 * best stored result, storing a result file with optional upload, and migrating legacy databases.
 */
package com.nornetec.flamenco.controller.results;

import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

import java.io.File;
import java.util.List;

public interface ResultService {

	/**
	 * The legacy endpoints receive the XML export of a result, which ResultServiceImpl sends only
	 * for the DM_ANDROID product and switches to the dev variant when dev services are enabled.
	 */
	public static final String LEGACY_SUBMIT_URL = "http://www.legacy-results.example/dibbs/receiver/dma";
	public static final String LEGACY_SUBMIT_URL_DEV = "http://legacy-results-dev.example/dibbs/receiver/dma";

	/**
	 * ResultServiceImpl appends the product short name to this base to build the upload address.
	 */
	public static final String SUBMIT_URL = "http://127.0.0.1:8089/receiver/";
	public static final String SUBMIT_URL_DEV = "http://127.0.0.1:8089/receiver/";

	public List<BenchmarkResultDbEntry> getResults();

	public boolean deleteResult(BenchmarkResultDbEntry result);

	public BenchmarkResultDbEntry getBestResult();

	public BenchmarkResultDbEntry submitAndStoreResult(File resultFile, boolean submit);

	public void convertLegacyDatabases(MyDeviceInfo myDeviceInfo);

	public BenchmarkResultDbEntry getResultById(long id);

}
