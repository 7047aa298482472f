/*
 * Stateless helpers: the installed version name of a package, a URL-encoded query string built
 * from a map, and the split of an update list into four display groups. The split adds to lists
 * the caller supplies and never clears them, so calling it twice with the same lists adds each app
 * twice.
 */
package com.tornelio.aota.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static methods; there is no instance state.
 */
public class Utils {

    /**
     * versionName of an installed package, or "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A package installed without a versionName also gives "".
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FotaLog.d("Utils", "not installed: " + packageName);
        }
        return "";
    }

    /**
     * Joins the map as a query string, "k1=v1&k2=v2", each key and value encoded with charset.
     */
    public static String getVk(HashMap<String, String> params, String charset) {
        StringBuilder vk = new StringBuilder();
        try {
            // HashMap iteration order is unspecified, so the order of the pairs need not match
            // insertion order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (vk.length() > 0) {
                    vk.append('&');
                }
                // Form encoding, e.g. {"q": "a b"} with UTF-8 gives "q=a+b".
                vk.append(URLEncoder.encode(entry.getKey(), charset)).append('=');
                // A null value still writes the key and "=", giving "k=" with nothing after it.
                if (entry.getValue() != null) {
                    vk.append(URLEncoder.encode(entry.getValue(), charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // With an unknown charset name the exception is printed and whatever was built so far
            // is returned.
            e.printStackTrace();
        }
        return vk.toString();
    }

    /**
     * Sorts the list into: installed (status 200), force installs (installFlag 1), updates of
     * installed apps (isFollowing 1) and new apps.
     */
    public static void splitFollowAndNewApps(Context context, ArrayList<AppUpdateInfo> allApps,
                                             ArrayList<AppUpdateInfo> followApps, ArrayList<AppUpdateInfo> newApps,
                                             ArrayList<AppUpdateInfo> installedApps, ArrayList<AppUpdateInfo> forceInstallApps) {
        for (AppUpdateInfo app : allApps) {
            // The order of the checks sets the priority: an app both installed and marked
            // force-install goes to installedApps only, and each app lands in exactly one list.
            if (app.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
                installedApps.add(app);
            } else if (app.getInstallFlag() == Ota.App.APP_FORCE_INSTALL) {
                forceInstallApps.add(app);
            } else if (app.getIsFollowing() == Ota.App.IS_FOLLOWING) {
                followApps.add(app);
            } else {
                newApps.add(app);
            }
        }
    }
}
