/*
 * Declares a typed key/value store: each type has a put and a get that takes a default, and clear,
 * remove and contains work on keys of any type.
 */
package com.tornelio.aota.Config.aota.property;

/**
 * Typed key/value store behind Preferences; each platform has its own implementation.
 */
public interface PropertyCache {

    void putBoolean(String key, boolean value);

    /**
     * BlackPropertyCache returns defaultValue only when the key is absent.
     */
    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    int getInt(String key, int defaultValue);

    void putFloat(String key, float value);

    float getFloat(String key, float defaultValue);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putString(String key, String value);

    String getString(String key, String defaultValue);

    void clear();

    void remove(String key);

    boolean contains(String key);
}
