/*
 * Runs the app download presenter end to end with the ServerRig rule, whose app context and
 * network setting the tests use. Before each test the presenter loads the app list with a callback
 * that sets a flag, and waitFor blocks until the flag is set. Rows are read back from the Ota.App
 * provider, and reports by joining the param column of Ota.Report. Installs go through package
 * installer sessions that finishInstallSession completes with a chosen result. Each test then
 * waits on the stored status, cancel status or report fragments that follow.
 */
package com.tornelio.aota.manager.downloadManager;

import static com.ralsadex.ota.library.PackageInstallerTest.finishInstallSession;
import static com.tornelio.aota.ServerRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerPresenterTest {
    @Rule
    public ServerRig rig = new ServerRig();
    /**
     * The presenter comes from getInstance and is kept for the test; loadTheList removes its own
     * callback after use so later loads do not reach it.
     */
    private final IAotaPresenterImpl presenter = IAotaPresenterImpl.getInstance();

    @Before
    public void loadTheList() throws Exception {
        rig.app.getPackageManager().getPackageInstaller();
        ShadowSystemProperties.override("ro.product.cu", "CU-TEST");
        // A one-element array lets the anonymous callback set the flag that waitFor polls.
        final boolean[] loaded = {false};
        IAOTALoaderCallback cb = new IAOTALoaderCallback() {
            public void onLoadCompleted(Context c, ArrayList<AppUpdateInfo> list, boolean isReport) {
                loaded[0] = true;
            }
            public void onLoadError(int errorCode) {
            }
            public void onStartUninstallApp(Context c, ArrayList<AppUpdateInfo> list) {
            }
        };
        // onLoadCompleted is the one callback that sets the flag; the error and uninstall
        // callbacks do nothing here.
        presenter.loadAppListV2AndAddCallBack(true, cb, rig.app);
        waitFor(() -> loaded[0]);
        // Removing the callback keeps it from firing on later loads, including the second
        // loadTheList call in the uninstall test.
        presenter.removemCallbackRef(cb);
    }

    private AppUpdateInfo row(long id) {
        // Each call queries by numeric id and parses the first row into a fresh AppUpdateInfo, so
        // the lambdas passed to waitFor always see the current stored state.
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI, null, "id = " + id, null, null)) {
            c.moveToFirst();
            return AppUpdateInfo.parseCursorAppInfo(c);
        }
    }

    /**
     * Joins every report's param column into one string so tests can search for fragments such as
     * "status":2 regardless of report order or count.
     */
    private String reports() {
        StringBuilder all = new StringBuilder();
        try (Cursor c = rig.app.getContentResolver().query(Ota.Report.CONTENT_URI, new String[] {"param"}, null, null, null)) {
            while (c.moveToNext()) {
                all.append(c.getString(0));
            }
        }
        return all.toString();
    }

    /**
     * Registers a package with the shadow package manager under the given name and version code,
     * so version checks see it as installed.
     */
    private void install(String pkg, String versionName, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = versionName;
        pi.versionCode = versionCode;
        shadowOf(rig.app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void manualDownloadIsVerifiedInstalledAndNotified() throws Exception {
        // Starts a download of row 101; the next line completes its install session as succeeded.
        presenter.addDownloadTask(rig.app, row(101));
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "");
        final NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for status 200, a notification with id 101 and a report with status 2 together.
        waitFor(() -> row(101).getUpdateStatus() == 200 && shadowOf(nm).getNotification(101) != null
                && reports().contains("\"status\":2"));
        assertTrue(reports().contains("\"status\":9"));
        // The downloaded file for org.sample.notes must no longer exist after the install.
        assertTrue(!FotaUtil.getApkFile(rig.app, "org.sample.notes").exists());
    }

    @Test
    public void queuedDownloadsArePausedAndCancelledByTheUser() throws Exception {
        // Both rows are queued, then 102 is paused, which must store status 193 and cancel status
        // 32.
        presenter.addAllDownloadTask(rig.app, Arrays.asList(row(101), row(102)));
        presenter.pasuseDownloadTask(row(102));
        assertEquals(193, row(102).getUpdateStatus());
        assertEquals(32, row(102).getCancelStatus());
        // Adding the paused task again must store 194.
        presenter.addDownloadTask(rig.app, row(102));
        assertEquals(194, row(102).getUpdateStatus());
        // 102 is cancelled while 101 goes on; once 101 reaches 200, 102 must read 197.
        presenter.cancelDownloadTask(row(102));
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "");
        waitFor(() -> row(101).getUpdateStatus() == 200);
        assertEquals(197, row(102).getUpdateStatus());
    }

    @Test
    public void onMobileDataTheDialogAsksFirst() throws Exception {
        // With mobile data active, the download must stay at 190 until the positive button of the
        // latest dialog is clicked.
        rig.network(ConnectivityManager.TYPE_MOBILE, true);
        presenter.addDownloadTask(rig.app, row(101));
        assertEquals(190, row(101).getUpdateStatus());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "");
    }

    @Test
    public void refusedInstallEndsIn493WithItsErrorCode() throws Exception {
        presenter.addDownloadTask(rig.app, row(101));
        finishInstallSession(PackageManager.INSTALL_FAILED_VERSION_DOWNGRADE, "downgrade");
        waitFor(() -> row(101).getUpdateStatus() == 493 && reports().contains("\"status\":1"));
        // The installer's error code is stored as the row's cancel status and sent in the report's
        // errorCode field.
        assertEquals(PackageManager.INSTALL_FAILED_VERSION_DOWNGRADE, row(101).getCancelStatus());
        assertTrue(reports().contains("\"errorCode\":" + PackageManager.INSTALL_FAILED_VERSION_DOWNGRADE));
        // no success notice, in the time the app icon's load for one would take
        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls 40 times with a 50 ms sleep after each pass, about 2000 ms in all, idling the main
        // looper each time. It fails if any notification shows the success text.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                assertNotEquals("Installed successfully", n.extras.getString(Notification.EXTRA_TEXT));
            }
        }
    }

    @Test
    public void wrongSha1PausesWith492AndInstallsNothing() throws Exception {
        ContentValues v = new ContentValues();
        // The value has 40 hex digits, the length of a SHA-1 digest, and is the wrong one for the
        // download according to the test name.
        v.put("md5", "0123456789abcdef0123456789abcdef01234567");
        rig.app.getContentResolver().update(Ota.App.CONTENT_URI, v, "id = 101", null);
        presenter.addDownloadTask(rig.app, row(101));
        // Waits for cancel status 492 and a report with status 7.
        waitFor(() -> row(101).getCancelStatus() == 492 && reports().contains("\"status\":7"));
        assertEquals(193, row(101).getUpdateStatus());
        // The stored download size is reset to 0 while the file stays on disk, and no installer
        // session is opened.
        assertEquals(0, row(101).getDownloadSize());
        assertTrue(FotaUtil.getApkFile(rig.app, "org.sample.notes").exists());
        assertTrue(rig.app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void autoDownloadRunsWhatTheSettingsAllow() throws Exception {
        presenter.startAutoDownload();
        // Two sessions are finished, one for each of rows 101 and 102, which must both reach 200.
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "");
        finishInstallSession(PackageManager.INSTALL_SUCCEEDED, "");
        waitFor(() -> row(101).getUpdateStatus() == 200 && row(102).getUpdateStatus() == 200);
    }

    @Test
    public void serverOrderedUninstallRemovesOnlyTheMatchingVersion() throws Exception {
        // The installed version code 4 differs from the 3 in legacy(), so the uninstall order must
        // queue no work.
        install("org.sample.legacy", "1.0", 4);
        presenter.onStartUninstallApp(rig.app, new ArrayList<>(Arrays.asList(legacy())));
        // ReflectionHelpers reads the download manager's threadPool field so its task count can be
        // checked.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(AppDownloadManagerPresenter.getDonwloadManger(), "threadPool");
        assertEquals(0, pool.getTaskCount());
        // With code 3 installed the versions match, and the list is loaded again before waiting
        // for the uninstall.
        install("org.sample.legacy", "1.0", 3);
        loadTheList();
        final PackageManager pm = rig.app.getPackageManager();
        // The shadow package manager runs pending uninstall callbacks only when asked, so each
        // poll runs them before looking for a status 5 report.
        waitFor(() -> {
            shadowOf(pm).doPendingUninstallCallbacks();
            return reports().contains("\"status\":5");
        });
        // Exactly one package must have been deleted.
        assertEquals(1, shadowOf(pm).getDeletedPackages().size());
    }

    /**
     * The uninstall entry gives name org.sample.legacy, version name 1.0 and version code 3 as a
     * string.
     */
    private static AppUpdateInfo legacy() {
        AppUpdateInfo info = new AppUpdateInfo();
        info.setPackageName("org.sample.legacy");
        info.setVersionName("1.0");
        info.setVersionCode("3");
        return info;
    }
}
