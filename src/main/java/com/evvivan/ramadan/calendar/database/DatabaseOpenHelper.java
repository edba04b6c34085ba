package com.evvivan.ramadan.calendar.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * This class is responsible to create a new database if there is no existing
 * database
 *
 */
public class DatabaseOpenHelper extends SQLiteAssetHelper {
    /**
     * The database is shipped as an asset under this name. Raising the version starts the helper's
     * upgrade handling on existing installs.
     */
    private static final String DATABASE_NAME = "dailydua.db";
    private static final int DATABASE_VERSION = 2;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
