/*
 * Holds one SQLiteDatabase, obtained through DatabaseOpenHelper, and reads rows of the
 * ramadan_duas table into DuaDataProvider objects. Callers get the shared instance from
 * getInstance, call open before any query and close afterwards, because both query methods use the
 * database field directly. Columns 1 to 5 are read by position and column 0 is skipped.
 */
package com.evvivan.ramadan.calendar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvivan.ramadan.calendar.models.DuaDataProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class is responsible to execute our queries, and opens and closes
 * database access.
 *
 */

public class DatabaseAccess {
    /**
     * Created on the first getInstance call and kept afterwards, so the context from that first
     * call is the one the helper holds.
     */
    private static DatabaseAccess instance;
    private SQLiteDatabase database;
    private SQLiteOpenHelper openHelper;
    private Calendar calendar;

    private DatabaseAccess(Context context) {
        openHelper = new DatabaseOpenHelper(context);
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Return a single instance of DatabaseAccess it can initiated once.
     *
     * @param context Activity context
     * @return instance of databaseAccess;
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Does nothing if open was never called. A later open() obtains the database again from the
     * helper.
     */
    public void close() {
        if (database != null) {
            this.database.close();

        }
    }

    //get the full dua list
    public ArrayList<DuaDataProvider> getDuaList() {

        ArrayList<DuaDataProvider> dataContainer = new ArrayList<DuaDataProvider>();
        // On an empty table moveToFirst finds no row, isAfterLast is true, and an empty list is
        // returned.
        Cursor cursor = database.rawQuery("Select*from ramadan_duas", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DuaDataProvider dataProvider = new DuaDataProvider();

            dataProvider.setDuaTopic(cursor.getString(1));
            dataProvider.setDua(cursor.getString(2));
            dataProvider.setTranslation(cursor.getString(3));
            dataProvider.setTransliteration(cursor.getString(4));
            dataProvider.setReference(cursor.getString(5));
            dataContainer.add(dataProvider);
            cursor.moveToNext();

        }
        cursor.close();
        return dataContainer;
    }

    //get the single random dua
    public DuaDataProvider getDuaRandomly() {
        DuaDataProvider dataProvider = new DuaDataProvider();
        // Needs at least one row. With none, moveToFirst returns false and reading column 1
        // throws.
        Cursor cursor = database.rawQuery("Select*from ramadan_duas ORDER BY RANDOM() LIMIT 1", null);
        cursor.moveToFirst();
        dataProvider.setDuaTopic(cursor.getString(1));
        dataProvider.setDua(cursor.getString(2));
        dataProvider.setTranslation(cursor.getString(3));
        dataProvider.setTransliteration(cursor.getString(4));
        dataProvider.setReference(cursor.getString(5));
        cursor.close();
        return dataProvider;
    }
}
