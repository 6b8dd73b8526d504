/*
 * Thin wrapper that runs insert, query and delete against the results table through a connection
 * held in a field. open must run before any of them, because only open fills that field from the
 * helper's writable database. close closes the helper. Failures in open and close are logged, not
 * thrown.
 */
package com.nornetec.flamenco.controller.results.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DatabaseImpl {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseImpl.class);
    
    private final ResultsSQLiteHelper databaseHelper;

    private SQLiteDatabase database;

    public DatabaseImpl(final ResultsSQLiteHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public long insert(ContentValues values) {
        return database.insert(ResultsSQLiteHelper.TABLE_RESULTS, null, values);
    }

    /**
     * Sorts by the score column ascending when given ORDER_BY_SCORE; any other value sorts by
     * date, newest first.
     */
    public Cursor query(int orderByConst) {

        return database.query(ResultsSQLiteHelper.TABLE_RESULTS, databaseHelper.getAllColumns(), null, null, null, null,
                orderByConst == ResultsDataSource.ORDER_BY_SCORE ? ResultsSQLiteHelper.COLUMN_SCORE : ResultsSQLiteHelper.COLUMN_DATE + " DESC");
    }

    public boolean delete(long id) {
        // The id travels as a bound string argument; true means at least one row was removed.
        return database.delete(ResultsSQLiteHelper.TABLE_RESULTS, ResultsSQLiteHelper.COLUMN_ID + "=?", new String[] { id + "" }) > 0;
    }

    // Open the connection
    public void open() {
        try {
            database = databaseHelper.getWritableDatabase();
        } catch (Exception e) {
            logger.error("could not open database", e);
        }
    }

    // And close the connection
    public void close() {
        try {
            databaseHelper.close();
        } catch (Exception e) {
            logger.error("could not close database", e);
        }
    }
}
