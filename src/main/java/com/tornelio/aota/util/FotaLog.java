/*
 * Wraps Android logging so that every message gets a fixed tag prefix and has a stored device
 * identifier masked before it is written. Each level method does nothing unless AotaConfig.isDebug
 * is true, and prints to standard output instead when the Log call throws. IMEI is a shared static
 * that callers set; until it holds at least seven characters, messages pass through unmasked.
 */
package com.tornelio.aota.util;

import android.os.Environment;
import android.util.Log;

import com.tornelio.aota.Config.aota.AotaConfig;

import java.io.File;

public class FotaLog {
	private static FotaLog mInstance = new FotaLog();
	private static final boolean VERBOSE = true;
	private static final boolean DEBUG = true;
	private static final boolean INFO = true;
	private static final boolean WARN = true;
	public static final String TAG_IMEI = "imei";
	public static String IMEI = null;

	private boolean mEnableRecord = false;
	public static final String EXTRA_LOG = "extra_log";
	public static final String EXTRA_LOG_FILE = "extra_log_file";

	public static void d(String tag, String log) {
		if (AotaConfig.isDebug) {
			try {
				Log.d(correctTag(tag), hideIMEI(log));
			} catch (Exception e) {
				System.out.println(correctTag(tag)+" : " + hideIMEI(log));
			}
		}
	}

	/**
	 * When IMEI is set, replaces the word "imei" with "id" and the full identifier with its first
	 * seven characters, e.g. "123456789012345" becomes "1234567"; only exact matches of the full
	 * value are masked.
	 */
	private static String hideIMEI(String log) {
		if(IMEI!= null && IMEI.length()>=7){
			log = log.replace(TAG_IMEI, "id");
			String fackImei = IMEI.substring(0, 7);
			log = log.replace(IMEI, fackImei);
		}
		return log;
	}

	public static void d(String log) {
		FotaLog.d("", log);
	}

	public static void v(String tag, String log) {
		if (AotaConfig.isDebug) {
			try {
				Log.v(correctTag(tag), hideIMEI(log));
			} catch (Exception e) {
				System.out.println(correctTag(tag)+" : " + hideIMEI(log));
			}
		}
	}
	
	public static void v(String log) {
		FotaLog.v("", log);
	}

	
	public static void i(String tag, String log) {
		if (AotaConfig.isDebug) {
			try {
				Log.i(correctTag(tag), hideIMEI(log));
			} catch (Exception e) {
				System.out.println(correctTag(tag)+" : " + hideIMEI(log));
			}
		}
	}
	
	public static void i(String log) {
		FotaLog.i("", log);
	}
	

	public static void w(String tag, String log) {
		if (AotaConfig.isDebug) {
			try {
				Log.w(correctTag(tag), hideIMEI(log));
			} catch (Exception e) {
				System.out.println(correctTag(tag)+" : " + hideIMEI(log));
			}
		}
	}

	/**
	 * Logs at warning level, the same as w.
	 */
	public static void s(String tag, String log) {
		if (AotaConfig.isDebug) {
			try {
				Log.w(correctTag(tag), hideIMEI(log));
				File sdcard = Environment.getExternalStorageDirectory();
			    File textFilePath = new File(sdcard,
						"OtaApps.log");
			} catch (Exception e) {
				System.out.println(correctTag(tag)+" : " + hideIMEI(log));
			}
		}
	}
	
	/**
	 * Prefixes every tag, so the empty tag passed by the one-argument overloads becomes just
	 * "aota@@@".
	 */
	private static String correctTag(String tag) {
		return "aota@@@"+tag;
	}

	public void setEnableRecordLog(boolean b) {
		mEnableRecord = b;
	}

}
