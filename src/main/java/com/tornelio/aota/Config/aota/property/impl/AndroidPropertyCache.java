/*
 * Adapts PropertyCache to Android by forwarding every typed read and write to the app's default
 * SharedPreferences for the given Context. Each write opens its own editor and calls apply(), so
 * the new value is visible to reads right away while the disk write happens in the background with
 * no result reported. Each read returns the caller's default when the key is absent.
 */
package com.tornelio.aota.Config.aota.property.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tornelio.aota.Config.aota.property.PropertyCache;

public class AndroidPropertyCache implements PropertyCache {

    private SharedPreferences spf;

    public AndroidPropertyCache(Context context) {
        // Uses the package-wide default preferences file, so keys here share one namespace with
        // any other code that uses the default preferences.
        spf = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        spf.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of a different
        // type, for example one stored earlier with putString.
        return spf.getBoolean(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        spf.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return spf.getInt(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        spf.edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return spf.getFloat(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        spf.edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return spf.getLong(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // On SharedPreferences, putting a null string removes the key, so a later contains(key)
        // returns false.
        spf.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return spf.getString(key, defaultValue);
    }

    @Override
    public void clear() {
        // Clears every key in the default preferences file, including keys not written through
        // this class.
        spf.edit().clear().apply();
    }

    @Override
    public void remove(String key) {
        spf.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return spf.contains(key);
    }
}
