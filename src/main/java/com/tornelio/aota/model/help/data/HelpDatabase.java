/*
 * Stores help topics, categories and a few last-known settings in a local SQLite database and
 * returns them as cursors. HelpDatabase is a thin facade: every instance forwards to one
 * process-wide DatabaseHelper. That helper opens the writable database once, in its constructor,
 * and keeps it in a static field used by every later call. Callers fill the tables with
 * bulkAddCategories and bulkAddTopics. They read back through getAllCategories,
 * getTopicsByCategory, getMatches and the other query methods, closing each returned cursor. Any
 * change to DATABASE_VERSION drops every table and recreates it empty, so the data must then be
 * loaded again.
 */
package com.tornelio.aota.model.help.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class HelpDatabase {

    static final String LOG_TAG = HelpDatabase.class.getSimpleName();

    /**
     * Static, so all HelpDatabase instances share it. Each constructor call reassigns it to the
     * same singleton from getInstance.
     */
    private static DatabaseHelper mDatabaseHelper;

    private static final String DATABASE_NAME = "HELP_DB";
    /**
     * Changing this number in either direction makes SQLiteOpenHelper call onUpgrade or
     * onDowngrade. Both drop all six tables and rebuild them empty.
     */
    private static final int DATABASE_VERSION = 114;

    /**
     * The first construction in a process builds the helper, which opens or creates the database
     * file on the calling thread.
     */
    public HelpDatabase(Context context) {
        mDatabaseHelper = DatabaseHelper.getInstance(context);
    }

    public void bulkAddCategories(ArrayList<Category> categories) {
        mDatabaseHelper.bulkAddCategories(categories);
    }

    /**
     * Returns the list size when the whole batch commits, and 0 when an SQLException rolled it
     * back.
     */
    public int bulkAddTopics(ArrayList<Topic> topics) {
        return mDatabaseHelper.bulkAddTopics(topics);
    }

    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal. For
     * example, don't becomes don''t. A null argument throws NullPointerException.
     */
    private String cleanString(String s) {
        String clean = s;

        // Handle ' characters
        clean = clean.replace("'", "''");

        return clean;
    }

    /**
     * Empties all six tables but keeps their schema.
     */
    public void clearDatabase() {
        Log.d(LOG_TAG, "clearDatabase");
        mDatabaseHelper.clearDatabase();
    }

    /**
     * Each getLastKnown* getter reads the first row of an unordered SELECT. It returns an empty
     * string, or false for the flag, when that table has no rows.
     */
    public String getLastKnownLocale() {
        return mDatabaseHelper.getLastKnownLocale();
    }

    public String getLastKnownDataProviderString() {
        return mDatabaseHelper.getLastKnownDataProviderString();
    }

    public boolean getLastKnownCclEnabledValue() {
        return mDatabaseHelper.getLastKnownCclEnabledValue();
    }

    public String getLastKnownSimCountryCode() {
        return mDatabaseHelper.getLastKnownSimCountryCode();
    }

    /**
     * Each setLastKnown* method inserts a new row rather than replacing one, so its table gains a
     * row on every call.
     */
    public void setLastKnownLocale(String locale) {
        mDatabaseHelper.setLastKnownLocale(locale);
    }

    public void setLastKnownDataProviderString(String value) {
        mDatabaseHelper.setLastKnownDataProviderString(value);
    }

    public void setLastKnownSimCountryCode(String value) {
        mDatabaseHelper.setLastKnownSimCountryCode(value);
    }

    public void setLastKnownCclEnabledValue(boolean value) {
        mDatabaseHelper.setLastKnownCclEnabledValue(value);
    }

    /**
     * Returns null when nothing matches. Otherwise the cursor is already positioned on its first
     * row.
     */
    public Cursor getMatches(String query, String limit, String offset) {
        return mDatabaseHelper.getMatches(query, limit, offset);
    }

    /**
     * Builds the clause action = '<escaped action>' and runs it through query. The result is null
     * when no topic has that action; otherwise it is a cursor on the first matching row, with all
     * topic columns.
     */
    public Cursor getTopicByAction(String action) {
        String select = "action" + " = '" + cleanString(action) + "'";
        String[] whereClauses = { select };
        return query(null, whereClauses, null);
    }

    /**
     * Unlike query and getMatches, this cursor starts before its first row, so callers iterate
     * with moveToNext, as CardData.setData does.
     */
    public Cursor getAllCategories() {
        return mDatabaseHelper.getAllCategories();
    }

    public Cursor getInteractiveTopics() {
        return mDatabaseHelper.getInteractiveTopics();
    }

    public Cursor getTutorialsDemos() {
        return mDatabaseHelper.getTutorialsDemos();
    }

    /**
     * Topics come back highest priority first. The cursor starts before the first row, and its
     * columns include category_id but not _id.
     */
    public Cursor getTopicsByCategory(long categoryID) {
        return mDatabaseHelper.getTopicsByCategory(categoryID);
    }

    /**
     * Each whereClauses entry is a complete WHERE expression, not a bound value. Several entries
     * are joined with UNION, which also drops duplicate rows: "SELECT * FROM topic WHERE a UNION
     * SELECT * FROM topic WHERE b". selection and columns are used only when whereClauses is
     * null.
     */
    private Cursor query(String selection, String[] whereClauses,
                         String[] columns) {
        Cursor cursor = null;
        String sql = null;

        int selectionLength;

        // Only this branch uses selection and columns. The UNION branch always selects every
        // column.
        if (whereClauses == null) {
            sql = SQLiteQueryBuilder.buildQueryString(false, "topic",
                    columns, selection, null, null, null, null);
        } else {
            sql = "SELECT * FROM " + "topic" +
                    " WHERE " + whereClauses[0];
            selectionLength = whereClauses.length;
            if (selectionLength > 1) {
                for (int i = 1; i < selectionLength; i++) {
                    sql += " UNION SELECT * FROM " + "topic" +
                            " WHERE " + whereClauses[i];
                }
            }
        }

        // No bind arguments are passed, so every value must already be escaped inside the clauses,
        // as getTopicByAction does with cleanString.
        Cursor c = mDatabaseHelper.getReadableDatabase().rawQuery(sql, null);

        // An empty result is closed and reported as null. A non-empty cursor is returned already
        // on its first row, so reading with a moveToNext loop from here would skip that row.
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
            } else {
                cursor = c;
            }
        }
        return cursor;
    }

    /**
     * Singleton SQLiteOpenHelper that owns the schema and every statement. All of its methods run
     * through the static mDatabase that the constructor opens.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        static final String LOG_TAG = DatabaseHelper.class.getSimpleName();

        private static SQLiteDatabase mDatabase;
        private static volatile DatabaseHelper mInstance = null;

        /**
         * Double-checked locking. The volatile read lets later calls skip the lock, and the second
         * check inside it stops two racing threads from each building a helper. The application
         * context is passed on, so the singleton keeps no reference to the caller's own context.
         */
        public static DatabaseHelper getInstance(Context context) {
            DatabaseHelper result = mInstance;
            if (result == null) {
                synchronized (DatabaseHelper.class) {
                    result = mInstance;
                    if (result == null) {
                        mInstance = new DatabaseHelper(context.getApplicationContext());
                        result = mInstance;
                    }
                }
            }
            return result;
        }

        /**
         * Calling getWritableDatabase here opens the file at once. When the stored version
         * differs, it first runs onCreate, onUpgrade or onDowngrade, so those hooks execute during
         * the first getInstance call.
         */
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mDatabase = this.getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(LOG_TAG, "onCreate (DatabaseHelper)");
            // Needed because the statements below go through mDatabase. The hook runs inside the
            // constructor's getWritableDatabase call, before that call's result is assigned.
            this.mDatabase = db;
            // bulkAddTopics names its columns explicitly, so the column order here does not affect
            // inserts. category_id is matched against category._id by the joins in
            // getAllCategories and getMatches.
            mDatabase.execSQL("CREATE TABLE topic (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,string_block TEXT,action TEXT,category_id INTEGER,priority INTEGER,data TEXT,keywords TEXT,image_id INTEGER,package_name TEXT);");
            mDatabase.execSQL(CategoryTable.TABLE_CREATE);
            mDatabase.execSQL("CREATE TABLE locale (_id INTEGER PRIMARY KEY AUTOINCREMENT,locale TEXT);");
            mDatabase.execSQL(DataProviderTable.TABLE_CREATE);
            mDatabase.execSQL("CREATE TABLE sim_country_code (_id INTEGER PRIMARY KEY AUTOINCREMENT,value_string TEXT);");
            mDatabase.execSQL(CclEnabledTable.TABLE_CREATE);
            // Turns off the temporary indexes SQLite's planner may build for joins on unindexed
            // columns such as topic.category_id.
            mDatabase.execSQL("PRAGMA automatic_index = false;");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration: every table is dropped, and onCreate rebuilds the empty
            // schema. Categories, topics and the stored settings must be written again afterwards.
            Log.d(LOG_TAG, "onUpgrade (DatabaseHelper): upgrading database from version " + oldVersion +
                    " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS topic");
            db.execSQL(CategoryTable.TABLE_DROP);
            db.execSQL("DROP TABLE IF EXISTS locale");
            db.execSQL(DataProviderTable.TABLE_DROP);
            db.execSQL("DROP TABLE IF EXISTS sim_country_code");
            db.execSQL(CclEnabledTable.TABLE_DROP);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(LOG_TAG, "onDowngrade (DatabaseHelper): downgrading database from version " + oldVersion +
                    " to " + newVersion + ", which will destroy all old data");
            // A lower version is handled the same way, instead of SQLiteOpenHelper's default
            // behaviour of throwing.
            onUpgrade(db,oldVersion,newVersion);
        }

        /**
         * The six deletes run as separate statements outside a transaction. If one fails partway,
         * the tables before it are already empty.
         */
        public void clearDatabase() {
            mDatabase.execSQL("DELETE FROM topic");
            mDatabase.execSQL(CategoryTable.TABLE_DELETE);
            mDatabase.execSQL("DELETE FROM locale");
            mDatabase.execSQL(DataProviderTable.TABLE_DELETE);
            mDatabase.execSQL("DELETE FROM sim_country_code");
            mDatabase.execSQL(CclEnabledTable.TABLE_DELETE);
        }

        public String getLastKnownLocale() {
            String localeString = "";
            String sql = "SELECT * FROM " + "locale";
            Cursor c = mDatabase.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    localeString = c.getString(c.getColumnIndex("locale"));
                }
                c.close();
            }
            return localeString;
        }

        public String getLastKnownDataProviderString() {
            String dataProviderString = "";
            String sql = "SELECT * FROM " + DataProviderTable.TABLE_NAME;
            Cursor c = mDatabase.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    dataProviderString = c.getString(c.getColumnIndex(DataProviderTable.COLUMN_VALUE_STRING));
                }
                c.close();
            }
            return dataProviderString;
        }

        /**
         * Any nonzero stored value reads as true, so setLastKnownCclEnabledValue's 1 maps back to
         * true.
         */
        public boolean getLastKnownCclEnabledValue() {
            boolean result = false;
            String sql = "SELECT * FROM " + CclEnabledTable.TABLE_NAME;
            Cursor c = mDatabase.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int value = c.getInt(c.getColumnIndex(CclEnabledTable.COLUMN_VALUE_INTEGER));
                    result = value == 0 ? false : true;
                }
                c.close();
            }
            return result;
        }

        public String getLastKnownSimCountryCode() {
            String simCountryCodeString = "";
            String sql = "SELECT * FROM " + "sim_country_code";
            Cursor c = mDatabase.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    simCountryCodeString = c.getString(c.getColumnIndex("value_string"));
                }
                c.close();
            }
            return simCountryCodeString;
        }

        /**
         * bindString throws IllegalArgumentException for a null locale. That exception is not an
         * SQLException, so it propagates, while finally still ends and rolls back the transaction.
         */
        public void setLastKnownLocale(String locale) {
            Log.d(LOG_TAG, "setLastKnownLocale: " + locale);
            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO " + "locale" + " (" +
                        "locale" + ") VALUES(?)";
                SQLiteStatement insert = mDatabase.compileStatement(sql);

                insert.clearBindings();
                insert.bindString(1, locale);
                insert.execute();

                mDatabase.setTransactionSuccessful();

            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
        }

        public void setLastKnownDataProviderString(String value) {
            Log.d(LOG_TAG, "setLastKnownDataProviderString: " + value);
            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO " + DataProviderTable.TABLE_NAME + " (" +
                        DataProviderTable.COLUMN_VALUE_STRING + ") VALUES(?)";
                SQLiteStatement insert = mDatabase.compileStatement(sql);

                insert.clearBindings();
                insert.bindString(1, value);
                insert.execute();

                mDatabase.setTransactionSuccessful();

            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
        }

        public void setLastKnownSimCountryCode(String value) {
            Log.d(LOG_TAG, "setLastKnownSimCountryCode: " + value);
            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO " + "sim_country_code" + " (" +
                        "value_string" + ") VALUES(?)";
                SQLiteStatement insert = mDatabase.compileStatement(sql);

                insert.clearBindings();
                insert.bindString(1, value);
                insert.execute();

                mDatabase.setTransactionSuccessful();

            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
        }

        public void setLastKnownCclEnabledValue(boolean value) {
            Log.d(LOG_TAG, "setLastKnownCclEnabledValue: " + value);
            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO " + CclEnabledTable.TABLE_NAME + " (" +
                        CclEnabledTable.COLUMN_VALUE_INTEGER + ") VALUES(?)";
                SQLiteStatement insert = mDatabase.compileStatement(sql);

                insert.clearBindings();
                // Booleans are stored as 1 or 0, matching the nonzero test when the value is read
                // back.
                insert.bindLong(1, value ? 1 : 0);
                insert.execute();

                mDatabase.setTransactionSuccessful();

            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
        }

        /**
         * One transaction covers the whole list. Either every category is inserted, or none is,
         * for example after a duplicate _id violates the primary key.
         */
        public void bulkAddCategories(ArrayList<Category> categories) {

            Log.d(LOG_TAG, "bulkAddCategories");

            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO " + CategoryTable.TABLE_NAME + " (" +
                        CategoryTable._ID + ", " +
                        CategoryTable.COLUMN_TITLE + ", " +
                        CategoryTable.COLUMN_DRAWABLE_NAME + ") VALUES" +
                        "(?,?,?)";
                // The statement is compiled once and re-bound for each row. clearBindings resets
                // every parameter, so a row never inherits values from the previous one.
                SQLiteStatement insert = mDatabase.compileStatement(sql);

                int n = categories.size();
                for (int i = 0; i < n; i++) {
                    Category record = categories.get(i);
                    insert.clearBindings();
                    insert.bindLong(1, record.getCategoryId());
                    insert.bindString(2, record.getTitle());
                    insert.bindString(3, record.getDrawableName());
                    insert.execute();
                }
                mDatabase.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
        }

        /**
         * Title, description, string block and action must be non-null. bindString rejects null
         * with IllegalArgumentException, which escapes this method and rolls back the whole batch.
         */
        public int bulkAddTopics(ArrayList<Topic> topics) {

            Log.d(LOG_TAG, "bulkAddTopics");

            int topicsInserted = 0;
            try {
                mDatabase.beginTransaction();

                String sql = "INSERT INTO topic (title, description, string_block, action, category_id, " +
                        "priority, data, keywords, image_id, package_name) VALUES" +
                        "(?,?,?,?,?,?,?,?,?,?)";

                SQLiteStatement insert = mDatabase.compileStatement(sql);

                int n = topics.size();
                for (int i = 0; i < n; i++) {
                    Topic record = topics.get(i);
                    insert.clearBindings();
                    insert.bindString(1, record.getTitle());
                    insert.bindString(2, record.getDescription());
                    insert.bindString(3, record.getStringBlock());
                    insert.bindString(4, record.getAction());

                    insert.bindLong(5, record.getCategoryId());
                    insert.bindLong(6, record.getPriority());
                    // Optional values are left unbound when null. After clearBindings, an unbound
                    // parameter is stored as NULL.
                    if (record.getData() != null) {
                        insert.bindString(7, record.getData());
                    }
                    if (record.getKeywords() != null) {
                        insert.bindString(8, record.getKeywords());
                    }
                    // image_id and package_name are stored only as a pair: if either is null, both
                    // stay NULL. CardData.setData builds a CardBannerImage only when package_name
                    // is non-null.
                    if (record.getImageId() != null && record.getPackageName() != null) {
                        insert.bindLong(9, record.getImageId());
                        insert.bindString(10, record.getPackageName());
                    }
                    insert.execute();
                }
                mDatabase.setTransactionSuccessful();
                // Set only after the loop and the success mark, so a rolled-back batch reports 0.
                topicsInserted = n;
            } catch (SQLException e) {
                Log.e(LOG_TAG, "SQLException: " + e);
            } finally {
                mDatabase.endTransaction();
            }
            return topicsInserted;
        }

        /**
         * The inner join with DISTINCT yields one row per category that has at least one topic,
         * and categories without topics are left out. Rows are ordered by _id descending; for
         * example, ids 1, 2, 3 come back as 3, 2, 1.
         */
        public Cursor getAllCategories() {

            String tables = CategoryTable.TABLE_NAME + " INNER JOIN " + "topic" + " ON (" +
                    CategoryTable.TABLE_NAME + "." + CategoryTable._ID + " = " +
                    "topic.category_id" + ")";

            String columns[] = {
                    CategoryTable.TABLE_NAME + "." + CategoryTable._ID,
                    CategoryTable.TABLE_NAME + "." + CategoryTable.COLUMN_TITLE,
                    CategoryTable.TABLE_NAME + "." + CategoryTable.COLUMN_DRAWABLE_NAME,

            };
            String orderBy = CategoryTable.TABLE_NAME + "." + CategoryTable._ID + " DESC";

            String sql = SQLiteQueryBuilder.buildQueryString(true, tables, columns, null, null, null, orderBy, null);
            return mDatabase.rawQuery(sql, null);
        }

        public Cursor getInteractiveTopics() {

            String tables = "topic";

            String columns[] = {
                    "_id",
                    "title",
                    "description",
                    "action",
                    "data",
                    "image_id",
                    "package_name"
            };
            // Matches actions that begin with a fixed prefix, since % matches any suffix. In
            // SQLite, LIKE ignores ASCII case.
            String selection = "action" + " LIKE 'com.garrobex.help.tutorial%'";

            String sql = SQLiteQueryBuilder.buildQueryString(false, tables, columns, selection, null, null, null, null);
            return mDatabase.rawQuery(sql, null);
        }


        public Cursor getTutorialsDemos() {

            String tables = "topic";

            String columns[] = {
                    "_id",
                    "title",
                    "description",
                    "action",
                    "data",
                    "image_id",
                    "package_name"
            };
            // A row qualifies when any one of these three patterns holds. selection2 has no %, so
            // it matches a whole action, but each _ in it still matches any single character.
            String selection = "action" + " LIKE 'com.garrobex.help.tutorial%'";
            String selection2 = "action" + " LIKE 'com.garrobex.demos.LAUNCHER_FOR_HELP'";
            String selection3 = "data" + " LIKE '%demos.garrobex.com%'";

            String mergeSelection = selection + " OR " + selection2 + " OR " + selection3;

            String sql = SQLiteQueryBuilder.buildQueryString(false, tables, columns, mergeSelection, null, null, null, null);
            return mDatabase.rawQuery(sql, null);
        }

        public Cursor getTopicsByCategory(long categoryID) {
            String tables = "topic";

            String columns[] = {
                    "title",
                    "description",
                    "action",
                    "data",
                    "category_id",
                    "image_id",
                    "package_name"
            };

            // categoryID is a long, so concatenating it cannot inject SQL text. Priority is cast
            // to int before sorting, so values sort numerically, highest first, for example 10, 9,
            // 2.
            String selection = "category_id" + " = " + categoryID;
            String orderBy = "CAST(" + "topic" + "." + "priority" + " AS int)" + " DESC";

            String sql = SQLiteQueryBuilder.buildQueryString(false, tables, columns, selection, null, null, orderBy, null);
            return mDatabase.rawQuery(sql, null);
        }

        public Cursor getMatches(String query, String limit, String offset) {

            // The inner join drops topics whose category_id has no row in the category table, and
            // it supplies each match's drawable_name.
            String tables = "topic" + " INNER JOIN " + CategoryTable.TABLE_NAME + " ON (" +
                    "topic.category_id" + " = " +
                    CategoryTable.TABLE_NAME + "." + CategoryTable._ID + ")";

            String columns[] = {
                    "topic._id",
                    "topic.title",
                    "topic.description",
                    "topic.string_block",
                    "topic.action",
                    "topic.data",
                    "topic.keywords",
                    CategoryTable.TABLE_NAME + "." + CategoryTable.COLUMN_DRAWABLE_NAME,
            };

            // query is bound as a parameter, so quotes in it need no escaping. A % or _ inside
            // query still acts as a LIKE wildcard.
            String selection = "topic.string_block" +
                    " LIKE ?";
            String[] selectionArgs = { "%" + query + "%" };

            // SQLite accepts "offset,count" as a LIMIT. For example, offset 20 with limit 10 gives
            // "20,10", which returns rows 21 to 30. An offset with no limit uses Long.MAX_VALUE as
            // the count, returning every remaining row. A limit without an offset passes through
            // unchanged.
            if (offset != null) {
                if (limit != null) {
                    limit = offset + "," + limit;
                } else {
                    limit = offset + "," + Long.MAX_VALUE;
                }
            }

            Cursor cursor = null;
            try {
                // buildQueryString throws IllegalArgumentException for a malformed limit string.
                // That exception is logged, and the method returns null.
                String sql = SQLiteQueryBuilder.buildQueryString(false, tables, columns, selection, null, null, null, limit);
                cursor = mDatabase.rawQuery(sql, selectionArgs);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "IllegalArgumentException: " + e);
            }

            // An empty result is closed and becomes null. Otherwise the cursor is left on its
            // first row, matching the convention in query.
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }

            return cursor;
        }

    }
}
