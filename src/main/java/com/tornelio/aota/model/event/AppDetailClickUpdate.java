/*
 * Event that carries an AppUpdateInfo together with the action the user chose on the app detail
 * screen: cancel (0), pause (1) or resume (2).
 */
package com.tornelio.aota.model.event;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.util.FotaLog;

public class AppDetailClickUpdate {

    public static final int TYPE_CANCL = 0;
    public static final int TYPE_PAUSE = 1;
    public static final int TYPE_RESUME = 2;

    /**
     * Stays TYPE_PAUSE when the one-argument constructor is used.
     */
    private int type = TYPE_PAUSE;

    private AppUpdateInfo appUpdateInfo;

    public AppDetailClickUpdate(int type, AppUpdateInfo appUpdateInfo) {
        this.type = type;
        this.appUpdateInfo = appUpdateInfo;

        FotaLog.d("AppDetailClickUpdate:","type="+type+"0=cancl,1=pause,2=resume");

    }

    /**
     * Leaves type at its default of TYPE_PAUSE and does not log.
     */
    public AppDetailClickUpdate(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }
}
