/*
 * Implements the result service on Android on top of ResultsDataSource, keeping a cached,
 * date-ordered list of stored entries. submitAndStoreResult optionally starts background uploads
 * of a result file, then converts the file through convertBenchmarkResult into a
 * BenchmarkResultDbEntry, stores it, and rounds and sorts its sub-scores. convertLegacyDatabases
 * migrates rows of a version-6 legacy SQLite results table by rebuilding a run state per row,
 * writing it to a result file and running it through the same conversion and store path.
 * getResults and getResultById reload the cache from the data source, while getBestResult reads
 * the cache as it stands.
 */
package com.nornetec.flamenco.controller.results;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.nornetec.arielle.model.ArielleConstants;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultPosition;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.quirks.plugins.ResultTypeMapping;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.db.ResultsDataSource;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.controller.results.file.PostFileUpload;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultServiceImpl implements ResultService {

	private static final Logger logger = LoggerFactory.getLogger(ResultServiceImpl.class);

	/**
	 * Base types whose sub-scores roundSubScores rounds to one decimal.
	 */
	private static ImmutableList<ResultBaseType> resultTypesToFormat = ImmutableList.of(ResultBaseType.GT_1, ResultBaseType.GT_2,
			ResultBaseType.PHYSICS_TEST, ResultBaseType.DEMO, ResultBaseType.PHYSICS0_TEST, ResultBaseType.PHYSICS1_TEST,
			ResultBaseType.PHYSICS2_TEST);

	/**
	 * Base types rounded to two decimals; a sub-score whose base type is in neither list keeps its
	 * score unrounded.
	 */
	private static ImmutableList<ResultBaseType> pcmaResultTypesToformat = ImmutableList.of(ResultBaseType.STORAGE_THROUGHPUT, ResultBaseType.STORAGE_DATABASE_THROUGHPUT);
	/**
	 * Loaded in the constructor and replaced only by refreshResults, so stores and deletes are not
	 * visible to getBestResult until getResults or getResultById reloads it.
	 */
	private List<BenchmarkResultDbEntry> results;
	private final ResultsDataSource resultsDataSource;
	private final Context context;
	private final Product product;

	public ResultServiceImpl(Context context, Product product) {
		// The application context is what the later calls use for the database path, database
		// deletion and result file creation.
		this.context = context.getApplicationContext();
		this.product = product;
		resultsDataSource = new ResultsDataSource(context.getApplicationContext());
		// The initial cache is read from the database on the constructing thread.
		results = resultsDataSource.getAllResults(ResultsDataSource.ORDER_BY_DATE);
	}

	@Override
	public void convertLegacyDatabases(MyDeviceInfo myDeviceInfo) {
		// Only SQLiteException is caught here; a malformed legacy value makes parseInt,
		// parseDouble or valueOf throw an unchecked exception that reaches the caller.
		try {
			logger.info("trying to convert legacy database");
			convert3DMarkAndroidDbVer6(myDeviceInfo);
		} catch (SQLiteException e) {
			logger.error("failed to convert database", e);
		}
	}

	/**
	 * Migrates only a database whose schema version is 6: every row is converted and stored, then
	 * the legacy file is deleted; any other version is closed and left in place.
	 */
	private void convert3DMarkAndroidDbVer6(MyDeviceInfo myDeviceInfo) {
		String databaseName = "3dmark_local_results.db";

		File databaseFile = this.context.getDatabasePath(databaseName);
		// A missing or unreadable file means there is nothing to migrate, so the new store is left
		// untouched.
		if (!databaseFile.canRead()) {
			logger.info("could not read database {}", databaseName);
			return;
		}

		SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		if (oldDatabase.getVersion() == 6) {
			// Indexes in resultAsString follow this column order (0 id, 1 score … 12
			// test_version); the fourteenth column, json, is not copied into the row array.
			Cursor resultsCursor = oldDatabase.query("results", new String[] { "id", "score", "graphics_score", "physics_score", "demo_fps", "gt1_fps", "gt2_fps",
					"physics_fps", "androidversion", "date", "default_settings", "benchmark_test", "test_version", "json" }, null, null, null, null, null);
			// moveToFirst is false on an empty table, so no row is exported, but the database is
			// still closed and deleted below.
			if (resultsCursor.moveToFirst()) {
				do {
					String resultAsString[] = new String[] { resultsCursor.getString(0), resultsCursor.getString(1), resultsCursor.getString(2), resultsCursor.getString(3),
							resultsCursor.getString(4), resultsCursor.getString(5), resultsCursor.getString(6), resultsCursor.getString(7), resultsCursor.getString(8),
							resultsCursor.getString(9), resultsCursor.getString(10), resultsCursor.getString(11), resultsCursor.getString(12) };

					// Builds a space-separated log line, where a null column shows as "null".
					String rowString = "";
					for (String result : resultAsString) {
						rowString += " " + result;
					}
					logger.info("exporting db row {}", rowString);

					// Rows are stored one at a time as they are read, so rows handled before a
					// failing row remain stored.
					exportToNewFormat(resultAsString, myDeviceInfo);
				} while (resultsCursor.moveToNext());
			}

		} else {
			logger.info("database version is {}, exiting", oldDatabase.getVersion());
			// Closed here too because this branch returns before the shared close below.
			oldDatabase.close();
			return;
		}
		oldDatabase.close();

		// Deletion runs only after every row was exported; if it fails it is only logged, the file
		// stays readable with version 6, and the next call would export its rows again.
		if (!this.context.deleteDatabase(databaseName)) {
			logger.error("failed to delete database after export to new schema");
		}
	}

	/**
	 * Converts a row of the legacy results table into a stored result
	 * 
	 * @param results
	 *            column values of the legacy row
	 */
	void exportToNewFormat(String[] results, MyDeviceInfo myDeviceInfo) {
		// build a run state from the legacy row
		TestAndPresetType testAndPresetType = TestDb.getTestByCamelCaseName(results[11]);
		// The test comes from column 11 looked up by its camel-case name, and the test version
		// from column 12.
		BenchmarkTestVersion testVersion = new BenchmarkTestVersion(testAndPresetType, new Version(results[12]));
		BenchmarkTestInfoItem testInfoItem = new BenchmarkTestInfoItem(testVersion, TestRunType.EXPLICIT);
		// Legacy rows are always recorded as DM_ANDROID version "1.3", whatever product this
		// service was created for.
		BenchmarkRunState benchmarkRunState = new BenchmarkRunState(Product.DM_ANDROID, new Version("1.3"), testInfoItem);

		// Columns 4 to 7 are the demo, GT1, GT2 and physics fps values; each becomes a workload
		// set named by prefix plus preset name, e.g. prefix "ICE_STORM_GT1_" and a preset named P
		// give ICE_STORM_GT1_P.
		fillPrimaryResult(Double.parseDouble(results[4]), testAndPresetType, benchmarkRunState, "ICE_STORM_DEMO_");
		fillPrimaryResult(Double.parseDouble(results[5]), testAndPresetType, benchmarkRunState, "ICE_STORM_GT1_");
		fillPrimaryResult(Double.parseDouble(results[6]), testAndPresetType, benchmarkRunState, "ICE_STORM_GT2_");
		fillPrimaryResult(Double.parseDouble(results[7]), testAndPresetType, benchmarkRunState, "ICE_STORM_PHYSICS_");

		// Columns 1 to 3 hold the overall, graphics and physics scores, parsed as int, so a value
		// with a decimal point makes parseInt throw.
		fillTopLevelResult(Integer.parseInt(results[1]), testAndPresetType, benchmarkRunState, ResultBaseType.DM_SCORE);
		fillTopLevelResult(Integer.parseInt(results[2]), testAndPresetType, benchmarkRunState, ResultBaseType.GRAPHICS_SCORE);
		fillTopLevelResult(Integer.parseInt(results[3]), testAndPresetType, benchmarkRunState, ResultBaseType.PHYSICS_SCORE);

		// Writing the run state to a result file and reading it back through
		// convertBenchmarkResult gives the entry the same shape as a fresh result; the setters
		// below then replace the Android version, date and test version with the legacy row's
		// values.
		File resultFile = BenchmarkResultStorageUtil.createResultFile(context, benchmarkRunState, null, null, myDeviceInfo);
		BenchmarkResultDbEntry dbEntry = convertBenchmarkResult(resultFile);
		dbEntry.setAndroidVersion(results[8]);
		// Column 9 is taken as milliseconds since the epoch, the unit of Joda's Instant(long).
		dbEntry.setUtcDate(new Instant(Long.parseLong(results[9])));
		dbEntry.setTestVersion(results[12]);
		// Only the value 1 means default settings; any other integer gives false.
		boolean defaultSettingsUsed = Integer.parseInt(results[10]) == 1;
		dbEntry.setDefaultSettingsUsed(defaultSettingsUsed);

		storeResult(dbEntry);
	}

	/**
	 * Looks up the test-specific result type for the given score base type and adds the score as a
	 * result covering all passes.
	 */
	private void fillTopLevelResult(int score, TestAndPresetType testAndPresetType, BenchmarkRunState benchmarkRunState, ResultBaseType topLevelResult) {
		ResultType scoreResultType = TestDb.getResultTypeByTestAndBaseType(testAndPresetType, topLevelResult);
		benchmarkRunState.addResult(new BenchmarkResult(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, scoreResultType, score));
	}

	/**
	 * Builds a set holding one workload with one primary result; the set name must exist in both
	 * WorkloadSetTypeEnum and WorkloadType, or valueOf throws IllegalArgumentException.
	 */
	private void fillPrimaryResult(double score, TestAndPresetType testAndPresetType, BenchmarkRunState benchmarkRunState, String testName) {
		WorkloadSetTypeEnum setType = WorkloadSetTypeEnum.valueOf(testName + testAndPresetType.getPreset().name());
		WorkloadType workloadType = WorkloadType.valueOf(setType.name());
		WorkloadSet workloadSet = new WorkloadSet(setType, benchmarkRunState);
		Workload workload = new Workload(workloadType, workloadSet);

		ResultType primaryResult = ResultTypeMapping.getResultType(workloadType, ResultPosition.WORKLOAD_PRIMARY_RESULT);
		// Pass index 0 with status OK carries the legacy fps value as its primary item.
		WorkloadResult result = new WorkloadResult(0, Status.OK);
		TypedWorkloadResultItem primaryResultItem = new TypedWorkloadResultItem(primaryResult, score);
		result.setPrimaryResultItem(primaryResultItem);
		workload.addResult(result);
		workloadSet.addWorkload(workload);
		benchmarkRunState.addSet(workloadSet);

		// The selected set types are rebuilt as an immutable set with this type added; an already
		// present type leaves the set unchanged.
		ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
		builder.addAll(benchmarkRunState.getSelectedWorkloadSetTypes()).add(setType);
		benchmarkRunState.setSelectedWorkloadSetTypes(builder.build());
	}

	/**
	 * Uploads are fired off as AsyncTasks and their outcome never affects the return value; the
	 * file is converted and stored whether or not submit is set.
	 */
	@Override
	public BenchmarkResultDbEntry submitAndStoreResult(File file, boolean submit) {
		if (submit) {
			try {
				// The license's dev-services flag selects the dev endpoint for both the main and
				// the legacy upload.
				boolean useDevServices = Flamenco.licenseController().getLicenseInfo().useDevServices();
				String submitUrl = SUBMIT_URL;
				if (useDevServices)
					submitUrl = SUBMIT_URL_DEV;

				// Address is the base URL plus the product short name.
				SubmitTask submitTask = new SubmitTask(file, new URI(submitUrl + product.getShortName()));
				submitTask.execute();

				// Only DM_ANDROID also sends the legacy XML form of the result.
				if (product == Product.DM_ANDROID) {
					String legacySubmitUrl = LEGACY_SUBMIT_URL;
					if (useDevServices)
						legacySubmitUrl = LEGACY_SUBMIT_URL_DEV;

					LegacySubmitTask legacySubmit = new LegacySubmitTask(file, new URI(legacySubmitUrl));
					legacySubmit.execute();
				}

			} catch (URISyntaxException e) {
				// A bad URI only stops the uploads not yet started; a failure on the legacy URI
				// comes after the main upload task was already started, and storing still proceeds
				// below.
				logger.error("could not create submit url", e);
			}
		} else {
			logger.info("Result not submitted");
		}

		logger.debug("Converting result to dbentry");
		// Null means the file could not be read or its run state has run errors; in that case
		// nothing is stored.
		BenchmarkResultDbEntry dbEntry = convertBenchmarkResult(file);
		if (dbEntry != null) {
			// The entry returned by the data source replaces the converted one.
			dbEntry = storeResult(dbEntry);

			if (dbEntry.getResult() != null && dbEntry.getResult().getSubScores() != null) {
				// Rounding and sorting happen after storing, on a new list set back on the
				// returned entry; rounding changes the SubScoreJson objects themselves through
				// setScore.
				List<SubScoreJson> subScores = new ArrayList<SubScoreJson>(dbEntry.getResult().getSubScores());

				roundSubScores(subScores);
				sortSubScores(subScores);

				dbEntry.getResult().setSubScores(subScores);
			}
			return dbEntry;
		} else {
			logger.error("Could not create dbentry");
			return null;
		}
	}

	/**
	 * Reloads the cache from the data source on every call and returns that list.
	 */
	@Override
	public List<BenchmarkResultDbEntry> getResults() {
		refreshResults();
		return results;
	}

	/**
	 * The cache is not updated here, so getBestResult can still return a deleted entry until the
	 * next reload.
	 */
	@Override
	public synchronized boolean deleteResult(BenchmarkResultDbEntry result) {
		return resultsDataSource.deleteResult(result);
	}

	/**
	 * Scans the cache for the highest overall score; with scores 5, 9, 9 the first 9 wins because
	 * only a strictly greater score replaces it, and an empty list or all scores at or below 0
	 * give a new empty entry rather than null.
	 */
	@Override
	public BenchmarkResultDbEntry getBestResult() {
		BenchmarkResultDbEntry bestResult = new BenchmarkResultDbEntry();
		float bestScore = 0;
		for (BenchmarkResultDbEntry r : results) {
			if (r.getResult().getOverallScore() > bestScore) {
				bestScore = r.getResult().getOverallScore();
				bestResult = r;
			}
		}
		return bestResult;
	}

	/**
	 * Stores the result through the results data source
	 * 
	 * @param rs
	 *            result
	 * @return the stored entry
	 */
	BenchmarkResultDbEntry storeResult(BenchmarkResultDbEntry rs) {
		return resultsDataSource.storeResult(rs);
	}

	private void refreshResults() {
		this.results = resultsDataSource.getAllResults(ResultsDataSource.ORDER_BY_DATE);
	}

	/**
	 * Relaxes StrictMode for the calling thread so network access there is not flagged; the policy
	 * stays in effect on that thread afterwards, and upload exceptions are logged and swallowed.
	 */
	private void submitData(File file, URI postUri) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		try {
			PostFileUpload post = new PostFileUpload(file, postUri);
			post.upload();
		} catch (Exception e) {
			logger.error("could not upload", e);
		}
	}

	/**
	 * Uploads the result file unchanged to the given address on the AsyncTask background thread.
	 */
	public class SubmitTask extends android.os.AsyncTask<Void, Void, Void> {
		private final File filePath;
		private final URI submitUrl;

		public SubmitTask(File filePath, URI submitUrl) {
			super();
			this.filePath = filePath;
			this.submitUrl = submitUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				logger.debug("submitting result on background thread");
				submitData(filePath, submitUrl);
			} catch (Exception e) {
				logger.error("error submitting result", e);
			}
			return null;
		}
	}

	/**
	 * Exports the result into a temporary legacy XML file and uploads that instead of the original
	 * file.
	 */
	public class LegacySubmitTask extends android.os.AsyncTask<Void, Void, Void> {
		private final File filePath;
		private final URI submitUrl;

		public LegacySubmitTask(File filePath, URI submitUrl) {
			super();
			this.filePath = filePath;
			this.submitUrl = submitUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				logger.debug("submitting result on background thread");
				File tempXmlFile = File.createTempFile("nornetec", "xml");
				// When export fails, the method returns before uploading and before the temp file
				// is deleted.
				if (!BenchmarkResultStorageUtil.exportLegacyResultXmlIntoFile(filePath, tempXmlFile)) {
					logger.error("could not write to temp file");
					return null;
				}

				submitData(tempXmlFile, submitUrl);
				// Deletion runs only after submitData returns; an exception thrown earlier in this
				// block skips it.
				tempXmlFile.delete();
			} catch (Exception e) {
				logger.error("error submitting result", e);
			}
			return null;
		}
	}

	/**
	 * Returns null when the run state cannot be read or records any run error, so files of failed
	 * runs never become entries.
	 */
	private BenchmarkResultDbEntry convertBenchmarkResult(File file) {
		BenchmarkRunState brs = BenchmarkResultStorageUtil.readBenchmarkRunState(file);
		if (brs == null || brs.getRunErrors().size() > 0) {
			logger.debug("Result contains errors, cannot convert");
			return null;
		}

		BenchmarkResultDbEntry dbEntry = new BenchmarkResultDbEntry();
		dbEntry.setResultFilePath(file.getPath());

		ResultJson rs;
		// Test and preset come from the first explicit test info item; ResultJson is built from
		// them, the whole run state and the device's release.
		TestAndPresetType test = brs.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
		logger.debug("BenchmarkRunState is is: " + brs.toString());

		rs = ResultJson.of(test, brs, android.os.Build.VERSION.RELEASE);
		logger.debug("Result json is: " + rs.toString());
		dbEntry.setResult(rs);
		// Always true for converted files; the legacy import overwrites it from its own column.
		dbEntry.setDefaultSettingsUsed(true);
		// Each item overwrites the version, so the last item's version is the one kept.
		for (BenchmarkTestInfoItem t : brs.getBenchmarkTestInfoItems()) {
			dbEntry.setTestVersion(t.getBenchmarkTestVersion().getVersion().getVersionString());
		}
		dbEntry.setAndroidVersion(android.os.Build.VERSION.RELEASE);
		return dbEntry;
	}

	/**
	 * Sorts in place with SubScoreComparator, so OVERALL-level scores come first.
	 */
	private void sortSubScores(List<SubScoreJson> subScoreJsons) {
		Collections.sort(subScoreJsons, new SubScoreComparator());
	}

	/**
	 * Round double accuracy to one decimal
	 */
	private double formatFpsValue(double data) {
		// Example: 12.345 becomes 123.45, rounds to 123, then divides back to 12.3.
		return ((double) Math.round(data * 10) / 10);
	}

	/**
	 * Round double accuracy to two decimal
	 */
	private double formatThroughputValue(double data) {
		// Example: 3.14159 becomes 314.159, rounds to 314, then divides back to 3.14.
		return ((double) Math.round(data * 100) / 100);
	}

	/*
	 * Round scores to a fixed number of decimals by result type
	 */
	private void roundSubScores(List<SubScoreJson> subScores) {
		// A null list is ignored; the lookup needs each entry's result type and base type to be
		// non-null.
		if (subScores != null) {
			for (SubScoreJson subScoreJson : subScores) {
				if (resultTypesToFormat.contains(subScoreJson.getResultType().getResultBaseType())) {
					subScoreJson.setScore(formatFpsValue(subScoreJson.getScore()));// FPS
																					// result
				} else if (pcmaResultTypesToformat.contains(subScoreJson.getResultType().getResultBaseType())) {
					subScoreJson.setScore(formatThroughputValue(subScoreJson.getScore()));// PCMA
																							// result
				}

			}
		}
	}

	/**
	 * Orders OVERALL-level results before all others and otherwise by ascending ordering priority;
	 * a null on either side counts as equal.
	 */
	class SubScoreComparator implements Comparator<SubScoreJson> {

		private int getRank(SubScoreJson subScore) {
			return subScore.getResultType().getOrderingPriority();
		}

		@Override
		public int compare(SubScoreJson lhs, SubScoreJson rhs) {
			if (lhs == null || rhs == null) {
				return 0;
			}

			ResultLevelType leftResultType = lhs.getResultType().getResultBaseType().getResultLevelType();
			ResultLevelType rightResultType = rhs.getResultType().getResultBaseType().getResultLevelType();

			if (leftResultType == ResultLevelType.OVERALL && rightResultType != ResultLevelType.OVERALL)
				return -1;

			if (rightResultType == ResultLevelType.OVERALL && leftResultType != ResultLevelType.OVERALL)
				return 1;

			// Subtracting priorities gives ascending order: priorities 2 and 5 give -3, so lhs
			// sorts first.
			return getRank(lhs) - getRank(rhs);
		}
	}

	/**
	 * Reloads through getResults and returns IRRELEVANT when no id matches; the matching entry's
	 * sub-scores are rounded and sorted in place rather than on a copy, and if several entries
	 * match, the last one is returned.
	 */
	@Override
	public synchronized BenchmarkResultDbEntry getResultById(long id) {
		BenchmarkResultDbEntry result = BenchmarkResultDbEntry.IRRELEVANT;
		for (BenchmarkResultDbEntry r : getResults()) {
			if (Long.valueOf(id).equals(r.getId())) {
				if (r.getResult() != null && r.getResult().getSubScores() != null) {
					roundSubScores(r.getResult().getSubScores());
					sortSubScores(r.getResult().getSubScores());
				}
				result = r;
			}
		}
		return result;
	}
}
