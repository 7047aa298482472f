/*
 * Robolectric tests that drive BBListView with a fifty-row adapter split into sections by header
 * rows. They check the sticky header drawn while scrolling, key shortcuts that jump between
 * headers, and multiple-choice-modal checks carried through saved hierarchy state. Each test
 * builds a list and passes it to show(), which attaches the adapter, makes the list the activity's
 * content and runs the main looper so layout is done before any assertion. The helpers take the
 * list's first child as its RecyclerView and use its LinearLayoutManager to set or read the first
 * visible position.
 */
package com.garrobex.widget.listview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBListViewTest {

    /** Five sections of a header (type 1) and nine items, ids 100 + position. */
    static class SectionAdapter extends BBListView.Adapter<BBListView.ViewHolder> {
        @Override public int getItemCount() { return 50; }
        /**
         * Ids are 100 + position, so checking positions 3 and 15 gives ids 103 and 115, which the
         * saved-state test expects back.
         */
        @Override public long getItemId(int position) { return 100 + position; }
        /**
         * Positions 0, 10, 20, 30 and 40 have view type 1; every other position has type 0.
         */
        @Override public int getItemViewType(int position) { return position % 10 == 0 ? 1 : 0; }
        @Override public boolean isHeaderViewType(int viewType) { return viewType == 1; }
        @Override public boolean isStickyHeaderViewType(int viewType) { return viewType == 1; }

        @Override
        public BBListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Every row is a fixed 40 pixels tall, so how many rows fit depends only on the list's
            // height.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new BBListView.ViewHolder(text) { };
        }

        /**
         * A header's text names its section: position 20 binds "Section 2", while position 13
         * binds "Item 13". stickyHeaderText compares against this text.
         */
        @Override
        public void onBindViewHolder(BBListView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(position % 10 == 0 ? "Section " + position / 10 : "Item " + position);
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BBListView show(BBListView list) {
        list.setAdapter(new SectionAdapter());
        activity.setContentView(list);
        // Runs the posted layout work so that visible positions can be read right after show()
        // returns.
        idle();
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int firstVisible(BBListView list) {
        RecyclerView rv = (RecyclerView) list.getChildAt(0);
        return ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * An offset of -10 puts the target row's top 10 pixels above the list's top edge. The row is
     * still the first visible one, and its section header lies further up, out of view.
     */
    private static void scrollTo(BBListView list, int position) {
        RecyclerView rv = (RecyclerView) list.getChildAt(0);
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, -10);
        idle();
        // Confirms the layout manager landed on the requested row before the test relies on it.
        assertEquals(position, firstVisible(list));
    }

    private static String stickyHeaderText(BBListView list) {
        RecyclerView rv = (RecyclerView) list.getChildAt(0);
        // Drawing onto an offscreen bitmap of the RecyclerView's size runs its item decorations,
        // so the sticky header view matches the current scroll before it is read.
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        // Returns the text of the first StickyHeaderItemDecoration's header view, or null if the
        // RecyclerView has no such decoration.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof StickyHeaderItemDecoration) {
                return ((TextView) ((StickyHeaderItemDecoration) rv.getItemDecorationAt(i)).getStickyHeaderView()).getText().toString();
            }
        }
        return null;
    }

    private void type(int keyCode) {
        // Only ACTION_DOWN is sent, through the window's decor view, which is the route a hardware
        // key takes.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    @Test
    public void stickyHeaderFollowsScrollAndKeysMoveBetweenHeaders() {
        BBListView list = show(new BBListView(activity));
        // Row 13 lies in section 1 (rows 10 to 19), and row 25 lies in section 2. The sticky
        // header must name the section of the first visible row.
        scrollTo(list, 13);
        assertEquals("Section 1", stickyHeaderText(list));
        scrollTo(list, 25);
        assertEquals("Section 2", stickyHeaderText(list));

        list.scrollToPosition(0);
        idle();
        // With shortcuts on, N goes from row 0 to header 10, then to header 20, and P goes back to
        // 10. After they are turned off, N leaves the list at 10.
        list.enableHeaderShortcuts(activity.getWindow());
        type(KeyEvent.KEYCODE_N);
        assertEquals(10, firstVisible(list));
        type(KeyEvent.KEYCODE_N);
        assertEquals(20, firstVisible(list));
        type(KeyEvent.KEYCODE_P);
        assertEquals(10, firstVisible(list));
        list.disableHeaderShortcuts();
        type(KeyEvent.KEYCODE_N);
        assertEquals(10, firstVisible(list));

        // Home arrives through dispatchKeyShortcutEvent, is consumed (true), and returns the list
        // to row 0 even though the header shortcuts are off.
        assertTrue(list.dispatchKeyShortcutEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME)));
        idle();
        assertEquals(0, firstVisible(list));
    }

    @Test
    public void modalChoiceKeepsCheckedIdsAcrossSavedState() {
        final List<String> changes = new ArrayList<>();
        BBListView.MultiChoiceModeListener listener = new BBListView.MultiChoiceModeListener() {
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                changes.add(position + "=" + checked);
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        };
        // From XML attributes, as a layout gives them; the scrollbar makes it inflate its layout.
        BBListView list = new BBListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bblChoiceMode, "multipleChoiceModal")
                .addAttribute(android.R.attr.scrollbars, "vertical").build());
        // Hierarchy state is stored under the view id, so the restored list is given the same id,
        // 7.
        list.setId(7);
        list.setMultiChoiceModeListener(listener);
        show(list);
        assertEquals(BBListView.CHOICE_MODE_MULTIPLE_MODAL, list.getChoiceMode());
        // Position 0 is a header row. Checking it leaves no entry in changes here, and no id after
        // the restore.
        list.setItemChecked(0, true);
        list.setItemChecked(3, true);
        list.setItemChecked(15, true);
        assertEquals("[3=true, 15=true]", changes.toString());

        // Only the list's part of the hierarchy is saved, into this id-keyed array.
        SparseArray<Parcelable> state = new SparseArray<>();
        list.saveHierarchyState(state);
        changes.clear();
        // The recreated activity's list, with the same id, gets the saved state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBListView restored = new BBListView(activity);
        restored.setId(7);
        // The same listener is attached, so the restore reports its checks again: two entries, for
        // the two restored ids.
        restored.setMultiChoiceModeListener(listener);
        show(restored);
        restored.restoreHierarchyState(state);

        // Sorted so the comparison does not depend on the order in which the ids come back.
        long[] ids = restored.getCheckedItemIds();
        Arrays.sort(ids);
        assertArrayEquals(new long[] {103, 115}, ids);
        assertEquals(2, changes.size());
        assertNotNull(restored.getCheckedItemPositions());

        // Moving an unchecked row checks nothing.
        restored.getAdapter().notifyItemMoved(5, 6);
        assertEquals(2, restored.getCheckedItemIds().length);
    }
}
