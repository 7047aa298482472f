/*
 * Checks the help search path of the Ota provider for a caller that holds ACCESS_PREVIEW_DATA. The
 * first help query makes the provider start LocalDataIntentService. The test then runs that
 * service's work by hand, so the help database is filled before the search URI is queried.
 */
package com.tornelio.aota.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.tornelio.aota.R;
import com.tornelio.aota.services.LocalDataIntentService;
import com.tornelio.aota.services.LocalDataIntentServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtaProviderHelpSearchTest {

    /** The provider's start asks for the help data; other apps then search it through the help URI. */
    @Test
    public void helpUriSearchesTheHelpDatabaseAndEndsWithOnlineHelp() throws Exception {
        // Clears the help statics so this test builds the help database from nothing.
        LocalDataIntentServiceTest.resetHelpData();
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the provider would not answer the queries below.
        shadowOf(app).grantPermissions("android.permission.ACCESS_PREVIEW_DATA");
        app.getContentResolver().query(Ota.App.CONTENT_URI_HELP, null, null, null, null);
        // Robolectric only records started services and does not run them. The next step does the
        // service's work directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalDataIntentService.class.getName(), started.getComponent().getClassName());
        LocalDataIntentServiceTest.buildHelpData(app);

        Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.tornelio.aota/help?search=wallpaper&limit=5&offset=0"), null, null, null, null);
        // The two expected rows are the wallpaper topic first and the online-help entry last.
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("com.garrobex.help.topic.TOPIC_SET_WALLPAPER", cursor.getString(cursor.getColumnIndex("action")));
        cursor.moveToLast();
        assertEquals(app.getString(R.string.search_online_help_title), cursor.getString(cursor.getColumnIndex("title")));
        // The online-help row opens with a plain VIEW action rather than a help topic action.
        assertEquals(Intent.ACTION_VIEW, cursor.getString(cursor.getColumnIndex("action")));
        cursor.close();
    }
}
