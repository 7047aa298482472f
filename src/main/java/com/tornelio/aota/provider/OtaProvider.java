package com.tornelio.aota.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.help.Util;

import java.util.Locale;

public class OtaProvider extends ContentProvider {

    private static final String TAG = "OtaProvider";

    private static final String METHOD_GET_ENCRPT_I = "geti";

    private static final int REPORT = 2;
    private static final int REPORT_ID = 3;
    private static final int APP = 4;
    private static final int APP_ID = 5;
    private static final int GLOBAL = 6;
    private static final int UNREAD = 7;
    private static final int UNIVERSAL_SEARCH_URI = 8;

    private static final String[] COLUMNS = new String[] {
        "_id",
        "title",
        "description",
        "action",
        "data",
        "drawable_name"
    };

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.tornelio.aota", "report", REPORT);
        URI_MATCHER.addURI("com.tornelio.aota", "report/#", REPORT_ID);
        URI_MATCHER.addURI("com.tornelio.aota", "app", APP);
        URI_MATCHER.addURI("com.tornelio.aota", "app/#", APP_ID);
        URI_MATCHER.addURI("com.tornelio.aota", "global", GLOBAL);
        URI_MATCHER.addURI("com.tornelio.aota", "help", UNIVERSAL_SEARCH_URI);
        URI_MATCHER.addURI("com.tornelio.aota", "unreadNumTable/unreadNum", UNREAD);

    }

    private SQLiteOpenHelper mOpenHelper;
    private HelpDatabase mHelpDatabase;
    private Context mContext;

    @Override
    public boolean onCreate() {
        mOpenHelper = DbHelper.getInstance(getContext());
        mHelpDatabase = new HelpDatabase(getContext());
        mContext = getContext();
        triggerDatabaseResetIfRequired();
        return true;
    }

    private void triggerDatabaseResetIfRequired() {
        if (!Locale.getDefault().toString().equals(mHelpDatabase.getLastKnownLocale()) ||
                Util.getIsCclEnabled(mContext) != mHelpDatabase.getLastKnownCclEnabledValue() ||
                !Util.getDataProviderString(mContext).equals(mHelpDatabase.getLastKnownDataProviderString()) ||
                !Util.getSimCountryCode(mContext).equals(mHelpDatabase.getLastKnownSimCountryCode())) {
            Util.initializeLocalData(mContext);
        } else {
            Intent intent = new Intent("event_topic_data_ready");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission("android.permission.ACCESS_PREVIEW_DATA") != PackageManager.PERMISSION_GRANTED) {
            FotaLog.d(TAG, "query " + uri + ", permission denied");
            return null;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = null;
        int match = URI_MATCHER.match(uri);
        Log.d("unread", "match = " + match + " uri = " + uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (match) {
            case REPORT:
                qb.setTables("report");
                break;
            case REPORT_ID:
                qb.setTables("report");
                qb.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;
            case APP:
                qb.setTables("app");
                break;
            case APP_ID:
                qb.setTables("app");
                qb.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;
            case GLOBAL: {
                String param = uri.getQueryParameter("param");
                if (TextUtils.isEmpty(param)) {
                    FotaLog.d(TAG, "invalid param");
                    return null;
                } else {
                    FotaLog.d(TAG, "param:" + param);
                }
                qb.setTables("global");
                selectionArgs = insertSelectionArg(selectionArgs, "last_check_time");
                if (TextUtils.equals(param, "new_version")) {
                    qb.appendWhere("name != ?");
                } else if (TextUtils.equals(param, "last_check_time")) {
                    qb.appendWhere("name = ?");
                } else {
                    FotaLog.d(TAG, "invalid param:" + param);
                    return null;
                }
                break;
            }
            case UNREAD:
                qb.setTables("unreadNumTable");
                projection = new String[1];
                projection[0] = "unreadNum";
                break;
            case UNIVERSAL_SEARCH_URI:
                String queryString = uri.getQueryParameter("search");
                String maxResult = uri.getQueryParameter("limit");
                String offset = uri.getQueryParameter("offset");
                if (queryString != null) {
                    Cursor localCursor = mHelpDatabase.getMatches(queryString, maxResult, offset);
                    MatrixCursor localContentCursor = new MatrixCursor(COLUMNS);
                    MatrixCursor searchHostedHelpCursor = new MatrixCursor(COLUMNS);
                    Cursor[] cursors;

                    if (localCursor != null) {
                        Context context = getContext();
                        if (localCursor.moveToFirst()) {
                            do {
                                String rId, rTitle, rDescription, rAction, rData, rIcon;
                                rId = localCursor.getString(localCursor.
                                        getColumnIndex("_id"));
                                rTitle = Util.getCustomContentDescription(context, localCursor.
                                        getString(localCursor.getColumnIndex("title")))
                                        .toString();
                                rDescription = Util.getCustomContentDescription(context, localCursor.
                                        getString(localCursor.getColumnIndex("description")))
                                        .toString();
                                rAction = localCursor.getString(localCursor.
                                        getColumnIndex("action"));
                                if (rAction.equals(Intent.ACTION_VIEW)) {
                                    rData = localCursor.getString(localCursor.
                                            getColumnIndex("data"));
                                } else {
                                    rData = null;
                                }
                                rIcon = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                        getContext().getPackageName() + "/drawable/" +
                                        localCursor.getString(localCursor.
                                                getColumnIndex("drawable_name"))).toString();
                                localContentCursor.addRow(new String[]{
                                        rId,
                                        rTitle,
                                        rDescription,
                                        rAction,
                                        rData,
                                        rIcon,
                                });
                            } while (localCursor.moveToNext());
                        }
                        localCursor.close();
                    }
                    //Add 'search online help'
                    final String rId = String.valueOf(0);
                    final String rTitle = getContext().getResources().getString(R.string.search_online_help_title);
                    final String rDescription = getContext().getResources().getString(R.string.search_online_help_description);
                    final String rAction = Intent.ACTION_VIEW;
                    final String rData = Util.getOnlineHelpSearchUrl(queryString);
                    final String rIcon = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            getContext().getPackageName() + "/drawable/" +
                            "ic_open_in_browser").toString();
                    searchHostedHelpCursor.addRow(new String[]{
                            rId,
                            rTitle,
                            rDescription,
                            rAction,
                            rData,
                            rIcon
                    });
                    if (localCursor == null) {
                        cursors = new Cursor[] {searchHostedHelpCursor};
                    } else {
                        cursors = new Cursor[] {localContentCursor, searchHostedHelpCursor};
                    }
                    localContentCursor.close();
                    searchHostedHelpCursor.close();
                    return new MergeCursor(cursors);
                }
                return null;
        }
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    private String[] insertSelectionArg(String[] values, String value) {
        String[] results;
        int size = 0;
        if (values == null) {
            size = 1;
            results = new String[size];
            results[0] = value;
            return results;
        }
        size = values.length + 1;

        results = new String[size];
        results[0] = value;
        System.arraycopy(values, 0, results, 1, values.length);
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        FotaLog.d(TAG, "delete uri:" + uri);
        if (getContext().checkCallingOrSelfPermission("android.permission.ACCESS_PREVIEW_DATA") != PackageManager.PERMISSION_GRANTED) {
            FotaLog.d(TAG, "query " + uri + ", permission denied");
            return 0;
        }

        int match = URI_MATCHER.match(uri);
        String table = null;
        switch (match) {
            case REPORT:
                table = "report";
                break;
            case REPORT_ID:
                table = "report";
                selection = DatabaseUtils.concatenateWhere("_id = " + uri.getPathSegments().get(1), selection);
                break;
            case APP:
                table = "app";
                break;
            case APP_ID:
                table = "app";
                selection = DatabaseUtils.concatenateWhere("_id = " + uri.getPathSegments().get(1), selection);
                break;
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(table, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
            if (TextUtils.equals(table, "app")) {
                ContentValues values = new ContentValues();
                if (getAppCount() > 0) {
                    values.put("value", 1);
                } else {
                    values.put("value", 0);
                }
                db.update("global", values, "name=? ", new String[] { "app_new" });
                notifyChange(Uri.parse("content://com.tornelio.aota/global"));
            }
        }
        return count;
    }

    private int getAppCount() {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + "_id" + " from " + "app" + ";", null);
        int count = 0;
        if (cursor == null) {
            return 0;
        }
        try {
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        FotaLog.d(TAG, "insert uri:" + uri);
        if (getContext().checkCallingOrSelfPermission("android.permission.ACCESS_PREVIEW_DATA") != PackageManager.PERMISSION_GRANTED) {
            FotaLog.d(TAG, "query " + uri + ", permission denied");
            return null;
        }
        int match = URI_MATCHER.match(uri);
        Uri result = null;
        String table = "report";
        switch (match) {
            case REPORT:
                table = "report";
                break;
            case APP:
                table = "app";
                break;
            case UNREAD:
                table = "unreadNumTable";
                break;
        }
        boolean notifyChange = true;
        if (values.containsKey("need_notify")) {
            notifyChange = values.getAsBoolean("need_notify");
            values.remove("need_notify");
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(table, null, values);
        if (rowId >= 0) {
            if (TextUtils.equals(table, "app")) {
                values.clear();
                values.put("value", 1);
                db.update("global", values, "name=? ", new String[] { "app_new" });
                notifyChange(Uri.parse("content://com.tornelio.aota/global"));
            }
            if (notifyChange) {
                notifyChange(uri);
            }
            result = ContentUris.withAppendedId(uri, rowId);
        }
        return result;

    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        if (getContext().checkCallingOrSelfPermission("android.permission.ACCESS_PREVIEW_DATA") != PackageManager.PERMISSION_GRANTED) {
            FotaLog.d(TAG, "query " + url + ", permission denied");
            return 0;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        String table = null;
        int match = URI_MATCHER.match(url);

        switch (match) {
            case REPORT:
                table = "report";
                break;
            case REPORT_ID:
                table = "report";
                where = DatabaseUtils.concatenateWhere("_id = " + url.getPathSegments().get(1), where);
                break;
            case APP:
                table = "app";
                break;
            case APP_ID:
                table = "app";
                where = DatabaseUtils.concatenateWhere("_id = " + url.getPathSegments().get(1), where);
                break;
            case GLOBAL:
                table = "global";
                break;
            case UNREAD:
                table = "unreadNumTable";
                break;
        }

        boolean notifyChange = true;
        if (values.containsKey("need_notify")) {
            notifyChange = values.getAsBoolean("need_notify");
            values.remove("need_notify");
        }

        try {
            count = db.update(table, values, where, whereArgs);
        }catch (Exception e) {
        }
        if (match != UNREAD) {
            if (count > 0) {
                if (notifyChange) {
                    notifyChange(url);
                }
            }
        }
        return count;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (getContext().checkCallingOrSelfPermission("android.permission.ACCESS_PREVIEW_DATA") != PackageManager.PERMISSION_GRANTED) {
            FotaLog.d(TAG, "call " + method + ", permission denied");
            return result;
        }
        if (METHOD_GET_ENCRPT_I.equals(method)) {
            result.putString("i", FotaUtil.IMEIFORUSERBASE(getContext()));
        }
        return result;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
