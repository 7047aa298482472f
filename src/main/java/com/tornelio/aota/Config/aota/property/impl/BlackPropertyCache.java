/*
 * Keeps every value boxed in one HashMap under its key. Each typed put stores the boxed primitive
 * or string, and each typed get casts what the shared get returns back to the type asked for. get,
 * put, clear, remove and contains are synchronized on the instance, so single calls from several
 * threads do not interleave.
 */
package com.tornelio.aota.Config.aota.property.impl;

import com.tornelio.aota.Config.aota.property.PropertyCache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache for the platforms without SharedPreferences (plain Java, JUnit). Values live as
 * long as the process.
 */
public class BlackPropertyCache implements PropertyCache {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Uses containsKey rather than a null check, so a key stored as null through putString returns
     * null, not the default.
     */
    private synchronized Object get(String key, Object defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The cast does not convert: after putInt("k", 1), getBoolean("k", false) throws
        // ClassCastException.
        return (Boolean) get(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return (Integer) get(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        put(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return (Float) get(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        put(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return (Long) get(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

    @Override
    public synchronized void clear() {
        values.clear();
    }

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }
}
