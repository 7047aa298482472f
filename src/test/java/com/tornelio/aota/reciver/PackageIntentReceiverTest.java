/*
 * Checks that PackageIntentReceiver keeps app row 101 in step with package broadcasts. An add
 * broadcast for the package being waited for sets the row to installed (200). A remove broadcast
 * resets it to 190 and also sets its cancel and control columns.
 */
package com.tornelio.aota.reciver;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.provider.Ota;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageIntentReceiverTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /**
     * Reads row 101 as "update_status/cancel_status/control", so one string comparison covers all
     * three columns.
     */
    private String row() {
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI,
                new String[]{"update_status", "cancel_status", "control"}, "id=101", null, null)) {
            c.moveToFirst();
            return c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2);
        }
    }

    /** The install being waited for marks its row installed; removing the package resets the row. */
    @Test
    public void installedAndRemovedPackagesUpdateTheirRow() throws Exception {
        ContentValues v = new ContentValues();
        v.put("id", 101);
        v.put("apkPackName", "org.sample.notes");
        v.put("versionCode", "12");
        v.put("versionName", "1.2");
        // Status 199 marks the row as waiting for this install.
        v.put("update_status", 199);
        rig.app.getContentResolver().insert(Ota.App.CONTENT_URI, v);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.sample.notes";
        pi.versionCode = 12;
        // The installed version 12 matches the row's versionCode.
        shadowOf(rig.app.getPackageManager()).installPackage(pi);

        rig.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.notes")));
        ServerRig.waitFor(() -> row().startsWith("200/"));

        // The package leaves the package manager before the broadcast, so the receiver sees it
        // removed.
        shadowOf(rig.app.getPackageManager()).removePackage("org.sample.notes");
        rig.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.sample.notes")));
        ServerRig.waitFor(() -> row().startsWith("190/"));
        // After removal, cancel_status is 32 and control is 3, not only the 190 that the wait
        // checked.
        assertEquals("190/32/3", row());
    }
}
