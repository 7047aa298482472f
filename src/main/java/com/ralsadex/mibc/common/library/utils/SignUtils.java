package com.ralsadex.mibc.common.library.utils;

/**
 * Signs the query values, in the order they are sent, so the device-id server can check that
 * none was changed: the hash of the values joined with '&'.
 */
public class SignUtils {

    public static String sign(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(values[i]);
        }
        return StringHash.hash(sb.toString());
    }
}
