package com.tornelio.aota.Config.aota;

/**
 * Download lifecycle statuses in 189–200. STATUS_QUEUED works out to 194, between PAUSED and
 * WAITING_FOR_NETWORK.
 */
public class DownLoadStatusConfig {

    /**
     * This download is invalid, or not start now
     */
    public static final int STATUS_IDLE = 190;

    /**
     * This download has started
     */
    public static final int STATUS_DOWNLOADING = 192;


    /**
     * This download has been paused by the owning app.
     */
    public static final int STATUS_PAUSED = 193;

    /**
     * This download is queued.
     */
    public static final int STATUS_QUEUED = STATUS_PAUSED + 1;

    /**
     * This download is waiting for network connectivity to proceed.
     */
    public static final int STATUS_WAITING_FOR_NETWORK = 195;

	/**
	 * This download is queued until wifi is available.
	 */
    public static final int STATUS_QUEUED_FOR_WIFI = 196;

    /**
     * STATUS_INSTALLING (199) and STATUS_INSTALL_SUCCESS (200) are derived from this value, so
     * changing it shifts both.
     */
    public static final int DOWNLOAD_SUCCESS = 198;

    /**
     * This download was stopped when give up download
     */
    public static final int STATUS_CANCELED = 197;

    /**
     * This download is waiting for a preview install
     */
    public static final int STATUS_PREVIEW_INSTALL = 189;

    /**
     * This download has installing onto the phone
     */
    public static final int STATUS_INSTALLING = DOWNLOAD_SUCCESS + 1;

    /**
     * This download has been installed successfully.
     */

    public static final int STATUS_INSTALL_SUCCESS = DOWNLOAD_SUCCESS + 2;

}
