/*
 * Holds the table name, column names and create, drop and delete SQL for the category table. Its
 * _id comes from BaseColumns and is a plain INTEGER PRIMARY KEY, so bulkAddCategories supplies
 * each id itself.
 */
package com.tornelio.aota.model.help.data;

import android.provider.BaseColumns;

public class CategoryTable implements BaseColumns {

    public static final String TABLE_NAME = "category";
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            CategoryTable._ID + " INTEGER PRIMARY KEY," +
            CategoryTable.COLUMN_TITLE + " TEXT," +
            CategoryTable.COLUMN_DRAWABLE_NAME + " TEXT" + ");";
    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String TABLE_DELETE =
            "DELETE FROM "+TABLE_NAME;

    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DRAWABLE_NAME = "drawable_name";
}
