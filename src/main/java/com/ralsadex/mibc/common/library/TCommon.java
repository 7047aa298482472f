package com.ralsadex.mibc.common.library;

import android.util.Base64;

import com.ralsadex.mibc.common.library.ei.EIAccountManager;

/**
 * Entry points of the common library for the apps that use it.
 */
public class TCommon {

    /** The device's EI id, "" until the EI server has handed one out. */
    public static String getEI() {
        return EIAccountManager.getInstance().getEi();
    }

    /** Encodes a device value (the serial number) for a request parameter: Base64 of its UTF-8 bytes. */
    public static String encodeData(String data) throws Exception {
        return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
