/*
 * Installs an APK from one of two fixed system paths when the install-system-app broadcast
 * arrives. It then records the outcome in Settings.Global under the package name read from that
 * APK: 0 for a failed install, 1 otherwise.
 */
package com.tornelio.aota.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.tornelio.aota.util.FotaLog;
import com.ralsadex.ota.library.PackageInstaller;

import java.io.File;

public class PreviewInstallReceiver extends BroadcastReceiver {
    private static final String INSTALL_KEY="install_uri";
    private static final String ALLOWED_APK_PATH_1="/system/priv-app/Klar/Klar.apk";
    private static final String ALLOWED_APK_PATH_2="/system/priv-app/Focus/Focus.apk";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if("com.tornelio.aota.INSTALLSYSTEMAPP".equals(action)){
            PackageManager pm=context.getPackageManager();
            String uri=intent.getStringExtra(INSTALL_KEY);
            FotaLog.d("install_uri",uri);
            // The path must exactly match an allowed constant before anything is installed.
            if(doubleCheckUri(uri)){
                PackageInstaller installer=new PackageInstaller(pm);
                File appFile=new File(uri);
                Uri apkUri= Uri.fromFile(appFile);
                Bundle installResult=installer.installPakcage(apkUri);
                // get package name  from uri.
                PackageInfo info=pm.getPackageArchiveInfo(uri, PackageManager.GET_ACTIVITIES);
                // The install has already run at this point; if the archive cannot be parsed, no
                // result is recorded.
                if(info==null){
                    return;
                }
                String packageName=info.applicationInfo.packageName;
                int result=installResult.getInt("result");
                // Any result other than STATUS_INSTALL_FAIL maps to 1.
                int presult=result == PackageInstaller.STATUS_INSTALL_FAIL ? 0 : 1;
                Settings.Global.putInt(context.getContentResolver(),packageName,presult);
                FotaLog.d(INSTALL_KEY,"安装的结果是：bundle"+installResult.toString());
            }
        }
    }
    /**
     * Compares exact strings against the two allowed paths; null or any other path, even one that
     * resolves to the same file, returns false.
     */
    private boolean doubleCheckUri(final String url){
        if(ALLOWED_APK_PATH_1.equals(url)){
            return true;
        }else if(ALLOWED_APK_PATH_2.equals(url)){
            return true;
        }
        return false;
    }
}
