/*
 * Holds the create, drop and delete SQL for a one-column integer table that stores a boolean as 0
 * or 1. Each write adds a row with an autoincremented _id, and reads take the first row returned.
 */
package com.tornelio.aota.model.help.data;

import android.provider.BaseColumns;

public class CclEnabledTable implements BaseColumns {

    public static final String TABLE_NAME = "ccl_enabled";
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            CclEnabledTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CclEnabledTable.COLUMN_VALUE_INTEGER + " INTEGER" + ");";
    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String TABLE_DELETE =
            "DELETE FROM "+ TABLE_NAME;

    public static final String COLUMN_VALUE_INTEGER = "value_integer";
}
