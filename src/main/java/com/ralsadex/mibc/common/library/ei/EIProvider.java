/*
 * Serves the SQLite tables behind EIDatabaseHelper through content URIs, which EIAccountManager
 * uses to store and share key/value rows. UriInfo turns a URI into a table name and selection for
 * query, update and delete. insert accepts only the one-segment table form. onCreate also hands
 * the provider's context to the EIAccountManager singleton, which is how that class gets its
 * context.
 */
package com.ralsadex.mibc.common.library.ei;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class EIProvider extends ContentProvider {
	private EIDatabaseHelper dbHelper;

	public static class UriInfo {
		public final String table;
		public final String selection;
		public final String[] selectionArgs;

		public UriInfo(Uri uri, String selection, String[] selectionArgs) {
			if (uri.getPathSegments().size() == 1) {
				this.table = uri.getPathSegments().get(0);
				this.selection = selection;
				this.selectionArgs = selectionArgs;
			} else if (uri.getPathSegments().size() == 2) {
				// The id form does not accept a caller selection, so one is rejected rather than
				// silently dropped.
				if (!TextUtils.isEmpty(selection)) {
					throw new UnsupportedOperationException(
							"WHERE clause not supported: " + uri);
				}
				this.table = uri.getPathSegments().get(0);
				this.selection = "_id=" + ContentUris.parseId(uri);
				this.selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
		}

		/**
		 * Used by insert, which only takes the bare table URI; an id segment there throws
		 * IllegalArgumentException.
		 */
		public UriInfo(Uri uri) {
			if (uri.getPathSegments().size() != 1) {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
			this.table = uri.getPathSegments().get(0);
			this.selection = null;
			this.selectionArgs = null;
		}
	}

	@Override
	public boolean onCreate() {
		// Providers are created when the app process starts, before Application.onCreate, so
		// EIAccountManager gets its context early without any setup call.
		EIAccountManager.getInstance().setContext(getContext());
		dbHelper = new EIDatabaseHelper(getContext());
		return true;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(uriInfo.table);
		Cursor c = builder.query(db, projection, uriInfo.selection,
				uriInfo.selectionArgs, null, null, sortOrder);
		// Registers the query URI for change notifications. Only query does this; no method here
		// calls notifyChange.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	public Uri insert(Uri uri, ContentValues values) {
		UriInfo uriInfo = new UriInfo(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(uriInfo.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which gives null here instead of a row URI.
		return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(uriInfo.table, uriInfo.selection, uriInfo.selectionArgs);
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update(uriInfo.table, values, uriInfo.selection, uriInfo.selectionArgs);
	}
}
