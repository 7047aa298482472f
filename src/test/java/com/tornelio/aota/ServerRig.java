/*
 * JUnit rule that, before each test, starts an UpdateServer on a free loopback port and resets
 * static singletons. It also creates two content providers, clears the record of started services,
 * grants the app's own permissions, points three preferences at the server, reports Wi-Fi
 * connected and registers free storage. After the test it stops the server and resets the
 * singletons again. network() changes the reported connection during a test. waitFor polls a
 * condition while running the main looper.
 */
package com.tornelio.aota;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StatFs;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.tornelio.aota.manager.downloadManager.AppDownloadManagerPresenter;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.util.FotaPref;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import updateserver.UpdateServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: the stand-in update server on a loopback port with the app pointed at it (key_app_ip,
 * key_mail_record_ip), the app's own permissions held, Wi-Fi up and room on the storage.
 */
public class ServerRig extends ExternalResource {
    public UpdateServer server;
    public Application app;

    @Override
    protected void before() throws Exception {
        server = new UpdateServer("127.0.0.1", 0, new File("stubs/updateserver/catalog"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Runs before the providers are created below, so any static state they reach is fresh.
        resetSingletons();
        // a device creates the manifest's providers at process start, Robolectric on first use
        app.getContentResolver().getType(android.net.Uri.parse("content://com.tornelio.aota.EIProvider/account"));
        app.getContentResolver().getType(android.net.Uri.parse("content://com.tornelio.aota/app"));
        // Drops services started so far, so a test sees only those started after before() returns.
        shadowOf(app).clearStartedServices();
        grantDeclaredPermissions(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_app_ip", server.baseUrl())
                .putString("key_mail_record_ip", server.baseUrl() + "pms/mail_record/")
                .putString("key_ei_ip", server.baseUrl()).commit();
        network(ConnectivityManager.TYPE_WIFI, true);
        // 100000 blocks in total, all free and all available, on external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** As at install on a device: the app holds the permissions that its manifest declares. */
    public static void grantDeclaredPermissions(Application app) throws PackageManager.NameNotFoundException {
        // Only permissions the manifest declares are granted. The array is null when there are
        // none, in which case nothing is granted.
        PermissionInfo[] own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).permissions;
        if (own != null) {
            for (PermissionInfo permission : own) {
                shadowOf(app).grantPermissions(permission.name);
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        resetSingletons();
    }

    /** Static state that would carry one test's application or device ids into the next. */
    public static void resetSingletons() {
        try {
            set(Class.forName("com.tornelio.aota.provider.DbHelper"), "sInstance", null);
            set(FotaPref.class, "sInstance", null);
            // Clears the cached IMEI and sets the EIAccountManager uuid to "", so neither carries
            // over between tests.
            com.tornelio.aota.util.FotaLog.IMEI = null;
            set(Class.forName("com.ralsadex.mibc.common.library.ei.EIAccountManager"), "uuid", "");
            // the download manager, with this test's application; the last one's downloads stop
            ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(ReflectionHelpers.getStaticField(
                    AppDownloadManagerPresenter.class, "instance"), "threadPool").shutdownNow();
            set(AppDownloadManagerPresenter.class, "instance", ReflectionHelpers.callConstructor(AppDownloadManagerPresenter.class));
            AppDownloadManagerPresenter.currentTaskInfo = null;
            // The field is set to null before initDownloadManager runs with the current
            // application.
            ReflectionHelpers.setField(IAotaPresenterImpl.getInstance(), "appDownloadManger", null);
            IAotaPresenterImpl.getInstance().initDownloadManager(RuntimeEnvironment.getApplication());
            // AppUpdateService never unregisters its load callback
            java.lang.reflect.Field f = IAotaPresenterImpl.class.getDeclaredField("callbackRefs");
            f.setAccessible(true);
            ((java.util.List<?>) f.get(IAotaPresenterImpl.getInstance())).clear();
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field or a missing class, fails the test
            // as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // A null target means only static fields can be set this way.
        f.set(null, value);
    }

    public NetworkInfo network(int type, boolean connected) {
        // Builds info for the given type with subtype 0 and available set to true; its states
        // follow the connected flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // When disconnected, there is no active network at all, although the returned info still
        // describes the disconnected state.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        return info;
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 600 tries, 50 ms apart, give about 30 seconds plus the time spent idling, after which
        // the test fails with "timed out".
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
