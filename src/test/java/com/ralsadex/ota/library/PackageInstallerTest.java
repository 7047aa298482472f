/*
 * Tests PackageInstaller's install and delete calls. Each call runs on a worker thread while the
 * test thread plays the package manager. install() creates the platform installer on the test
 * thread, then submits installPakcage to a new single-thread executor. finishInstallSession polls
 * the install sessions for one that has a status receiver, abandons it and sends it the result
 * intent. The returned bundles carry "result", "erro_code" and "erro_msg", which are checked for a
 * success, a refused downgrade and a missing file.
 */
package com.ralsadex.ota.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller.SessionInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallerTest {

    /**
     * Plays the package manager: waits for a committed install session and sends its status
     * receiver the result the platform sends (legacy PackageManager code, message), running the
     * main looper meanwhile. The test calls getPackageInstaller() before the install starts: its
     * lazy creation is not thread-safe.
     */
    public static void finishInstallSession(int legacyStatus, String message) throws Exception {
        android.content.pm.PackageInstaller pi = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
        // Polls for up to 10 seconds. Every 20 ms it runs the main looper so work posted by the
        // installer proceeds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (SessionInfo info : pi.getAllSessions()) {
                // Reads the shadow session's private statusReceiver by reflection; it stays null
                // until the session is committed.
                IntentSender sender = ReflectionHelpers.getField(
                        Shadow.extract(pi.openSession(info.getSessionId())), "statusReceiver");
                if (sender != null) {
                    // Abandoning the session means a later call in the same test finds only the
                    // next install's session.
                    pi.abandonSession(info.getSessionId());
                    sender.getTarget().send(0, new Intent()
                            .putExtra(android.content.pm.PackageInstaller.EXTRA_LEGACY_STATUS, legacyStatus)
                            .putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE, message),
                            null, null, null, null, null);
                    return;
                }
            }
        }
        throw new AssertionError("no install session committed");
    }

    private static Future<Bundle> install(final File apk) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.getPackageInstaller();
        final PackageInstaller installer = new PackageInstaller(pm);
        return Executors.newSingleThreadExecutor().submit(new Callable<Bundle>() {
            @Override
            public Bundle call() {
                return installer.installPakcage(Uri.fromFile(apk));
            }
        });
    }

    @Test
    public void installResultFollowsThePackageManager() throws Exception {
        // An empty file is enough: the tests check only how results are mapped, not what the
        // package contains.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.apk");
        new FileOutputStream(apk).close();

        Future<Bundle> ok = install(apk);
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "INSTALL_SUCCEEDED");
        // Success maps to result 200 with erro_code 1.
        assertEquals(200, ok.get().getInt("result"));
        assertEquals(1, ok.get().getInt("erro_code"));

        Future<Bundle> refused = install(apk);
        finishInstallSession(PackageManager.INSTALL_FAILED_VERSION_DOWNGRADE, "downgrade");
        // A downgrade refusal maps to 493, with the PackageManager code and message copied into
        // the bundle.
        assertEquals(493, refused.get().getInt("result"));
        assertEquals(PackageManager.INSTALL_FAILED_VERSION_DOWNGRADE, refused.get().getInt("erro_code"));
        assertEquals("downgrade", refused.get().getString("erro_msg"));

        // No finishInstallSession call is made here: for a file that does not exist, the future
        // completes alone, with INSTALL_FAILED_INVALID_URI.
        Bundle missing = install(new File(apk.getParent(), "none.apk")).get();
        assertEquals(493, missing.getInt("result"));
        assertEquals(PackageManager.INSTALL_FAILED_INVALID_URI, missing.getInt("erro_code"));
    }

    @Test
    public void deletePackageWaitsForThePackageManager() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.sample.legacy";
        // Registering the package in the shadow manager gives the delete a target.
        shadowOf(pm).installPackage(info);
        final PackageInstaller installer = new PackageInstaller(pm);
        Future<Bundle> deleted = Executors.newSingleThreadExecutor().submit(new Callable<Bundle>() {
            @Override
            public Bundle call() {
                return installer.deletePackage("org.sample.legacy");
            }
        });
        // Runs pending uninstall callbacks every 20 ms until the deletion is recorded or the
        // worker finishes.
        while (shadowOf(pm).getDeletedPackages().isEmpty() && !deleted.isDone()) {
            shadowOf(pm).doPendingUninstallCallbacks();
            Thread.sleep(20);
        }
        assertEquals(200, deleted.get().getInt("result"));
        assertEquals(1, deleted.get().getInt("erro_code"));
        // WindowManagerHelper is no longer locked by the time deletePackage has returned.
        assertFalse(WindowManagerHelper.isLocked());
        WindowManagerHelper.unlock();
    }
}
