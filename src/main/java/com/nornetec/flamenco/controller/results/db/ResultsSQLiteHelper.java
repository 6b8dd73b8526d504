/*
 * Defines the results table and its column names, and lets Android's SQLiteOpenHelper create or
 * rebuild that table in the file fm_local_results.db. The helper creates the table on first open.
 * When the stored schema version is older than DATABASE_VERSION, it drops and recreates the table,
 * so existing rows do not survive an upgrade. ResultsDataSource relies on the column order in
 * allColumns when it reads cursor fields by index.
 */
package com.nornetec.flamenco.controller.results.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsSQLiteHelper extends SQLiteOpenHelper {

	private static final Logger logger = LoggerFactory.getLogger(ResultsSQLiteHelper.class);

	public static final String TABLE_RESULTS = "results";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_SCORES = "scores";
	public static final String COLUMN_RESULT_FILE_PATH = "result_path";
	public static final String COLUMN_ANDROID_VERSION = "androidversion";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DEFAULT_SETTINGS = "default_settings";
	public static final String COLUMN_BENCHMARK_TEST = "benchmark_test";
	public static final String COLUMN_TEST_VERSION = "test_version";

	public static final String COLUMN_PHYSICS_SCORE = "physics_score";
	public static final String COLUMN_GRAPHICS_SCORE = "graphics_score";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_GT1_FPS = "gt1_fps";
	public static final String COLUMN_GT2_FPS = "gt2_fps";
	public static final String COLUMN_DEMO_FPS = "demo_fps";
	public static final String COLUMN_PHYSICS_FPS = "physics_fps";
	public static final String COLUMN_JSON = "json";

	private static final String DATABASE_NAME = "fm_local_results.db";
	/**
	 * Raising this number makes the next open call onUpgrade, which wipes the table.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_RESULTS + "( " + COLUMN_ID + " integer primary key autoincrement," + COLUMN_SCORES + " text not null,"
			+ COLUMN_RESULT_FILE_PATH + " text not null," + COLUMN_ANDROID_VERSION + " varchar(15)," + COLUMN_DATE + " long not null," + COLUMN_DEFAULT_SETTINGS
			+ " integer not null," + COLUMN_BENCHMARK_TEST + " varchar(25) not null," + COLUMN_TEST_VERSION + " varchar(15) not null," + COLUMN_JSON + " text)";

	/**
	 * Projection used by queries; its positions are the cursor indexes read by cursorToResult, so
	 * reordering it changes what each index means.
	 */
	private String allColumns[] = { COLUMN_ID, COLUMN_SCORES, COLUMN_RESULT_FILE_PATH, COLUMN_ANDROID_VERSION, COLUMN_DATE, COLUMN_DEFAULT_SETTINGS, COLUMN_BENCHMARK_TEST,
			COLUMN_TEST_VERSION, COLUMN_JSON };

	public ResultsSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns this array itself, not a copy, so a caller that edits it changes later projections.
	 */
	public String[] getAllColumns() {
		return allColumns;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
		onCreate(db);
	}
}
