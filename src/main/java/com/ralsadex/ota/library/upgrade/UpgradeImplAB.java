/*
 * Applies an update payload through the platform UpdateEngine, relaying each status and completion
 * event unchanged to the caller's Callback.
 */
package com.ralsadex.ota.library.upgrade;

import android.os.UpdateEngine;
import android.os.UpdateEngineCallback;

class UpgradeImplAB {
    private static final String TAG = UpgradeImplAB.class.getSimpleName();

    void upgrade(String upgradeFile, final UpdateEngineManager.Callback callback) {
        UpdateEngine engine = new UpdateEngine();
        engine.bind(new UpdateEngineCallback() {
            @Override
            public void onStatusUpdate(int status, float percent) {
                callback.onStatusUpdate(status, percent);
            }

            @Override
            public void onPayloadApplicationComplete(int errorCode) {
                callback.onPayloadApplicationComplete(errorCode);
            }
        });
        // Binding first lets the callback see events from the start; offset and size are 0 and no
        // headers are given.
        engine.applyPayload(upgradeFile, 0, 0, null);
    }
}
