/*
 * Checks the help-screen adapter against two kinds of data. The first test builds the help
 * database through LocalDataIntentServiceTest, turns it into cards with CardData, lays them out
 * and checks the category grid, a header icon, a topic title and the category lookup. It also
 * checks the local broadcast sent when a grid cell is clicked. The second test binds app cards,
 * one with no size, then swaps in new data and checks that the nested apps list follows the latest
 * bind.
 */
package com.tornelio.aota.UI.adapter.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tornelio.aota.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tornelio.aota.model.help.card.CardApp;
import com.tornelio.aota.model.help.card.CardApps;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.card.CardGeneric;
import com.tornelio.aota.model.help.card.CardMainHeader;
import com.tornelio.aota.model.help.data.CardData;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.services.LocalDataIntentServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemBravahAdapterTest {

    /** The help database becomes the category grid, category headers with icons and topic cards. */
    @Test
    public void helpDatabaseBecomesGridHeadersAndTopicCards() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shared help data is reset before rebuilding, so state left by another test cannot shift
        // the card order read below.
        LocalDataIntentServiceTest.resetHelpData();
        LocalDataIntentServiceTest.buildHelpData(activity.getApplicationContext());
        // Card order relied on below: 0 is the main header, 1 the basics category header, 2 the
        // first topic under it.
        CardData cards = new CardData(activity);
        cards.setData(new HelpDatabase(activity));
        assertTrue(cards.getData().get(0) instanceof CardMainHeader);
        assertEquals(activity.getString(R.string.category_basics), ((CardCategoryHeader) cards.getData().get(1)).getTitle());
        CardGeneric topic = (CardGeneric) cards.getData().get(2);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Glide.with(activity) gives the adapter an image request manager tied to this activity.
        ItemBravahAdapter adapter = new ItemBravahAdapter(cards.getData(), activity, Glide.with(activity));
        list.setAdapter(adapter);
        // A fixed 1080 by 5000 size gives the first rows view holders, and idling the main looper
        // lets that layout happen before findViewHolderForAdapterPosition is used.
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 5000));
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout grid = (TableLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_main_header);
        // The grid has 8 cells at 4 per row, so 8 / 4 = 2 table rows.
        assertEquals(2, grid.getChildCount()); // Applications + 7 categories, 4 a row
        ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_icon);
        assertNotNull(icon.getDrawable());
        assertEquals(topic.getTitle(), ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title)).getText().toString());
        // categoryPosition maps a category label to its adapter position, and basics is the header
        // at position 1.
        assertEquals(1, adapter.categoryPosition(activity.getString(R.string.category_basics)));

        // A one-element array lets the anonymous receiver store the intent, since it may only
        // capture effectively final locals.
        final Intent[] scroll = {null};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scroll[0] = intent;
            }
        }, new IntentFilter("event_scroll_to_position"));
        ((TableRow) grid.getChildAt(0)).getChildAt(1).performClick();
        // Cell 1 of the first grid row is the basics cell, right after the applications cell.
        // LocalBroadcastManager delivers through the main looper, so it is idled before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A missing position extra would read as the default 0, so the basics enum value must
        // really be present.
        assertEquals((int) CategoryEnum.CATEGORY_BASICS.value, scroll[0].getIntExtra("key_position", 0));
        assertEquals(activity.getString(R.string.category_basics), scroll[0].getStringExtra("key_category_label"));
    }

    /** An app row binds before its size is known, and the apps row shows the list of its latest bind. */
    @Test
    public void appRowsFollowTheirLatestData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app has no size set, so binding runs with AppUpdateInfo's default size.
        AppUpdateInfo unknownSize = new AppUpdateInfo();
        unknownSize.setName("Notes");
        unknownSize.setUpdateStatus(190);
        List<MultiItemEntity> cards = new ArrayList<>();
        cards.add(new CardApp(unknownSize, false, true));
        // The apps card holds two apps, Clock and Notes.
        cards.add(apps("Clock", "Notes"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemBravahAdapter adapter = new ItemBravahAdapter(cards, activity, Glide.with(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());

        List<MultiItemEntity> refreshed = new ArrayList<>();
        refreshed.add(apps("Maps"));
        // setNewData replaces all cards. Position 0 becomes an apps card with one app, and its
        // nested list must report 1 item, not the two of the apps card bound earlier.
        adapter.setNewData(refreshed);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recy_apps);
        assertEquals(1, row.getAdapter().getItemCount());
    }

    /**
     * Builds a CardApps whose list holds one AppUpdateInfo per name, in the given order, with only
     * the name set.
     */
    private static CardApps apps(String... names) {
        ArrayList<AppUpdateInfo> apps = new ArrayList<>();
        for (String name : names) {
            AppUpdateInfo app = new AppUpdateInfo();
            app.setName(name);
            apps.add(app);
        }
        CardApps card = new CardApps();
        card.setList(apps);
        return card;
    }
}
