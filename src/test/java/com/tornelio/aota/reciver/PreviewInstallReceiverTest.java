/*
 * Checks the INSTALLSYSTEMAPP broadcast. It records an install result in Settings.Global under the
 * archive's package name, and only for an install_uri under /system/priv-app that has package
 * archive info. The main looper is idled after each broadcast so the receiver runs before the
 * assertion.
 */
package com.tornelio.aota.reciver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewInstallReceiverTest {

    @Test
    public void previewInstallRecordsTheResultUnderThePackageName() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo klar = new PackageInfo();
        klar.packageName = "org.sample.klar";
        klar.applicationInfo = new ApplicationInfo();
        klar.applicationInfo.packageName = klar.packageName;
        // Package archive info is registered only at the priv-app path, so only that path resolves
        // to a package name.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo("/system/priv-app/Klar/Klar.apk", klar);

        app.sendBroadcast(new Intent("com.tornelio.aota.INSTALLSYSTEMAPP")
                .putExtra("install_uri", "/data/local/tmp/Klar.apk"));
        // Runs the main looper so the receiver handles the broadcast before the assertion reads
        // Settings.
        shadowOf(Looper.getMainLooper()).idle();
        // The -1 default shows that nothing was recorded for a path outside /system/priv-app.
        assertEquals(-1, Settings.Global.getInt(app.getContentResolver(), "org.sample.klar", -1));

        // No APK is bundled on this machine, so the package manager refuses it: recorded as 0.
        app.sendBroadcast(new Intent("com.tornelio.aota.INSTALLSYSTEMAPP")
                .putExtra("install_uri", "/system/priv-app/Klar/Klar.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "org.sample.klar", -1));

        // An allowed path with no package archive there ends quietly: no package name to record under.
        app.sendBroadcast(new Intent("com.tornelio.aota.INSTALLSYSTEMAPP")
                .putExtra("install_uri", "/system/priv-app/Focus/Focus.apk"));
        // There is no assertion here. The case passes as long as the receiver does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
