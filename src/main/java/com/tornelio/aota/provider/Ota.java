/*
 * Defines the contract for the com.tornelio.aota content provider. It holds content URIs, column
 * names that mirror the tables built by DbHelper, numeric status, control and pause codes with
 * range-based predicates, and a lifecycle enum. The static helpers at the end reach the provider
 * only through a ContentResolver the caller passes in. They build ContentValues and a name or
 * package selection for updates, and a query-parameter URI for reading the last check time from
 * the global table. Nothing here caches or holds state between calls.
 */
package com.tornelio.aota.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.util.FotaLog;

/**
 * Contract of the aota content provider: URIs, column names and status codes.
 */
public final class Ota {
    private static final String TAG = "ota";

    /**
     * The private constructor leaves the contract usable only through its static members and
     * nested classes.
     */
    private Ota() {
    }

    // OTA Notification
    public static final class AppNotification {
        /**
         * These columns and this URI are used by updateAppNotification, which selects on
         * packagename and writes versioncode.
         */
        public static final String _ID = "_id";

        public static final String packagename = "packagename";

        public static final String versioncode = "versioncode";

        public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/notification");

    }


    public static final class Report {
        public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/report");

        public static final String _ID = "_id";

        public static final String PARAM = "param";

        public static final String ORIGIN = "origin";

        /**
         * Codes for the report table's origin column, which DbHelper declares as INTEGER.
         */
        public static final int FIRMWARE_REPORT = 0;

        public static final int APP_REPORT = 1;
    }

    public static final class App {
        public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/app");

        public static final Uri CONTENT_URI_HELP = Uri.parse("content://com.tornelio.aota/help");

        /**
         * id is the app identifier, declared NOT NULL UNIQUE by DbHelper, while _id is the local
         * autoincrement row key; the two are distinct columns.
         */
        public static final String APP_ID = "id";

        public static final String ID = "_id";

        public static final String PACKAGE_NAME = "apkPackName";

        public static final String UPDATE_IS_FOLLOW = "is_follow";

        public static final String UPDATE_STATUS = "update_status";

        public static final String ICON = "appIcon";

        public static final String NAME = "appName";

        public static final String DESCRIPTION = "description";

        public static final String COLUMN_UPDATETIME = "update_time";

        public static final String CONTENT = "appContent";

        public static final String SIZE = "appSize";

        public static final String DOWNLOAD_SIZE = "download_size";

        public static final String APK = "appUrl";

        public static final String VERSION_CODE = "versionCode";

        public static final String VERSION_NAME = "versionName";

        public static final String SHOW_NOTIFICATION = "showed_notification";

        public static final String COLUMN_START = "isStart";

        public static final String COLUMN_CONTROL = "control";

        public static final String COLUMN_DATA = "data";

        public static final String COLUMN_MD5 = "md5";

        public static final String COLUMN_SERVICE = "service";

        public static final String COLUMN_NOTIFY = "notify";

        public static final String CANCEL_STATUS = "cancel_status";

        public static final String COLUMN_INSTALLFLAG = "installFlag";

        /**
         * Added in schema version 11 with DEFAULT 0, so rows that predate it read as 0.
         */
        public static final String ISFIRSTDOWNLOAD = "isFirstDownload";

        public static final int IS_FOLLOWING = 1;

        public static final int IS_NEWS = 0;

        /**
         * 新装、已安装
         */
        public static final int STATUS_PREVIEW_INSTALL = 189;

        /**
         * Statuses 189 to 199 fall in the band checked by isStatusInformational, so none of them,
         * including DOWNLOAD_SUCCESS at 198, counts as completed or as an error.
         */
        public static final int STATUS_IDLE = 190;

        public static final int STATUS_PAUSING = 191;

        public static final int STATUS_DOWNLOADING = 192;

        public static final int STATUS_PAUSED = 193;

        public static final int STATUS_QUEUED = 194;

        public static final int STATUS_WAITING_FOR_NETWORK = 195;

        public static final int STATUS_QUEUED_FOR_WIFI = 196;

        /**
         * 取消下载
         */
        public static final int STATUS_CANCELED = 197;

        /**
         * apk 安装中
         */
        public static final int STATUS_INSTALLING = 199;

        /**
         * This download has successfully completed.
         */
        public static final int DOWNLOAD_SUCCESS = 198;

        /**
         * apk已安装
         */
        public static final int STATUS_INSTALL_SUCCESS = 200;


        /**
         * This request couldn't be parsed.
         */
        public static final int STATUS_BAD_REQUEST = 400;

        /**
         * This request was rejected by the server.
         */
        public static final int STATUS_NOT_ACCEPTABLE = 406;

        /**
         * This request was rejected by the server
         */
        public static final int STATUS_LENGTH_REQUIRED = 411;

        /**
         * The precondition given in the request evaluated to false by
         * the server.
         */
        public static final int STATUS_PRECONDITION_FAILED = 412;

        /**
         * The 485 to 499 codes fall between 400 and 499, so isStatusClientError and isStatusError
         * treat each of them as a failure.
         */
        public static final int STATUS_CANNOT_RESUME = 489;

        public static final int STATUS_MIN_ARTIFICIAL_ERROR_STATUS = 487;

        public static final int STATUS_FILE_MD5_ERROR = 486;

        public static final int STATUS_NETWORK_ERROR = 485;

        public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;

        /**
         * 安装失败
         */
        public static final int STATUS_INSTALL_FAIL = 493;

        /**
         * This download couldn't be completed because of an error receiving or
         * processing data at the HTTP level.
         */
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        /**
         * This download couldn't be completed because there were two many redirects.
         */
        public static final int STATUS_TOO_MANY_REDIRECTS = 497;

        /**
         * This download couldn't be completed due to insufficient storage
         * space.
         */
        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;

        /**
         * This download couldn't be completed because no external storage
         * device was found.
         */
        public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 499;

        /**
         * This download couldn't be completed because of an unspecified unhandled HTTP code.
         */
        public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

        /**
         * 500 and 501 are the only codes here in the 500 to 599 band that isStatusServerError
         * reports.
         */
        public static final int STATUS_SDCARD_REMOVED_ERROR = 500;

        public static final int STATUS_FILR_CAN_NOT_FOUND = 501;

        /**
         * 260 lies in the 200 to 299 band, so isStatusCompleted treats it as completed, as it does
         * STATUS_INSTALL_SUCCESS at 200.
         */
        public static final int STATUS_INSTALLED = 260;

        public static final int STATUS_HTTP_TIMEOUT_EXCEPTION = 496;

        public static final int STATUS_FILE_ERROR = 492;

        public static final int STATUS_UNKNOWN_ERROR = 491;

        public static final int CONTROL_RUN = 0;

        public static final int CONTROL_PAUSED = 1;

        public static final int CONTROL_CANCEL = 2;

        public static final int CONTROL_PENDING = 3;

        public static final int APP_FORCE_INSTALL = 1;

        public static final int APP_SERVICE_START = 1;

        /**
         * Pause reasons use -1 for not paused and 30 to 33 otherwise, a range that overlaps no
         * status code.
         */
        public static final int PAUSE_REASON_NOT_PAUSE = -1;

        public static final int PAUSE_REASON_BY_NETWORK_WIFI = 30;

        public static final int PAUSE_REASON_BY_NETWORK_MOBILE = 31;

        public static final int PAUSE_REASON_BY_USER = 32;

        public static final int PAUSE_REASON_BY_OTHER = 33;


        /**
         * The range checks follow HTTP-style bands: for example, 192 is informational, 406 is a
         * client error and 500 is a server error.
         */
        public static boolean isStatusInformational(int status) {
            return (status >= 100 && status < 200);
        }

        public static boolean isStatusClientError(int status) {
            return (status >= 400 && status < 500);
        }

        public static boolean isStatusServerError(int status) {
            return (status >= 500 && status < 600);
        }

        /**
         * An install in progress counts as running, so 199 reports running just as 192 and 194 do.
         */
        public static boolean isStatusRunning(int status) {
            return status == STATUS_DOWNLOADING || status == STATUS_QUEUED
                    || status == STATUS_INSTALLING;
        }

        public static boolean isStatusInstalling(int status) {
            return status == STATUS_INSTALLING;
        }

        /**
         * STATUS_PAUSING (191) is not included, so a row that is still pausing is not yet reported
         * as paused.
         */
        public static boolean isStatusPaused(int status) {
            return status == STATUS_PAUSED || status == STATUS_WAITING_FOR_NETWORK
                    || status == STATUS_QUEUED_FOR_WIFI;
        }

        /**
         * Only STATUS_IDLE (190) counts as pending; queued rows (194) count as running instead.
         */
        public static boolean isStatusPending(int status) {
            return status == STATUS_IDLE;
        }

        public static boolean isStatusSuccess(int status) {
            return status == DOWNLOAD_SUCCESS;
        }

        public static boolean isStatusCanceled(int status) {
            return status == STATUS_CANCELED;
        }


        /**
         * Covers both the client and server bands, so it is true exactly when isStatusClientError
         * or isStatusServerError is.
         */
        public static boolean isStatusError(int status) {
            return (status >= 400 && status < 600);
        }

        /**
         * Completed means a 2xx code or any error: for example, 200 and 498 are completed, while
         * 198 and 197 are not.
         */
        public static boolean isStatusCompleted(int status) {
            return (status >= 200 && status < 300) || (status >= 400 && status < 600);
        }
    }

    public static final class UnreadNumber {
        /**
         * The path adds the column name unreadNum after the table name; DbHelper seeds that table
         * with one row holding 0.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/unreadNumTable/unreadNum");
        public static final String _ID = "_id";
        public static final String UNREADNUM = "unreadNum";
    }

    /**
     * Copies the package name and version code from info into the values and selects on
     * packagename. The package name is passed as a bound argument rather than concatenated into
     * the selection text.
     */
    public static void updateAppNotification(ContentResolver resolver, AppUpdateInfo info) {
        ContentValues value = new ContentValues();
        value.put(Ota.AppNotification.packagename, info.getPackageName());
        value.put(Ota.AppNotification.versioncode, info.getVersionCode());
        String selection = Ota.AppNotification.packagename + "=? ";
        String selectionArgs[] = {info.getPackageName()};
        resolver.update(Ota.AppNotification.CONTENT_URI, value, selection, selectionArgs);
    }

    /**
     * 修改sqlite中global表name为指定值的记录的value
     *
     * @param resolver
     * @param name
     * @param currentShutownDuration
     */
    public static void updateNewVersionIndicator(ContentResolver resolver, String name, long currentShutownDuration) {
        // The third argument is stored as the integer value of the global row selected by name;
        // for example, name app_new with 1 targets the row DbHelper seeds with 0.
        ContentValues value = new ContentValues();
        value.put("value", currentShutownDuration);
        String selection = "name" + "=? ";
        String selectionArgs[] = {name};
        resolver.update(Uri.parse("content://com.tornelio.aota/global"), value, selection, selectionArgs);
    }

    /**
     * 根据name=last_check_time 指定字段,修改value=lastCheckTime 字段值
     *
     * @param resolver
     * @param lastCheckTime
     */
    public static void updateLastCheckTime(ContentResolver resolver, long lastCheckTime) {
        // Same update shape as updateNewVersionIndicator, with the name fixed to last_check_time,
        // the row seeded with 0 when the database is created.
        ContentValues value = new ContentValues();
        value.put("value", lastCheckTime);
        String selection = "name" + "=? ";
        String selectionArgs[] = {"last_check_time"};
        resolver.update(Uri.parse("content://com.tornelio.aota/global"), value, selection, selectionArgs);
    }

    /**
     * 获取上一次检查时间的值
     * @param resolver
     */
    public static long getLastCheckTime(ContentResolver resolver) {
        long lastCheckTime = 0;
        String param = "last_check_time";
        // The setting name is passed only as the param query parameter, with no projection,
        // selection or sort order given to the query.
        Uri uri = Uri.parse("content://com.tornelio.aota/global").buildUpon()
                .appendQueryParameter("param", param).build();
        Cursor c = resolver.query(uri, null, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    // valueColumnIndex holds the column index, not the stored time.
                    int valueColumnIndex = c.getColumnIndexOrThrow("value");
                    FotaLog.d(TAG, "onQueryComplete columnValue:" + valueColumnIndex);
                    // Reads the value column of the first row only. A null cursor or an empty
                    // result falls through to 0, the same value a freshly created database stores,
                    // and the finally block closes the cursor even on the early return.
                    lastCheckTime = c.getLong(valueColumnIndex);
                    return lastCheckTime;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return 0;
    }


    /**
     * Lifecycle names run from idle through checking, downloading, verification and installing,
     * plus ERROR and UNUSED; the declared order fixes each constant's ordinal.
     */
    public static enum State {
        IDLE,
        CHECKING,
        CHECKED,
        STARTING,
        DOWNLOADING,
        PAUSING,
        PAUSED,
        RESUMING,
        DOWNLOADED,
        VERIFYING,
        VERIFIED,
        INSTALL_DISABLE,
        INSTALLING,
        ERROR,
        UNUSED
    }
}
