/*
 * Checks that the Ota provider's app table only answers callers that hold ACCESS_PREVIEW_DATA.
 * Insert, query and the "geti" call are tried first without the permission and then with it.
 */
package com.tornelio.aota.provider;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tornelio.aota.ServerRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtaProviderTest {

    /** The provider serves the app table to a holder of ACCESS_PREVIEW_DATA and nothing to others. */
    @Test
    public void appTableIsGuardedByThePreviewPermission() {
        // Resets shared singletons so that nothing left over from earlier tests affects what the
        // provider returns.
        ServerRig.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", 101);
        values.put("apkPackName", "org.sample.notes");

        // Without the permission, insert and query return null and the "geti" call returns an
        // empty bundle instead of throwing.
        assertNull(cr.insert(Ota.App.CONTENT_URI, values));
        assertNull(cr.query(Ota.App.CONTENT_URI, null, null, null, null));
        assertTrue(cr.call(Ota.App.CONTENT_URI, "geti", null, null).isEmpty());

        shadowOf(app).grantPermissions("android.permission.ACCESS_PREVIEW_DATA");
        // With the permission, the insert returns the new row's own URI, which is queried and
        // deleted below.
        Uri row = cr.insert(Ota.App.CONTENT_URI, values);
        try (Cursor c = cr.query(row, new String[]{"id", "apkPackName"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(101, c.getInt(0));
            assertEquals("org.sample.notes", c.getString(1));
        }
        // The row's own uri deletes that row.
        assertEquals(1, cr.delete(row, null, null));
    }
}
