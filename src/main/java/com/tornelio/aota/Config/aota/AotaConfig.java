package com.tornelio.aota.Config.aota;

import android.net.Uri;
import android.os.Build;

/**
 * Column names and URIs for the app content provider. The strings are the stored column names, so
 * renaming one breaks existing rows and queries.
 */
public class AotaConfig {
	/**
	 * True for any build type except "user", e.g. userdebug and eng.
	 */
	public static final boolean isDebug = !"user".equals(Build.TYPE);
	// URI defined by the content provider.
	public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/app");

	/**
	 * Column name for the package name
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String PACKAGE_NAME = "apkPackName";

	/**
	 * Column name for the title of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String NAME = "appName";

	/**
	 * Column name for the path of the image
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String ICON = "appIcon";

	/**
	 * Column name for the Content of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String CONTENT = "appContent";

	/**
	 * Column name for the apk Url of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String APK = "appUrl";

	/**
	 * Column name for the apk Md5 Value of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_MD5 = "md5";

	/**
	 * Column name for the size of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String SIZE = "appSize";

	/**
	 * Column name for the appVersionCode of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String VERSION_CODE = "versionCode";

	/**
	 * Column name for the appVersionName of the application
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String VERSION_NAME = "versionName";

	/**
	 * Column name for the status of the application
	 * <P>
	 * Type: Integer
	 * </P>
	 */
	public static final String UPDATE_STATUS = "update_status";

	/**
	 * Column name for the follow flag of the update
	 * <P>
	 * Type: Integer
	 * </P>
	 */
	public static final String UPDATE_IS_FOLLOW = "is_follow";

	/**
	 * Column name for the download size of the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String DOWNLOAD_SIZE = "download_size";

	/**
	 * Column name for the control of the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_CONTROL = "control";

	/**
	 * Column name for the service of the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_SERVICE = "service";

	/**
	 * Column name for wheter send notify when update the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_NOTIFY = "notify";

	/**
	 * Column name for the data of the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_DATA = "data";

	/**
	 * Column name for the start flag of the apk
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COLUMN_START = "isStart";

	/**
	 * Column name for install flag of the apk
	 * <P>
	 * Type: Integer
	 * </P>
	 */
	public static final String COLUMN_INSTALLFLAG = "installFlag";

	/**
	 * "id" is a column separate from the row id "_id" below. Do not mix APP_ID and ID.
	 */
	public static final String APP_ID = "id";

	/**
	 * Row id named "_id" as Android cursor adapters expect.
	 */
	public static final String ID = "_id";

	public static final String DESCRIPTION = "description";

	public static final int CONTROL_PENDING = 3;

	/**
	 * The report table has its own URI under the same authority. Its _id is the row id.
	 */
	public static final class Report {
		// URI defined by the report provider.
		public static final Uri CONTENT_URI = Uri.parse("content://com.tornelio.aota/report");

		public static final String ORIGIN = "origin";

		public static final String PARAM = "param";

		public static final String _ID = "_id";
	}

}
