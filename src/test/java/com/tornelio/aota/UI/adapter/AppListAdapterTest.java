/*
 * Checks how the app list adapter binds update rows by laying it out in a RecyclerView on a
 * Robolectric activity and reading row views by position. app builds AppUpdateInfo entries with a
 * 20 MiB size and a chosen status, cancel status and downloaded bytes. show binds the pending and
 * installed lists and forces a layout large enough for every row. assertRow checks one row's
 * action button, its pause and cancel controls and its size text.
 */
package com.tornelio.aota.UI.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppListAdapterTest {

    /**
     * Id and app id are the same number, and the size is 20 * 1024 * 1024 = 20971520 bytes, which
     * the rows show as 20.0 MB.
     */
    static AppUpdateInfo app(long id, int status, int cancel, long done) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.setId(id);
        info.setAppId(id);
        info.setName("App " + id);
        info.setPackageName("com.example.app" + id);
        info.setSize(20 * 1024 * 1024);
        info.setUpdateStatus(status);
        info.setCancelStatus(cancel);
        info.setDownloadSize(done);
        return info;
    }

    /** The row's controls follow the download status: update, downloading, paused, installing, installed. */
    @Test
    public void rowControlsFollowTheDownloadStatus() {
        ArrayList<AppUpdateInfo> pending = new ArrayList<>();
        pending.add(app(1, 190, 0, 0));
        // 5 MiB of 20 MiB downloaded is 5/20 = 25%, the percentage row 1 must show.
        pending.add(app(2, 192, 0, 5 * 1024 * 1024));
        // Row 2 carries status 193 and 10 MiB done; its size text must read 10.0/20.0 MB followed
        // by Paused.
        pending.add(app(3, 193, 30, 10 * 1024 * 1024));
        pending.add(app(4, 199, 0, 0));
        ArrayList<AppUpdateInfo> installed = new ArrayList<>();
        installed.add(app(5, 200, 0, 0));
        AppListAdapter adapter = show(pending, installed);

        // The count matches the four pending apps, and the installed app follows them at position
        // 4.
        assertEquals(4, adapter.getmLastupdateCount());
        assertRow(adapter, 0, "Update", true, View.GONE, "20.0 MB");
        assertRow(adapter, 1, null, false, View.VISIBLE, "5.0/20.0 MB  25%");
        assertRow(adapter, 2, null, false, View.VISIBLE, "10.0/20.0 MB  Paused");
        assertRow(adapter, 3, "Installing", true, View.GONE, null);
        // The installing row shows its button but has it disabled.
        assertFalse(((Button) adapter.getViewByPosition(3, R.id.update_button)).isEnabled());
        assertRow(adapter, 4, "Open", true, View.GONE, null);
        // Position 4 is the installed app, whose tv_update_last view must be visible.
        assertEquals(View.VISIBLE, adapter.getViewByPosition(4, R.id.tv_update_last).getVisibility());
    }

    /** An installed app reported installed again stays one row, and a row whose size is not yet known binds. */
    @Test
    public void installedAgainStaysOneRowAndAZeroSizeRowBinds() {
        ArrayList<AppUpdateInfo> installed = new ArrayList<>();
        installed.add(app(5, 200, 0, 0));
        AppUpdateInfo unknownSize = app(6, 200, 0, 0);
        // A size of 0 means the total is not yet known; the row must still bind and show Open.
        unknownSize.setSize(0);
        installed.add(unknownSize);
        AppListAdapter adapter = show(new ArrayList<AppUpdateInfo>(), installed);

        assertRow(adapter, 1, "Open", true, View.GONE, null);
        // Reporting app 5 as installed again must update its existing row, so the data stays at
        // two entries instead of gaining a third.
        adapter.notifiAppItemChanged(app(5, 200, 0, 0));
        assertEquals(2, adapter.getData().size());
    }

    /** The adapter laid out in a list on an activity, as UpdateActivity shows it. */
    private static AppListAdapter show(ArrayList<AppUpdateInfo> pending, ArrayList<AppUpdateInfo> installed) {
        // A plain set-up Activity hosts the list and is passed to the adapter as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppListAdapter adapter = new AppListAdapter(activity, pending, installed);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // getViewByPosition reads views through the list the adapter is bound to, so binding comes
        // before any assertRow call.
        adapter.bindToRecyclerView(list);
        // Measuring and laying out at 480 by 4000 pixels gives all five rows a view at once; a row
        // without a laid-out view could not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return adapter;
    }

    /**
     * A null button skips the label check and a null size skips the size check. The size is
     * matched as a prefix, so whatever the row shows after it does not matter. pauseAndCancel is
     * the one visibility expected for both the pause/resume and cancel controls.
     */
    private static void assertRow(AppListAdapter adapter, int row, String button, boolean buttonShown,
                                  int pauseAndCancel, String size) {
        Button bt = (Button) adapter.getViewByPosition(row, R.id.update_button);
        assertEquals(buttonShown, bt.getVisibility() == View.VISIBLE);
        if (button != null) {
            assertEquals(button, bt.getText().toString());
        }
        assertEquals(pauseAndCancel, adapter.getViewByPosition(row, R.id.rela_pause_resume).getVisibility());
        assertEquals(pauseAndCancel, adapter.getViewByPosition(row, R.id.rela_cancl).getVisibility());
        if (size != null) {
            assertTrue(((TextView) adapter.getViewByPosition(row, R.id.download_size)).getText().toString().startsWith(size));
        }
    }
}
