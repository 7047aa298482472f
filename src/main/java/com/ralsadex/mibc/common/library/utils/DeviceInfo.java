/*
 * Gathers device identifiers for the caller: IMEI, serial number and a Wi-Fi MAC address. Each
 * public method starts from a fallback value and checks the API level or a runtime permission. It
 * swallows every throwable, so callers get a possibly empty or null string instead of an
 * exception. The MAC lookup first reads the wlan0 network interface and asks WifiManager only when
 * that yields nothing.
 */
package com.ralsadex.mibc.common.library.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceInfo {

    /**
     * 通过NetworkInterface获取wlan mac地址
     */
    private static String getWlanMacAddress() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ni : Collections.list(nis)) {
                // Only the interface named wlan0, in any letter case, is read; if none exists the
                // loop ends and null is returned.
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac_bytes = ni.getHardwareAddress();
                    if (mac_bytes == null) {
                        // A wlan0 without a hardware address ends the search with null rather than
                        // trying other interfaces.
                        return null;
                    }

                    StringBuilder strB = new StringBuilder();
                    for (byte b : mac_bytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
                        // 0x0A, 0x1B give "0A:1B:"; the trailing colon is then removed and the
                        // result lowercased to "0a:1b".
                        strB.append(String.format("%02X:", b));
                    }

                    if (strB.length() > 0) {
                        strB.deleteCharAt(strB.length() - 1);
                    }
                    mac = strB.toString().toLowerCase();
                    return mac;
                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * 获取IMEI号：
     * 对于手机：返回IMEI(International Mobile Equipment Identity)，国际移动设备身份码。
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String deviceId = "";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the permission is checked at runtime; without it the empty string is
                // returned, not null.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return deviceId;
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Throwable e) {
        }

        return deviceId;
    }

    /**
     * 获取serialno
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        String serialno = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager
                    .PERMISSION_GRANTED) {
                serialno = Build.getSerial();
            } else {
                // Used below API 26, and also on API 26 and later when the phone-state permission
                // is missing.
                serialno = Build.SERIAL;
            }
        } catch (Throwable e) {

        }
        return serialno;
    }

    /**
     * 获取mac地址
     */
    @SuppressLint("MissingPermission")
    public static String getMacAddress2(Context context) {
        String macStr = "";
        try {
            // 先通过NetworkInterface获取
            String wlanMac = getWlanMacAddress();
            // An empty or null interface result triggers the WifiManager fallback, which needs the
            // Wi-Fi state permission; without it the result stays empty.
            if (!TextUtils.isEmpty(wlanMac)) {
                macStr = wlanMac;
            } else { // 通过 android api获取
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager
                        .PERMISSION_GRANTED) {
                    wifiInfo = wifiManager.getConnectionInfo();
                    macStr = wifiInfo.getMacAddress();
                }
            }
        } catch (Throwable e) {
        }
        return macStr;
    }
}
