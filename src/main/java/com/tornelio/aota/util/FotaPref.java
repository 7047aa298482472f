package com.tornelio.aota.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings the update logic reads, kept in the default preferences. "new_notification" is the key
 * of the settings switch, so the switch and this class share one value.
 */
public class FotaPref {

    private static final String KEY_NEW_APPS_AVAILABLE = "new_notification";
    private static FotaPref sInstance;
    private final SharedPreferences mPrefs;

    private FotaPref(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized FotaPref getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FotaPref(context);
        }
        return sInstance;
    }

    public boolean getNewAppsAvaliable() {
        return mPrefs.getBoolean(KEY_NEW_APPS_AVAILABLE, true);
    }

    public void saveNewAppsAvaliable(boolean available) {
        mPrefs.edit().putBoolean(KEY_NEW_APPS_AVAILABLE, available).apply();
    }
}
