/*
 * Opens ei.db at schema version 1 and, when the file is first created, makes the account table
 * with an autoincrement _id, a unique text key and a text value.
 */
package com.ralsadex.mibc.common.library.ei;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind EIProvider: table account holds one value per key ("uuid", "ei").
 */
public class EIDatabaseHelper extends SQLiteOpenHelper {

	public EIDatabaseHelper(Context context) {
		super(context, "ei.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ON CONFLICT REPLACE makes an insert with an existing key delete the old row and add a
		// new one, so that key's value is replaced and its _id changes.
		db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " key TEXT UNIQUE ON CONFLICT REPLACE, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
