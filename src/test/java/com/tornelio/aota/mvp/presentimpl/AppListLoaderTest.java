/*
 * Tests the network app-list load in IAotaPresenterImpl. Installed packages are faked in
 * Robolectric's package manager and rows are seeded in the Ota app table. The test then waits
 * until the callback has received the server list and the server has recorded one reportActive
 * call. Finally it reads the table back to check how the server list was merged and that both
 * requests carried the aotaFlag.
 */
package com.tornelio.aota.mvp.presentimpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /**
     * Registers a fake installed package with the shadow package manager. Its versionName is
     * derived from the code, for example 3 gives "v3".
     */
    static void install(Context context, String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "v" + versionCode;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    /**
     * Inserts one app-table row through the content provider. appName is "Notes" only for
     * org.sample.notes.
     */
    static void insertRow(Context context, long id, String pkg, String versionCode, int status) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("appName", pkg.equals("org.sample.notes") ? "Notes" : "Old tool");
        v.put("apkPackName", pkg);
        v.put("versionCode", versionCode);
        v.put("update_status", status);
        context.getContentResolver().insert(Ota.App.CONTENT_URI, v);
    }

    /**
     * The server's list is merged into the app table: a new app is inserted, a new version of a
     * known app replaces the row and is offered again, a withdrawn app's row goes; the installed
     * version decides "installed" against the server's.
     */
    @Test
    public void networkLoadReportsAndMergesTheServerListIntoTheProvider() throws Exception {
        // Installed at 11, one below the version 12 that the merged row is expected to carry, so
        // notes has an update waiting.
        install(rig.app, "org.sample.notes", 12 - 1);
        // Clock is installed at version 3 but has no row. It is expected to be inserted as id 102
        // with status 200, because the installed version matches the server's.
        install(rig.app, "org.sample.clock", 3);
        insertRow(rig.app, 101, "org.sample.notes", "11", 200);
        // The oldtool row is expected to be gone after the merge, which leaves exactly two rows.
        insertRow(rig.app, 103, "org.sample.oldtool", "7", 190);
        final ArrayList<AppUpdateInfo> got = new ArrayList<>();
        IAOTALoaderCallback cb = new IAOTALoaderCallback() {
            public void onLoadCompleted(Context c, ArrayList<AppUpdateInfo> list, boolean isReport) {
                got.addAll(list);
            }
            public void onLoadError(int errorCode) {
            }
            public void onStartUninstallApp(Context c, ArrayList<AppUpdateInfo> list) {
            }
        };

        IAotaPresenterImpl.getInstance().loadAppListV2AndAddCallBack(true, cb, rig.app);
        // Both conditions are needed: the callback list, and the report request that is made
        // alongside it.
        ServerRig.waitFor(() -> got.size() == 2 && rig.server.records("reportActive").size() == 1);

        Map<Long, String> rows = new HashMap<>();
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI,
                new String[]{"id", "versionCode", "update_status", "is_follow"}, null, null, "id")) {
            while (c.moveToNext()) {
                // Each id is keyed to "versionCode/update_status/is_follow". For example, row 101
                // must become "12/190/1".
                rows.put(c.getLong(0), c.getString(1) + "/" + c.getInt(2) + "/" + c.getInt(3));
            }
        }
        assertEquals("12/190/1", rows.get(101L));
        assertEquals("3/200/1", rows.get(102L));
        assertEquals(2, rows.size());
        assertTrue(rig.server.records("checkList").get(0).contains("aotaFlag=bb"));
        assertTrue(rig.server.records("reportActive").get(0).contains("\"aotaFlag\":\"bb\""));
        // getInstance() returns a shared presenter, so the callback is detached before the next
        // test runs.
        IAotaPresenterImpl.getInstance().removemCallbackRef(cb);
    }
}
