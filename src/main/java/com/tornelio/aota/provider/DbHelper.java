/*
 * Creates and migrates the SQLite database behind the aota content provider. It holds four tables:
 * app rows, report entries, named global integer settings and an unread count. A single shared
 * helper is handed out by getInstance. The platform calls onCreate when the database file is
 * absent and onUpgrade when its stored version is below 11, so a fresh install gets the full
 * current schema and older installs are brought forward by steps run in ascending version order.
 * Most steps first ask checkColumnExists whether the column already appears in the table's stored
 * CREATE statement, which lets them be re-run without failing.
 */
package com.tornelio.aota.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tornelio.aota.util.FotaLog;

public class DbHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "ota.db";

    /**
     * Schema versions that onUpgrade compares against the stored version; the helper always opens
     * at version 11, the highest of them.
     */
    static final int DATABASE_VERSION_6 = 6;

    static final int DATABASE_VERSION_7 = 7;

    static final int DATABASE_VERSION_8 = 8;

    static final int DATABASE_VERSION_9 = 9;

    static final int DATABASE_VERSION_10 = 10;

    static final int DATABASE_VERSION_11 = 11;

    /**
     * 表名
     */
    public static final String GLOBAL_TABLE = "global";
    /**
     * These names are used in the CREATE and ALTER statements here, and as the tableName that
     * checkColumnExists matches against sqlite_master.
     */
    public static final String APP_TABLE = "app";
    public static final String REPORT_TABLE = "report";
    public static final String UNREAD_NUMBER_TABLE = "unreadNumTable";

    private static final String TAG = "DbHelper";
    /**
     * Created lazily by getInstance and never reset once set.
     */
    private static DbHelper sInstance = null;
    private final Context mContext;

    private DbHelper(Context context) {
        // Opening at version 11 means a database stored at any lower version goes through
        // onUpgrade before first use.
        super(context, DATABASE_NAME, null, DATABASE_VERSION_11);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context from the
     * first call is the one kept, and contexts passed later are ignored.
     */
    static synchronized DbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbHelper(context);
        }

        return sInstance;
    }

    /**
     * 大版本降级
     *
     * @param db
     * @param oldV
     * @param newV
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        // Left to the superclass, whose default throws an SQLiteException, so opening a database
        // stored above version 11 fails.
        super.onDowngrade(db, oldV, newV);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("unread", " onCreate");
        // Builds the version 11 schema directly, so no upgrade step runs on a new database; each
        // seeding call follows the CREATE of the table it fills.
        createReportTables(db);
        createAppTables(db);
        createGlobalTable(db);
        loadDefaultGlobalSettings(db);
        createUnreadNumTables(db);
        loadDefaultUnreadNum(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Steps run in ascending order, each gated on the stored version. For example, upgrading
        // from 8 repeats the version 7 and 8 column checks as no-ops and adds md5, isStart and
        // service. It then drops and recreates the app table, after which the version 11 step
        // finds isFirstDownload already present and adds nothing.
        FotaLog.w(TAG, "Upgrading database from versioncode " + oldV + " to " + newV + ".");
        if (oldV < DATABASE_VERSION_6) {
            upgradeDatabaseToVersion6(db);
        }
        if (oldV < DATABASE_VERSION_7) {
            upgradeDBToVersion7(db);
        }
        if (oldV < DATABASE_VERSION_8) {
            upgradeDBToVersion8(db);
        }

        // Both steps only add a column when it is missing, so running them again is harmless.
        upgradeDBToVersion7(db);
        upgradeDBToVersion8(db);
        if (oldV < DATABASE_VERSION_9) {
            upgradeDBToVersion9(db);
        }
        if (oldV < DATABASE_VERSION_10) {
            upgradeDBToVersion10(db);
        }
        if (oldV < DATABASE_VERSION_11) {
            upgradeDBToVersion11(db);
        }
    }

    /**
     * Existing rows get NULL in the added description column, since no default is given.
     */
    private void upgradeDBToVersion7(SQLiteDatabase db) {
        if (!checkColumnExists(db, APP_TABLE, Ota.App.DESCRIPTION)) {
            FotaLog.d(TAG, "insert column " + Ota.App.DESCRIPTION);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.DESCRIPTION + " TEXT");
        }
    }

    private void upgradeDBToVersion8(SQLiteDatabase db) {
        if (!checkColumnExists(db, APP_TABLE, Ota.App.CONTENT)) {
            FotaLog.d(TAG, "insert column " + Ota.App.CONTENT);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.CONTENT + " TEXT");
        }
    }

    /**
     * app table adds md5, isStart and service columns
     *
     * @param db
     */
    private void upgradeDBToVersion9(SQLiteDatabase db) {
        // Each of the three columns is checked and added on its own, so a table that already has
        // some of them gets only the missing ones.
        if (!checkColumnExists(db, APP_TABLE, Ota.App.COLUMN_MD5)) {
            FotaLog.d(TAG, "insert column " + Ota.App.COLUMN_MD5);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.COLUMN_MD5 + " TEXT");
        }
        if (!checkColumnExists(db, APP_TABLE, Ota.App.COLUMN_START)) {
            FotaLog.d(TAG, "insert column " + Ota.App.COLUMN_START);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.COLUMN_START + " INTEGER");
        }
        if (!checkColumnExists(db, APP_TABLE, Ota.App.COLUMN_SERVICE)) {
            FotaLog.d(TAG, "insert column " + Ota.App.COLUMN_SERVICE);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.COLUMN_SERVICE + " TEXT");
        }
        upgradeDBToVersion7(db);
        upgradeDBToVersion8(db);
    }

    /**
     * app table adds contraint unique to app_id
     *
     * @param db
     */
    private void upgradeDBToVersion10(SQLiteDatabase db) {
        FotaLog.d(TAG, "add app_id constraint unique");
        // Dropping the table discards every stored app row. The recreated table carries the full
        // current schema, including the NOT NULL UNIQUE id column, because SQLite's ALTER TABLE
        // cannot add a constraint to an existing column.
        db.execSQL("DROP TABLE " + APP_TABLE);
        createAppTables(db);
    }

    /**
     * app table adds isFirstDownload column
     *
     * @param db
     */
    private void upgradeDBToVersion11(SQLiteDatabase db) {
        if (!checkColumnExists(db, APP_TABLE, Ota.App.ISFIRSTDOWNLOAD)) {
            FotaLog.d(TAG, "insert column " + Ota.App.ISFIRSTDOWNLOAD);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.ISFIRSTDOWNLOAD + " INTEGER DEFAULT 0");
            // Logs whether the column is present after the ALTER by repeating the same
            // sqlite_master check.
            FotaLog.d(TAG, "insert" + checkColumnExists(db, APP_TABLE, Ota.App.ISFIRSTDOWNLOAD));
        }

    }

    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        // Adds notify without checking for it first, so the column must be absent or the ALTER
        // raises an SQLException.
        db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.COLUMN_NOTIFY + " INTEGER DEFAULT 0");
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase db) {
        // Existing rows read installFlag as 0 because the column is added with DEFAULT 0.
        if (!checkColumnExists(db, APP_TABLE, Ota.App.COLUMN_INSTALLFLAG)) {
            FotaLog.d(TAG, "insert column " + Ota.App.COLUMN_INSTALLFLAG);
            db.execSQL("ALTER TABLE " + APP_TABLE + " ADD COLUMN " + Ota.App.COLUMN_INSTALLFLAG +
                    " INTEGER DEFAULT 0");
        }

    }

    private void loadDefaultUnreadNum(SQLiteDatabase db) {
        SQLiteStatement stmt = null;

        try {
            // Seeds the unread-count table with a single row holding 0; onCreate runs this once on
            // a fresh database.
            stmt = db.compileStatement("INSERT OR IGNORE INTO " + UNREAD_NUMBER_TABLE + "(" +
                    Ota.UnreadNumber.UNREADNUM + ")" + " VALUES(?);");
            stmt.bindLong(1, 0);
            stmt.execute();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private void loadDefaultGlobalSettings(SQLiteDatabase db) {
        SQLiteStatement stmt = null;

        try {
            // The statement-level OR IGNORE overrides the name column's ON CONFLICT REPLACE, so a
            // name that already exists keeps its stored value instead of being reset.
            stmt = db.compileStatement("INSERT OR IGNORE INTO " + GLOBAL_TABLE + "(" + "name" + ","
                    + "value" + ")" + " VALUES(?,?);");

            // One compiled statement is reused, with both parameters rebound before each execute.
            // It first stores app_new = 0, then last_check_time = 0, the row that
            // Ota.getLastCheckTime and updateLastCheckTime read and update by name.
            final int appNew = 0;
            int index = 1;
            stmt.bindString(index, "app_new");
            index = 2;
            stmt.bindLong(index, appNew);
            stmt.execute();

            index = 1;
            stmt.bindString(index, "last_check_time");
            index = 2;
            stmt.bindLong(index, 0);
            stmt.execute();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private void createGlobalTable(SQLiteDatabase db) {
        // name is unique with ON CONFLICT REPLACE, so a plain insert of an existing name deletes
        // the old row and stores a new one with a new _id.
        db.execSQL("CREATE TABLE " + GLOBAL_TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT UNIQUE ON CONFLICT REPLACE," + "value INTEGER" + ");");
    }

    private void createReportTables(SQLiteDatabase db) {
        // The columns match Ota.Report.PARAM and ORIGIN, whose defined origin codes are 0 and 1.
        db.execSQL("CREATE TABLE " + REPORT_TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "param TEXT," + "origin INTEGER" + ");");
    }

    private void createAppTables(SQLiteDatabase db) {
        // Column names here are literals that must stay equal to the Ota.App constants, because
        // the upgrade steps and checkColumnExists look columns up through those constants. id is
        // NOT NULL UNIQUE, so two rows cannot share an app id.
        db.execSQL("CREATE TABLE " + APP_TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER NOT NULL UNIQUE," + "apkPackName TEXT,"
                + "appUrl TEXT," + "appIcon TEXT," + "appName TEXT,"
                + "description TEXT," + "update_time TEXT," + "appContent TEXT," + "appSize INTEGER," +
                "update_status INTEGER," + "is_follow INTEGER," +
                "versionCode TEXT," + "versionName TEXT,"
                + "showed_notification TEXT," + "control INTEGER," + "data TEXT,md5 TEXT,download_size INTEGER," +
                "isStart INTEGER," +
                "service TEXT," + "notify INTEGER DEFAULT 0," + "cancel_status INTEGER NTEGER DEFAULT 0," +
                "installFlag INTEGER NTEGER DEFAULT 0," +
                "isFirstDownload INTEGER DEFAULT 0" +
                ");");
    }

    private void createUnreadNumTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + UNREAD_NUMBER_TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "unreadNum INTEGER NTEGER DEFAULT 0" +
                ");");
    }

    /**
     * Finds the table's row in sqlite_master and tests whether its CREATE text contains columnName
     * anywhere; for example, md5 is matched with the pattern %md5%. It returns true only when such
     * a row exists, and false when none does or when the query throws. The cursor is closed in
     * every case.
     */
    private boolean checkColumnExists(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?"
                    , new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists2..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
