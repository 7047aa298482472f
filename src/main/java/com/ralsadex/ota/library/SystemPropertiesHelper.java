package com.ralsadex.ota.library;

import android.os.SystemProperties;

public class SystemPropertiesHelper {

    /**
     * 读取系统属性
     */
    public static String getSystemProperty(String key){
        // SystemProperties.get returns "" when the key is unset.
        return SystemProperties.get(key);
    }

    /**
     * 根据键值读取key
     * @param key String to the key to lookup
     * @param def int containing the default value to treat as present
     * @return key value as integer
     */
    public static int getSystemPropertyInt(String key,int def) {
        // def is also returned when the value is not a valid integer.
        return SystemProperties.getInt(key, def);
    }
}
