/*
 * Adapts a HubDataStore's flat list of day headers and messages for a BBListView with sticky
 * headers. Every change the store reports through its listener becomes a full
 * notifyDataSetChanged. Each item row gets one shared swipe listener, bound with that row's id. A
 * left or right swipe resets the row, sends a local snooze or delete broadcast, removes the item
 * and adds a generated one after the new last entry. The swipe handlers read mListView, so they
 * act only while the adapter is attached to a list view.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;

import com.garrobex.widget.listview.BBListView;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialSnoozeDeleteHubMessages;

public class HubAdapter extends BBListView.Adapter<HubViewHolder>
{

    private Context mContext;
    static final String LOG_TAG = HubAdapter.class.getSimpleName();

    private HubDataStore mMyDataStore;

    private BBListView mListView;
    private HubSwipeLayout.SimpleListener mSwipeSimpleListener;

    public void addItemAfter(int position)
    {
        // The store ignores positions that hold a header; a new item goes after this one, in the
        // same section, the next section or a new section, depending on its derived date.
        mMyDataStore.addItemAfter(position);
    }

    public void removeItem(int position)
    {
        // Headers are ignored; removing the only item of a section also removes its header,
        // shifting later positions back by two.
        mMyDataStore.removeItemAt(position);
    }

    public HubAdapter(final Context context, boolean resetData)
    {
        super();

        mContext = context;

        // The store's fine-grained insert and remove events all collapse into one full refresh, so
        // every visible row is rebound.
        mMyDataStore = new HubDataStore(context, new HubDataStore.Listener()
        {
            @Override
            public void notifyItemRemoved(int position)
            {
                HubAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void notifyItemRangeRemoved(int positionStart, int itemCount)
            {
                HubAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void notifyItemInserted(int position)
            {
                HubAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void notifyItemRangeInserted(int positionStart, int itemCount)
            {
                HubAdapter.this.notifyDataSetChanged();
            }
        }, resetData);

        // One instance serves all item rows; listenerData is the boxed item id set in
        // onBindViewHolder.
        mSwipeSimpleListener = new HubSwipeLayout.SimpleListener() {
            @Override
            public void onSwipeActionLeftTriggered(Object listenerData) {
                // Lookup uses the stable ids from getItemId; a null holder means the row is not on
                // screen, and then the swipe changes nothing.
                HubViewHolder vh = (HubViewHolder) mListView.findViewHolderForItemId((Long) listenerData);

                if (vh != null) {
                    vh.reset(true);

                    Intent intent = new Intent(TutorialSnoozeDeleteHubMessages.EVENT_HUB_SNOOZE_ITEM);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    mMyDataStore.removeItemWithId((Long)listenerData);
                    // The count is read after the removal, so the new item follows the last entry,
                    // dated 12345 seconds before it when nothing follows.
                    mMyDataStore.addItemAfter(mListView.getAdapter().getItemCount() - 1);
                }
            }

            @Override
            public void onSwipeActionRightTriggered(Object listenerData) {
                HubViewHolder vh = (HubViewHolder) mListView.findViewHolderForItemId((Long) listenerData);

                if (vh != null) {
                    vh.reset(true);

                    Intent intent = new Intent(TutorialSnoozeDeleteHubMessages.EVENT_HUB_DELETE_ITEM);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    mMyDataStore.removeItemWithId((Long)listenerData);
                    mMyDataStore.addItemAfter(mListView.getAdapter().getItemCount() - 1);
                }
            }
        };
    }

    @Override
    public boolean isHeaderViewType(int viewType)
    {
        return (viewType == HubData.TYPE_HEADER);
    }

    @Override
    public boolean isStickyHeaderViewType(int viewType)
    {
        return isHeaderViewType(viewType);
    }

    @Override
    public int getStickyHeaderPosition(int position)
    {
        // An item maps to its cached header position; a header maps to itself.
        return mMyDataStore.getStickyHeaderPosition(position);
    }

    @Override
    public int getItemCount()
    {
        return mMyDataStore.getItemCount();
    }

    @Override
    public long getItemId(int position)
    {
        // This is HubData's in-process counter id, not the database row id, so it stays unique
        // even for items whose insert is still pending.
        return mMyDataStore.getData(position).getId();
    }

    @Override
    public int getItemViewType(int position)
    {
        return mMyDataStore.getData(position).getType();
    }

    @Override
    public HubViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        // Any type other than header gets an item holder.
        if (type == HubData.TYPE_HEADER)
        {
            return new HubHeaderViewHolder(parent);
        }
        else
        {
            return new HubItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(HubViewHolder myViewHolder, int position)
    {
        // Only item holders take a swipe listener; a header holder would fail this cast.
        if(getItemViewType(position) == HubData.TYPE_ITEM)
        {
            ((HubItemViewHolder) myViewHolder).setSwipeListener(mSwipeSimpleListener, new Long(getItemId(position)));
        }

        myViewHolder.setData(mMyDataStore.getData(position));
    }

    @Override
    public void onViewRecycled(HubViewHolder myViewHolder)
    {
        // Snaps a swiped row back without animation, so a reused view starts closed.
        myViewHolder.reset(false);
    }

    @Override
    public void onAttachedToListView(BBListView listView)
    {
        // The swipe handlers look rows up in a single list; detaching clears the field so the
        // adapter can be attached again.
        if (mListView != null)
        {
            throw new IllegalStateException("HubAdapter only supports being attached to one list view");
        }
        mListView = listView;
    }

    @Override
    public void onDetachedFromListView(BBListView listView)
    {
        mListView = null;
    }

    public void closeDatabase()
    {
        Log.d(LOG_TAG, "closeDatabase");
        if (mMyDataStore != null) {
            mMyDataStore.closeDatabase();
        }
    }
}
