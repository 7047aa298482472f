/*
 * Drives the launcher activity NewMainActivity, opened through the launch intent the manifest
 * names. Before each test, helpData saves the process-wide download manager (the static instance
 * and currentTaskInfo) and replaces it with a fresh one bound to rig.app. It also points
 * IAotaPresenterImpl's field appDownloadManger at the new manager and rebuilds the help data.
 * Every test calls launch() first; launch() sets controller, which close() then destroys before
 * restoring the saved manager, task and field. The tests cover the list's layout and banners, the
 * settings menu, the category scroll with Back, and an update that waits for the storage
 * permission.
 */
package com.tornelio.aota.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.ServerRig;
import com.tornelio.aota.UI.adapter.help.ItemBravahAdapter;
import com.tornelio.aota.manager.downloadManager.AppDownloadManagerPresenter;
import com.tornelio.aota.manager.downloadManager.DownloadInfor;
import com.tornelio.aota.model.help.card.CardApp;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.services.LocalDataIntentServiceTest;
import com.tornelio.aota.widget.preview.CustomViewCarousel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /**
     * Set only by launch(); close() calls through it.
     */
    private ActivityController<NewMainActivity> controller;

    /** Its receivers are registered with process-wide managers, so the screen is closed after each test,
     *  and the process's download manager comes back for the tests that follow. */
    @After
    public void close() {
        // The screen is destroyed before the saved manager is put back, so its teardown runs
        // against the manager it was built with.
        controller.pause().stop().destroy();
        ReflectionHelpers.setStaticField(AppDownloadManagerPresenter.class, "instance", processManager);
        AppDownloadManagerPresenter.currentTaskInfo = processTask;
        ReflectionHelpers.setField(IAotaPresenterImpl.getInstance(), "appDownloadManger", processManager);
    }

    /**
     * Hold what helpData found, so that close() can restore exactly that for later tests.
     */
    private AppDownloadManagerPresenter processManager;
    private DownloadInfor processTask;

    @Before
    public void helpData() throws Exception {
        // a fresh process: a download manager of this test's application, with no tasks from others
        processManager = ReflectionHelpers.getStaticField(AppDownloadManagerPresenter.class, "instance");
        processTask = AppDownloadManagerPresenter.currentTaskInfo;
        // A new instance is built by reflection and set as the static instance, and the current
        // task is cleared. Only then does initDownloadManager bind the new instance to this test's
        // application.
        ReflectionHelpers.setStaticField(AppDownloadManagerPresenter.class, "instance",
                ReflectionHelpers.callConstructor(AppDownloadManagerPresenter.class));
        AppDownloadManagerPresenter.currentTaskInfo = null;
        IAotaPresenterImpl.getInstance().initDownloadManager(rig.app);
        // IAotaPresenterImpl keeps its own reference. Without this step it would still point at
        // the previous manager.
        ReflectionHelpers.setField(IAotaPresenterImpl.getInstance(), "appDownloadManger",
                AppDownloadManagerPresenter.getDonwloadManger());
        // The help data is reset and then built again, and the build must report success.
        LocalDataIntentServiceTest.resetHelpData();
        assertTrue(LocalDataIntentServiceTest.buildHelpData(rig.app));
    }

    /** The launcher the manifest names, with the server's pending apps and the help cards below them. */
    private NewMainActivity launch() throws Exception {
        Intent launch = rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName());
        // Fails if the manifest's launcher is any class other than NewMainActivity.
        assertEquals(NewMainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewMainActivity.class, launch).setup();
        final NewMainActivity activity = controller.get();
        // Position 1 holds the "Applications" header and the app cards start at position 2. So the
        // list counts as loaded once position 2 is a CardApp.
        ServerRig.waitFor(() -> adapter(activity).getData().size() > 1
                && adapter(activity).getData().get(2) instanceof CardApp);
        return activity;
    }

    /**
     * Casts the list's adapter; if no adapter is set yet, the cast of null returns null.
     */
    static ItemBravahAdapter adapter(NewMainActivity activity) {
        return (ItemBravahAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void launcherShowsPendingAppsBannersHelpCardsAndSettings() throws Exception {
        NewMainActivity activity = launch();
        ItemBravahAdapter adapter = adapter(activity);
        assertEquals("Applications", ((CardCategoryHeader) adapter.getData().get(1)).getTitle());
        int apps = 0;
        // App cards are counted from position 2 until the first item that is not a CardApp. The
        // server's two apps give 2, and the item after them must be the next category header.
        while (adapter.getData().get(2 + apps) instanceof CardApp) {
            apps++;
        }
        assertEquals(2, apps);
        assertTrue(adapter.getData().size() > 2 + apps + 1);
        assertTrue(adapter.getData().get(2 + apps) instanceof CardCategoryHeader);
        // Five banner pages, so setPage(4) below selects the last one.
        assertEquals(5, ((CustomViewCarousel) activity.findViewById(R.id.banner)).getPageCount());


        // the last banner, tapped through its android:onClick, opens the web site
        CustomViewCarousel carousel = activity.findViewById(R.id.banner);
        carousel.setPage(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Registering a browser for the view intent lets that intent resolve. Clearing the started
        // activities makes the next check see only what the banner's tap starts.
        shadowOf(rig.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/")), browser());
        shadowOf(activity).clearNextStartedActivities();
        // The last page's view is found by its tag, "banner_7", and clicked so that its onClick
        // handler runs.
        carousel.findViewWithTag("banner_7").performClick();
        assertEquals("https://www.vendor.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // The settings menu item starts SettingActivity.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A grid cell scrolls the list to its category; back first returns to the top, then leaves. */
    @Test
    public void gridCellScrollsToItsCategoryAndBackReturnsToTop() throws Exception {
        NewMainActivity activity = launch();
        String calls = activity.getString(R.string.category_calls);
        // The same local broadcast that a grid cell sends: the category's value as the position
        // and its label.
        Intent intent = new Intent("event_scroll_to_position")
                .putExtra("key_position", CategoryEnum.CATEGORY_CALLS.value)
                .putExtra("key_category_label", calls);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The header's position is looked up by label; being greater than 1 puts it past the
        // Applications header.
        int header = adapter(activity).categoryPosition(calls);
        assertTrue(header > 1);
        ServerRig.waitFor(() -> layout.findViewByPosition(header) != null);
        // the category's header lands just under the toolbar
        assertEquals(activity.getResources().getDimension(R.dimen.action_bar_size),
                layout.findViewByPosition(header).getTop(), 1f);
        View banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getTranslationY() < 0);

        // The first Back only scrolls to position 0 and resets the banner to 0. The second Back
        // finishes the activity.
        activity.onBackPressed();
        ServerRig.waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
        assertEquals(0f, banner.getTranslationY(), 0f);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
    /** An update tapped before the storage permission waits for the grant, then downloads. */
    @Test
    @Config(qualifiers = "h891dp")
    public void updateWaitsForTheStoragePermissionThenDownloads() throws Exception {
        // With auto-update "0", Notes stays at status 190 until the user acts.
        PreferenceManager.getDefaultSharedPreferences(rig.app).edit().putString("auto_update_apps", "0").commit();
        final NewMainActivity activity = launch();
        // Notes waits for the user; Clock, a forced install, downloads by itself
        final CardApp card = (CardApp) adapter(activity).getData().get(3);
        assertEquals("Notes", card.getAppUpdateInfo().getName());
        assertEquals(190, status(card));
        // Tapping the update button of row 3 before the permission is held: the request goes out
        // with code 101 and the stored status is unchanged.
        adapter(activity).getViewByPosition(3, R.id.update_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(190, status(card));

        // The grant is set on the shadow and then delivered with the same code 101. The two
        // results follow the order of STORAGE.
        shadowOf(activity).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The download counts as started once the stored status moves off 190.
        ServerRig.waitFor(() -> status(card) != 190);
    }

    /**
     * A resolve entry for an outside browser package, so that the banner's view intent has a
     * target.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "org.example.browser.Browser";
        return info;
    }

    /**
     * Read and write storage, in the order the grant results array above assumes.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the status from the provider row that matches the card's package name, not from the
     * card object, so the test sees what the app stored. The result of moveToFirst is not checked.
     */
    private int status(CardApp card) {
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI, null, "apkPackName =? ",
                new String[]{card.getAppUpdateInfo().getPackageName()}, null)) {
            c.moveToFirst();
            return AppUpdateInfo.parseCursorAppInfo(c).getUpdateStatus();
        }
    }
}
