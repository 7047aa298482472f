package com.ralsadex.mibc.common.library.utils;

import android.util.Log;

/**
 * Log wrapper of the ei library; the message is formatted only when arguments are given.
 */
public class EILog {

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void printStackTrace(Throwable t) {
        Log.w("EILog", Log.getStackTraceString(t));
    }

    private static String format(String msg, Object... args) {
        return args.length > 0 ? String.format(msg, args) : msg;
    }
}
