/*
 * Reads and writes booleans in the private preferences file ei_prefs, which is looked up again
 * from the given context on every call.
 */
package com.ralsadex.mibc.common.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ei library's own preferences.
 */
public class Prefs {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("ei_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    /**
     * apply() writes to disk in the background, but a getBoolean made right after already sees the
     * new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
