/*
 * Stores, lists and deletes benchmark results in the local results table through a DatabaseImpl
 * that each public method opens before use and closes afterwards. storeResult turns an entry into
 * column values, with the result itself saved as JSON text. getAllResults reads rows back into
 * entries through cursorToResult, which depends on the column order given by the helper's
 * getAllColumns. Rows that fail to parse, or whose result file is gone from disk, are left out of
 * the list.
 */
package com.nornetec.flamenco.controller.results.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsDataSource {

	private static final Logger logger = LoggerFactory.getLogger(ResultsDataSource.class);
	private static final ObjectMapper mapper = JsonUtil.getCommonMapper();
	private DatabaseImpl databaseImpl;
	private ResultsSQLiteHelper dbHelper;

	// PUBLIC CONSTANTS
	public static int ORDER_BY_SCORE = 1;
	public static int ORDER_BY_DATE = 2;

	// CONSTRUCTOR
	public ResultsDataSource(Context context) {
		dbHelper = new ResultsSQLiteHelper(context);
		databaseImpl = new DatabaseImpl(dbHelper);
	}

	// CONSTRUCTOR
	public ResultsDataSource(ResultsSQLiteHelper dbHelperMock) {
		this.dbHelper = dbHelperMock;
		this.databaseImpl = new DatabaseImpl(dbHelper);
	}
	
	/**
	 * Replaces the wrapper used by every later call; dbHelper is not changed with it.
	 */
	public void setDatabaseImpl(DatabaseImpl databaseImpl) {
		this.databaseImpl = databaseImpl;
	}

	// Stores result into database
	public BenchmarkResultDbEntry storeResult(BenchmarkResultDbEntry result) {
		databaseImpl.open();
		ContentValues values = new ContentValues();

		try {
			values.put(ResultsSQLiteHelper.COLUMN_SCORES, mapper.writeValueAsString(result.getResult()));
			values.put(ResultsSQLiteHelper.COLUMN_ANDROID_VERSION, Build.VERSION.RELEASE);
			values.put(ResultsSQLiteHelper.COLUMN_RESULT_FILE_PATH, result.getResultFilePath());
			values.put(ResultsSQLiteHelper.COLUMN_DATE, result.getUtcDate().getMillis());
			values.put(ResultsSQLiteHelper.COLUMN_DEFAULT_SETTINGS, result.isDefaultSettingsUsed() ? 1 : 0);
			values.put(ResultsSQLiteHelper.COLUMN_BENCHMARK_TEST, result.getResult().getTestAndPresetType().getJavaConstantName());
			values.put(ResultsSQLiteHelper.COLUMN_TEST_VERSION, result.getTestVersion());

			// The generated row id is written back onto the entry; SQLiteDatabase.insert yields -1
			// when the row could not be inserted.
			long id = databaseImpl.insert(values);
			result.setId(id);
		} catch (Exception e) {
			logger.error("could not store result", e);
			// Any exception while serialising or inserting makes the method return null, though
			// the finally block still closes the connection.
			return null;
		} finally {
			databaseImpl.close();
		}
		return result;
	}

	public synchronized List<BenchmarkResultDbEntry> getAllResults(int orderByCriteria) {
		databaseImpl.open();
		List<BenchmarkResultDbEntry> resultList = new ArrayList<BenchmarkResultDbEntry>();

		Cursor cursor = databaseImpl.query(orderByCriteria);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				BenchmarkResultDbEntry result = cursorToResult(cursor);
				if (result == null) {
					logger.warn("could not read database entry as result");
				} else if (new File(result.getResultFilePath()).exists()) {
					resultList.add(result);
				} else {
					logger.warn("result file {} did not exist, can not use as result", result.getResultFilePath());
				}
				cursor.moveToNext();
			}
		}
		// make sure to close the cursor
		cursor.close();
		databaseImpl.close();
		logger.info("loaded {} results from database", resultList.size());
		return resultList;
	}

	private BenchmarkResultDbEntry cursorToResult(Cursor cursor) {
		try {
			BenchmarkResultDbEntry result = new BenchmarkResultDbEntry();
			// Indexes follow the getAllColumns order: 0 id, 1 scores JSON, 2 file path, 3 Android
			// version, 4 date in epoch millis, 5 default-settings flag, 7 test version.
			result.setId(cursor.getLong(0));
			result.setResult(mapper.readValue(cursor.getString(1), ResultJson.class));
			result.setResultFilePath(cursor.getString(2));
			result.setAndroidVersion(cursor.getString(3));
			result.setUtcDate(new Instant(cursor.getLong(4)));
			// storeResult writes this flag as 1 or 0, so only 1 reads back as true.
			result.setDefaultSettingsUsed(cursor.getInt(5) == 1);
			result.setTestVersion(cursor.getString(7));
			return result;
		} catch (Exception e) {
			logger.error("could not read db data as benchmark result", e);
			return null;
		}
	}

	public ResultsSQLiteHelper getDbHelper() {
		return dbHelper;
	}
	
	/** Return true if deletion was successful */
	public boolean deleteResult(BenchmarkResultDbEntry benchmarkResultDbEntry) {
		// A null entry returns false without opening the connection.
		if (benchmarkResultDbEntry == null) {
			return false; // Nothing was deleted
		}
		logger.debug("Deleting result with id: " + benchmarkResultDbEntry.getId());
		databaseImpl.open();
		try {
			boolean deleteWasSuccessful = databaseImpl.delete(benchmarkResultDbEntry.getId());
			logger.debug("Result deleted successfully: {}", deleteWasSuccessful);
			return deleteWasSuccessful;
		} finally {
			databaseImpl.close();
		}
	}
}
