/*
 * Static helpers the update logic calls for settings, network state, device identity, storage and
 * formatting. Settings live in the default shared preferences under fixed keys. Every network
 * check goes through getNetWorkState, which also records its result in the public networkType
 * field, so the last reading can be read without another query. Setting the check interval also
 * starts or cancels the scheduled jobs, keeping the preference and the job schedule in step. Many
 * device and file queries turn failure into "" or null instead of throwing.
 */
package com.tornelio.aota.util;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.MyApp;
import com.tornelio.aota.services.NetworkMonitorService;
import com.tornelio.aota.services.OtaJobService;
import com.tornelio.aota.Config.preview.constant.Constants;
import com.ralsadex.mibc.common.library.utils.DeviceInfo;
import com.ralsadex.ota.library.SystemPropertiesHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Device, network, storage and settings helpers of the update logic.
 */
public class FotaUtil {

    private static final String TAG = "FotaUtil";
    /** Seconds between automatic checks when nothing is stored. */
    private static final int DEFAULT_CHECK_FREQUENCY = 24 * 60 * 60;
    /** System property holding the device's commercial reference. */
    private static final String PROPERTY_REF = "ro.product.cu";

    /** Last state getNetWorkState saw: -1 unknown, 0 none, 1 mobile roaming, 2 mobile, 3 Wi-Fi. */
    public static int networkType = -1;

    /**
     * Default preferences of the given context, used by every key read and written here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Seconds; with nothing stored this gives 86400 (24 * 60 * 60), one day.
     */
    public static int getCheckFrequency(Context context) {
        return prefs(context).getInt("pref_update_check_interval", DEFAULT_CHECK_FREQUENCY);
    }

    /** Stores the interval; 0 cancels the check job and its network-monitor job, otherwise they are scheduled. */
    public static void setCheckFrequency(Context context, int seconds) {
        // apply() updates the in-memory value at once and writes to disk later, so job code
        // started next already reads the new interval.
        prefs(context).edit().putInt("pref_update_check_interval", seconds).apply();
        // Any positive value re-registers the jobs through the application object; zero and also
        // any negative value cancel both jobs by their ids.
        if (seconds > 0) {
            MyApp.getApp().registJobSchedule();
        } else {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(OtaJobService.JOB_ID);
            scheduler.cancel(NetworkMonitorService.JOB_ID);
        }
    }

    /**
     * The check frequency in seconds, or 0 when automatic checks are off.
     */
    public static int getCheckFrequencyAndAutomatically(Context context) {
        // The auto-check switch defaults to on, so with no stored choice the stored or default
        // frequency is returned.
        if (!prefs(context).getBoolean("auto_check_update", true)) {
            return 0;
        }
        return getCheckFrequency(context);
    }

    /** 1 for a check the user started, 6 for the daily job. */
    public static void setCheckType(Context context, int type) {
        prefs(context).edit().putInt("check_type", type).apply();
    }

    public static String getUrl(Context context, String defaultUrl, String key) {
        String url = prefs(context).getString(key, defaultUrl);
        // An empty stored string counts as unset, so "" under the key still yields defaultUrl.
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }

    /** 0 never, 1 on any network, 2 on Wi-Fi only. */
    public static int getAppAutoUpdateType(Context context) {
        // The choice is stored as text; a missing key gives "2" (Wi-Fi only), and text that is not
        // a number throws NumberFormatException.
        return Integer.parseInt(prefs(context).getString("auto_update_apps", "2"));
    }

    public static int getNetWorkState(Context context) {
        int state;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (cm == null) {
                state = -1;
            } else if (info == null || !info.isConnected()) {
                state = 0;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Roaming mobile is 1 and home mobile is 2, so isOnline, which tests state > 0,
                // treats both as online.
                state = info.isRoaming() ? 1 : 2;
            } else {
                // Every connected network that is not mobile is reported as 3, so isWifiOnline is
                // true for those as well.
                state = 3;
            }
        } catch (Exception e) {
            // Any exception from the connectivity query is read as unknown, the same as a missing
            // service.
            state = -1;
        }
        // Written on every call, failures included, so networkType holds the latest reading.
        networkType = state;
        return state;
    }

    public static boolean isOnline(Context context) {
        // True for states 1, 2 and 3; false for unknown (-1) and none (0).
        return getNetWorkState(context) > 0;
    }

    public static boolean isWifiOnline(Context context) {
        return getNetWorkState(context) == 3;
    }

    public static boolean localHasAPP(List<PackageInfo> installed, String packageName) {
        // Linear scan with exact name comparison; an empty list gives false, and a null list
        // throws when iterated.
        for (PackageInfo info : installed) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * &lt;external storage&gt;/.tclaota/.fotaApps/&lt;package&gt;.apk, or null when the storage is
     * not writable or has less than Constant.MIN_STORAGE_SIZE free.
     */
    public static File getApkFile(Context context, String packageName) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.DOWNLOAD_DIR + "/" + Constant.APK_PATH);
        // The directory is created only when missing; if that fails, null comes back before any
        // space check.
        if (!dir.exists() && !dir.mkdirs()) {
            FotaLog.w(TAG, "cannot create " + dir);
            return null;
        }
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, which is also
            // mapped to null.
            if (new StatFs(dir.getPath()).getAvailableBytes() < Constant.MIN_STORAGE_SIZE) {
                FotaLog.w(TAG, "not enough space in " + dir);
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Only a File object is returned; nothing is created or removed at that path, so the same
        // package always maps to the same name.
        return new File(dir, packageName + ".apk");
    }

    /** path without its trailing tail, e.g. the directory of "dir/pkg.apk" for tail "pkg.apk". */
    public static String getSubString(String path, String tail) {
        // e.g. path "a/b/pkg.apk" with tail "pkg.apk" gives "a/b/", trailing slash kept; a path
        // not ending in tail, or a null argument, comes back unchanged.
        if (path != null && tail != null && path.endsWith(tail)) {
            return path.substring(0, path.length() - tail.length());
        }
        return path;
    }

    /** Hex SHA-1 of the file, or "" when it cannot be read. */
    public static String SHA1(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int count;
            // Streams the file in 8 KiB chunks, so a large APK is hashed without loading it whole;
            // read returns -1 at the end, which stops the loop.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            // The 20-byte SHA-1 digest becomes 40 lowercase hex characters.
            return toHex(digest.digest());
        } catch (Exception e) {
            FotaLog.w(TAG, "SHA1 " + e);
            // A missing file, a read error and a missing algorithm all give "", which never equals
            // a 40-character hash.
            return "";
        } finally {
            // in is still null if the open threw; closeCloseable ignores null.
            closeCloseable(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // For a byte, %02x formats the unsigned value, so -1 becomes "ff" and 10 becomes "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Null-tolerant close for finally blocks; any exception from close() is dropped.
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    public static String IMEI(Context context) {
        String imei = DeviceInfo.getImei(context);
        if (imei == null) {
            imei = "";
        }
        // Side effect on every call: the value, "" included, is stored in FotaLog.IMEI.
        FotaLog.IMEI = imei;
        return imei;
    }

    /** The IMEI as a SHA-1 hash, so it can be handed to other apps; "" when there is none. */
    public static String IMEIFORUSERBASE(Context context) {
        String imei = IMEI(context);
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        try {
            // The UTF-8 bytes are hashed and hex encoded the same way as SHA1(File), giving 40
            // characters.
            return toHex(MessageDigest.getInstance("SHA-1").digest(imei.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's commercial reference. */
    public static String REF(Context context) {
        return getSystemProperties(PROPERTY_REF);
    }

    public static String getSystemProperties(String key) {
        // A null from the library is normalized to "", so callers can append the result directly.
        String value = SystemPropertiesHelper.getSystemProperty(key);
        return value == null ? "" : value;
    }

    public static String macAddress(Context context) {
        String mac = DeviceInfo.getMacAddress2(context);
        return mac == null ? "" : mac;
    }

    /** e.g. "en_US", or "en" when the locale has no country. */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isDeviceRooted() {
        // Two checks: a build tagged with test keys, or an su binary or Superuser package at one
        // of four fixed paths; either returns true at once.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** This app's versionCode as text, "" if it cannot be read. */
    public static String versionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertMap2Json(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** Suffix of the report status; none is added. */
    public static String appendTail() {
        return "";
    }

    public static void StartPrivacyPolicy(Context context) {
        // Opens the policy URL in whatever app handles ACTION_VIEW; if startActivity throws, the
        // error is logged and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_BLACKBERRY_PRIVACY_POLICY));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FotaLog.w(TAG, "no browser: " + e);
        }
    }

    public static boolean isEmail(String text) {
        // Null is false; otherwise the whole text must match the platform email pattern (matches,
        // not find), so surrounding spaces fail.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** The update_time column (milliseconds as text) as a local date and time. */
    public static String getFormatedDateTime(Context context, String millis) {
        try {
            // Text that is not a whole number, null included, is returned unchanged instead of
            // formatted.
            return DateUtils.formatDateTime(context, Long.parseLong(millis),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}
