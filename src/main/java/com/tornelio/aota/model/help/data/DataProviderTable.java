/*
 * Holds the create, drop and delete SQL for a one-column text table. Each write adds a row with an
 * autoincremented _id, and the helper's getter reads the first row returned.
 */
package com.tornelio.aota.model.help.data;

import android.provider.BaseColumns;

public class DataProviderTable implements BaseColumns {

    public static final String TABLE_NAME = "data_provider";
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            DataProviderTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DataProviderTable.COLUMN_VALUE_STRING + " TEXT" + ");";
    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String TABLE_DELETE =
            "DELETE FROM "+ TABLE_NAME;

    public static final String COLUMN_VALUE_STRING = "value_string";
}
