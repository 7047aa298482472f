/*
 * Wraps the window manager service to dismiss the keyguard and to query whether it is locked;
 * remote failures are printed and not rethrown.
 */
package com.ralsadex.ota.library;

import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

/**
 * @Description 屏幕工具类，用于解锁和判断是否解锁
 */
public class WindowManagerHelper {

    public static final void unlock() {
        try {
            IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
            // Both arguments are null: no completion callback and no message.
            wms.dismissKeyguard(null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static final boolean isLocked() {
        // A RemoteException leaves this false, so an unreachable service reads as unlocked.
        boolean isLock = false;
        try {
            IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
            isLock = wms.isKeyguardLocked();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isLock;
    }
}
