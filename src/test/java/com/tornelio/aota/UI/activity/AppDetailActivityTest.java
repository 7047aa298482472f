/*
 * Checks the app-detail screen against the rule's server. The app under test is passed to the
 * screen in the intent extra "app", either as the update list loaded it or as a hand-built object.
 * The screen's texts, screenshot list, progress view and update button are then checked. The
 * update button's tap is caught on the process-wide EventBus: onClick stores the event in click,
 * but only while the test instance is registered. Before each test, auto-update is set to "0", so
 * app states stay as the server sent them.
 */
package com.tornelio.aota.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.ServerRig;
import com.tornelio.aota.model.event.AppDetailClickUpdate;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    /**
     * The rule supplies the application, rig.app; ServerRig.waitFor is given each condition that
     * the next steps depend on.
     */
    @Rule
    public ServerRig rig = new ServerRig();

    /** Downloads wait for the user, so the list keeps the server's states. */
    @Before
    public void noAutoUpdate() {
        PreferenceManager.getDefaultSharedPreferences(rig.app).edit().putString("auto_update_apps", "0").commit();
    }
    /**
     * Null until onClick runs, and it runs only between the register and unregister calls in the
     * first test.
     */
    private AppDetailClickUpdate click;

    @Subscribe
    public void onClick(AppDetailClickUpdate event) {
        click = event;
    }

    /** An app from the update list: its texts, its state, the server's screenshots, and update asked of the list. */
    @Test
    public void detailShowsTheAppAndItsScreenshots() throws Exception {
        // The list screen is opened first so that the detail gets the very object the list built
        // from the server's answer, not a copy made here.
        ActivityController<UpdateActivity> listController = Robolectric.buildActivity(UpdateActivity.class).setup();
        final UpdateActivity list = listController.get();
        ServerRig.waitFor(() -> UpdateActivityTest.adapter(list) != null);
        // If several rows are named Notes, the last one is kept; if none is, notes stays null and
        // the extra carries null.
        AppUpdateInfo notes = null;
        for (AppUpdateInfo app : UpdateActivityTest.adapter(list).getData()) {
            if ("Notes".equals(app.getName())) {
                notes = app;
            }
        }
        // The list is fully torn down before the detail opens, so only one screen is live on the
        // event bus.
        listController.pause().stop().destroy();
        ActivityController<AppDetailActivity> controller = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(rig.app, AppDetailActivity.class).putExtra("app", notes)).create().start();
        final AppDetailActivity activity = controller.get();
        // Off Android, Retrofit answers on its own thread: the screen is shown once the answer is in,
        // as a device's main thread would have it.
        final RecyclerView shots = activity.findViewById(R.id.recy_imgs);
        ServerRig.waitFor(() -> shots.getAdapter() != null);
        // Only after the screenshots' adapter is set does the lifecycle go on through postCreate,
        // resume and visible.
        controller.postCreate(null).resume().visible();
        assertEquals("Notes", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.2", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Write and keep short notes.", ((TextView) activity.findViewById(R.id.tv_preview)).getText().toString());
        assertEquals("Sync fixes and a darker theme.", ((TextView) activity.findViewById(R.id.tv_newlog)).getText().toString());
        TextView update = activity.findViewById(R.id.bt_update);
        assertEquals(View.VISIBLE, update.getVisibility());

        // Two screenshots came from the server, and the progress view is hidden once they are in.
        assertEquals(2, shots.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // Registered just around the click, so only the event this tap posts is recorded.
        EventBus.getDefault().register(this);
        update.performClick();
        EventBus.getDefault().unregister(this);
        // The posted event carries type 2 and the same Notes app that the screen shows.
        assertEquals(2, click.getType());
        assertTrue(click.getAppUpdateInfo().getName().equals("Notes"));
        controller.pause().stop().destroy();
    }

    /** An app whose size is not yet known opens at 0%. */
    @Test
    public void anAppOfUnknownSizeOpensAtNoProgress() throws Exception {
        // Only id, name, package and status are set, so every other field keeps its default, and
        // the percent text must come out as "0%".
        AppUpdateInfo app = new AppUpdateInfo();
        app.setAppId(101);
        app.setName("Notes");
        app.setPackageName("org.sample.notes");
        app.setUpdateStatus(190);
        final AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(rig.app, AppDetailActivity.class).putExtra("app", app)).create().start().get();
        final RecyclerView shots = activity.findViewById(R.id.recy_imgs);
        ServerRig.waitFor(() -> shots.getAdapter() != null);
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString());
    }
}
