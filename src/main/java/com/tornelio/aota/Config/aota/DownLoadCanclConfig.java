package com.tornelio.aota.Config.aota;

/**
 * Download error codes (412 and 485–501) and pause reasons (-1, 30–33). None of them collide with
 * the 189–200 statuses in DownLoadStatusConfig.
 */
public class DownLoadCanclConfig {

	/**
	 * The file has already downloaded
	 */
	public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;
	/**
	 * The MD5 of the downloaded apk is not correct
	 */
	public static final int STATUS_FILE_MD5_ERROR = 486;
	/**
	 * A network error happened during the download
	 */
	public static final int STATUS_NETWORK_ERROR = 485;

	public static final int STATUS_MIN_ARTIFICIAL_ERROR_STATUS = 487;

	/**
	 * The download has error happened we do not know what reason
	 */
	public static final int STATUS_UNKNOWN_ERROR = 491;
	/**
	 * A file error happened
	 */
	public static final int STATUS_FILE_ERROR = 492;
	/**
	 * The file installed failed
	 */
	public static final int STATUS_INSTALL_FAIL = 493;
	/**
	 * Some error occurred while attempting to read from HTTP
	 */
	public static final int STATUS_HTTP_DATA_ERROR = 495;
	/**
	 * The HTTP request timed out
	 */
	public static final int STATUS_HTTP_TIMEOUT_EXCEPTION = 496;
	/**
	 * There way too many redirects
	 */
	public static final int STATUS_TOO_MANY_REDIRECTS = 497;
	/**
	 * Some error occurred attempting to continue a download
	 */
	public static final int STATUS_CANNOT_RESUME = 489;
	public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 499;
	/**
	 * 412 is the only error code outside the 485–501 block.
	 */
	public static final int STATUS_PRECONDITION_FAILED = 412;
	/**
	 * There is not enough free space for the download
	 */
	public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
	/**
	 * 500 and 501 continue the block above 499. Keep new codes clear of the values already used.
	 */
	public static final int STATUS_SDCARD_REMOVED_ERROR = 500;

	public static final int STATUS_FILR_CAN_NOT_FOUND = 501;

	/**
	 * An HTTP response code that is not handled
	 */
	public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

	/**
	 * The download is not paused
	 */
	public static final int PAUSE_REASON_NOT_PAUSE = -1;

	/**
	 * The download was paused because of the wifi network
	 */
	public static final int PAUSE_REASON_BY_NETWORK_WIFI = 30;

	/**
	 * The download was paused because of the mobile network
	 */
	public static final int PAUSE_REASON_BY_NETWORK_MOBILE = 31;

	/**
	 * The reason that the download was paused by user
	 */
	public static final int PAUSE_REASON_BY_USER = 32;

	/**
	 * The download was paused for some other reason
	 */
	public static final int PAUSE_REASON_BY_OTHER = 33;

}
