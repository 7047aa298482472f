/*
 * True only when the calling process runs as the system user, user 0.
 */
package com.ralsadex.ota.library.multiuser;

import android.os.UserHandle;

public class MultiUserDetector {

    /**
     * 判断该apk是否在主用户下运行
     */
    public static boolean isSystem(){
        return UserHandle.myUserId() == UserHandle.USER_SYSTEM;
    }
}
