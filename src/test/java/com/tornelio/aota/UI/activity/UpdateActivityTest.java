package com.tornelio.aota.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.ServerRig;
import com.tornelio.aota.UI.adapter.AppListAdapter;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** Downloads wait for the user, so the list keeps the server's states. */
    @Before
    public void noAutoUpdate() {
        PreferenceManager.getDefaultSharedPreferences(rig.app).edit().putString("auto_update_apps", "0").commit();
    }

    private ActivityController<UpdateActivity> controller;

    /** The screen subscribes to the process-wide event bus, so it is closed after each test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Without a network, and nothing listed yet, the list says it could not load. */
    @Test
    public void offlineShowsTheLoadError() {
        rig.network(ConnectivityManager.TYPE_WIFI, false);
        controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = controller.get().findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(controller.get().getString(R.string.new_app_list_load_error), empty.getText().toString());
    }

    static AppListAdapter adapter(UpdateActivity activity) {
        return (AppListAdapter) ((RecyclerView) activity.findViewById(R.id.list_app)).getAdapter();
    }

    /** Opened from a notification on a device with an IMEI: the list with its header, the notified app's detail on top; installs empty the header. */
    @Test
    public void listShowsPendingAppsAndNotificationOpensTheDetail() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) rig.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        AppUpdateInfo notified = new AppUpdateInfo();
        notified.setName("Notes");
        Intent intent = new Intent(rig.app, UpdateActivity.class).setAction("com.ralsadex.ota.action.VIEW_APP")
                .putExtra("appinfoFromDb", notified);
        controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        final UpdateActivity activity = controller.get();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Notes", ((AppUpdateInfo) detail.getParcelableExtra("app")).getName());

        ServerRig.waitFor(() -> adapter(activity) != null);
        assertEquals(2, adapter(activity).getData().size());
        RecyclerView list = activity.findViewById(R.id.list_app);
        TextView count = list.getChildAt(0).findViewById(R.id.tv_app_update_num);
        assertEquals("2 app updates available", count.getText().toString());
        assertNotNull(adapter(activity).getViewByPosition(1, R.id.update_button));

        // installs move rows down to the installed ones; with none left to update the header goes
        View header = (View) count.getParent();
        for (AppUpdateInfo app : new ArrayList<>(adapter(activity).getData())) {
            app.setUpdateStatus(200);
            EventBus.getDefault().post(app);
        }
        assertEquals(2, adapter(activity).getData().size());
        assertEquals(View.GONE, header.getVisibility());
    }
}
