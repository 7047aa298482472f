/*
 * Shared compile-time constants for the update client: storage folder names, database table names,
 * broadcast action strings, status and error codes, download throttling limits, and the field keys
 * used when app-log reports are sent. Nested classes group related codes; JsonParseException
 * extends AccessDataStatus, so the generic codes are also reachable through it.
 */
package com.tornelio.aota.Config.aota;

public class Constant {
	public static final boolean IS_TOAST = true;

	public static final boolean IS_DEBUG = true;

	public static final String TAG = "Constant";

	public static final String ACTION_REMIND_SETTING_HAVE_NEW_UPDATE = "com.aota.action.remind.setting";

	/**
	 * DOWNLOAD_DIR starts with a slash so it can be appended directly to a root path; APK_PATH and
	 * ICON_PATH have no slash and name subfolders beneath it. The leading dots make them hidden on
	 * Unix-like file systems.
	 */
	public static final String DOWNLOAD_DIR = "/.tclaota";
	public static final String APK_PATH = ".fotaApps";
	public static final String ICON_PATH = ".icons";

	public static final String UPDATE_TABLE_NAME = "update_tab";
	public static final String DOWNLOAD_TABLE_NAME = "download_tab";
	public static final String INSTALLED_VERSION = "installed_version";

	public static final String USER_LAUNCH_TIME = "launch_time";

	/**
	 * Inheriting from AccessDataStatus lets a caller write JsonParseException.SUCCESS or
	 * FAILURE_DEFAULT_CODE next to the parse-specific codes in the 2xx range.
	 */
	public class JsonParseException extends AccessDataStatus {
		public static final int FAILURE_IO_EXCEPTION = 201; // 网络问题
		public static final int FAILURE_JSON_EXCEPTION = 202; // JSON异常
		public static final int FAILURE_JSON_DATA_ERROR = 203; // 接口存在问题，需要排查
		public static final int FAILURE_JSON_CLASSCASTEXCEPTION = 204; // 接口存在问题，需要排查
		public static final int FAILURE_EXCEPTION = 205; // 接口存在其它异常，需要排查
		/**
		 * This code sits outside the 201 to 205 range of its siblings, so a range check on 2xx
		 * values will not match it.
		 */
		public static final int FAILURE_APP_NOT_FIND = 107;// 应用编码不存在
	}

	/**
	 * Codes 0 and 1 mean success and -1 is the default failure, so callers must compare against a
	 * specific value and not just test the sign.
	 */
	public class AccessDataStatus {
		public static final int SUCCESS = 0;
		public static final int PARAMS_SUCCESS = 1;
		public static final int PARAMS_ERROR = 600;
		public static final int FAILURE_DEFAULT_CODE = -1; // 默认失败
	}

	public static final int APK_MIN_LENGTH = 3000;

	public static final int ICON_RETRY_TIMES = 3;

	/**
	 * Declared as long, not int, so comparisons with a long retry counter need no cast.
	 */
	public static final long MAX_RETRIES = 5;

	/**
	 * The minimum amount of progress that has to be done before the progress
	 * bar gets updated
	 */
	public static final int MIN_PROGRESS_STEP = 102400;// 100KB,102400

	/**
	 * The minimum amount of time that has to elapse before the progress bar
	 * gets updated, in ms
	 */
	public static final long MIN_PROGRESS_TIME = 1500;

	/**
	 * The minimum storage space needed for downloading
	 */
	public static final long MIN_STORAGE_SIZE = 100 * 1024 * 1024;// 100M

	/**
	 * Value sent as the HTTP User-Agent header by code that uses this constant.
	 */
	public static final String USER_AGENT = "tcl";

	/**
	 * Outcome codes for an app-log report, numbered 0 to 11 with no gaps; the number is what is
	 * sent, so changing one changes the meaning of stored reports.
	 */
	public class SEND_APPLOG_STATUS {

		public static final int DOWNLOAD_FAIL = 0;
		public static final int DOWNLOAD_SUCC_BUT_INSTALLED_FAIL = 1;
		public static final int INSTALLED_SUCC = 2;
		public static final int UPGRADE_SUCC = 3;
		public static final int VIEWPAGE_NUMBER = 4;
		public static final int UNINSTALL_SUCCESS = 5;
		public static final int UNINSTALL_FAILED = 6;
		public static final int VERIFY_FAIL = 7;
		public static final int BEGIN_DOWNLOAD = 8;
		public static final int DOWNLOAD_SUCCESS = 9;
		public static final int PUSH_NOTIFICATION_SHOW = 10;
		public static final int UPDATES_AOTA_DETAILSCREEN_STAY = 11;

	}

	/**
	 * JSON or query keys for app-log reports. Several keys do not match their constant names, for
	 * example IMEI maps to "i" and MAC maps to "m", so the string value is what the receiving side
	 * expects.
	 */
	public class SEND_APPLOG_NAME {

		public static final String ERROR_CODE = "errorCode";
		public static final String ERROR_MSG = "errorMsg";
		public static final String CREATED_TIME_STAMP = "createdTimestamp";
		public static final String CU = "cu";
		public static final String PRODUCT = "product";
		public static final String AOTA_VERSION_NAME = "aotaVersionName";
		public static final String AOTA_VERSION_CODE = "aotaVersionCode";
		public static final String DEVICE = "device";
		public static final String DEVICE_VERSION = "deviceVersion";
		public static final String VERSION_NAME = "versionName";
		public static final String VERSION_CODE = "versionCode";
		public static final String PACKAGE_NAME = "packageName";
		public static final String STATUS = "status";
		public static final String OS = "os";
		public static final String OS_VERSION = "os_version";
		public static final String NETWORK = "network";
		public static final String APP_NAME = "appName";
		public static final String LANGUAGE = "language";
		public static final String AOTA_VERSION = "aotaVersion";
		public static final String APP_ID = "appId";
		public static final String APP_LAST_VERSION = "appLastVersion";

		public static final String IMEI = "i";
		public static final String IMSI = "imsi";
		public static final String MAC = "m";
		public static final String MODEL = "model";
	}
}
