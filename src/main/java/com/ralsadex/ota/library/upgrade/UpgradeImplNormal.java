/*
 * Receives the update file and callback when A/B updates are unsupported.
 */
package com.ralsadex.ota.library.upgrade;

class UpgradeImplNormal {
    public void upgrade(String upgradeFile, UpdateEngineManager.Callback callback) {
    }
}
