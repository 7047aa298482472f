/*
 * Stores boolean feature switches in a platform-chosen PropertyCache that is keyed by the decimal
 * text of an integer type code.
 */
package com.tornelio.aota.Config.aota;

import com.tornelio.aota.Config.aota.property.Platform;
import com.tornelio.aota.Config.aota.property.PropertyCache;
import com.tornelio.aota.Config.aota.property.impl.AndroidPropertyCache;
import com.tornelio.aota.Config.aota.property.impl.BlackPropertyCache;
import com.tornelio.aota.MyApp;

public class Preferences {

	public static PropertyCache cache;

	static {
		// Runs once, when the class is loaded. It needs MyApp.getApp() to be set already, so this
		// class must not be touched before MyApp.onCreate has run.
		int platform = Platform.get();
		// platform 1 uses the Android cache, everything else the BlackBerry one
		switch (platform) {
		case Platform.PLATFORM_ANDROID:
			cache = new AndroidPropertyCache(MyApp.getApp());
			break;
		default:
			cache = new BlackPropertyCache();
			break;
		}
	}

	public static final int TYPE_MOBILE_DATA = 1;
	public static final int TYPE_MOBILE_DATA_WARNING_SHOW_AGAIN = 2;
	public static final int TYPE_FM_AUTO_DOWNLOAD = 3;
	public static final int TYPE_FM_AUTO_INSTALL = 4;
	public static final int TYPE_FM_AUTO_CHECK = 5;

	/**
	 * The key is the type code as text; for example, TYPE_FM_AUTO_CHECK is stored under "5".
	 */
	public static void enable(int type) {
		cache.putBoolean(String.valueOf(type), true);
	}

	public static void disable(int type) {
		cache.putBoolean(String.valueOf(type), false);
	}

	/**
	 * A switch that was never stored reads as false.
	 */
	public static boolean canDo(int type) {
		return canDo(type, false);
	}

	public static boolean canDo(int type, boolean notFoundValue) {
		return cache.getBoolean(String.valueOf(type), notFoundValue);
	}
}
