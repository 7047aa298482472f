/*
 * Chooses how an update file is installed: on Android N or later with the ro.build.ab_update
 * property equal to "true" it goes to the A/B implementation, otherwise to the normal one, with
 * progress and completion reported through Callback.
 */
package com.ralsadex.ota.library.upgrade;

import android.os.Build;

import com.ralsadex.ota.library.SystemPropertiesHelper;

public class UpdateEngineManager {
    private UpdateEngineManager() {
    }

    /**
     * Each call builds a new, stateless instance.
     */
    public static UpdateEngineManager get() {
        return new UpdateEngineManager();
    }

    private boolean isABSystemUpdateSupport() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && "true".equals(SystemPropertiesHelper.getSystemProperty("ro.build.ab_update")));
    }

    public void upgrade(String upgradeFile, final Callback callback) {
        if (isABSystemUpdateSupport()) {
            new com.ralsadex.ota.library.upgrade.UpgradeImplAB().upgrade(upgradeFile, callback);
        } else {
            new com.ralsadex.ota.library.upgrade.UpgradeImplNormal().upgrade(upgradeFile, callback);
        }

    }

    public interface Callback {
        void onStatusUpdate(int status, float percent);

        void onPayloadApplicationComplete(int errorCode);
    }
}
