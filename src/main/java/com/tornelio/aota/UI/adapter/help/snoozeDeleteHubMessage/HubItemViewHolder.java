/*
 * Inflates a message row and fills its name, title and date from a HubItemData; the read flag is
 * not shown. Swipes are handled by the row's HubSwipeLayout, which receives the listener and id on
 * each bind. setData casts without checking, so it must only be given item data.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelio.aota.R;

import java.util.Date;

class HubItemViewHolder extends HubViewHolder
{

    private HubSwipeLayout mMySwipeLayout;
    private ImageView mIcon;
    private TextView mName;
    private TextView mTitle;
    private TextView mDate;

    public HubItemViewHolder(ViewGroup parent)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_snooze_delete_hub_message_list_item, parent, false));
        mMySwipeLayout = (HubSwipeLayout)itemView.findViewById(R.id.my_swipe_layout);
        mIcon = (ImageView)itemView.findViewById(R.id.item_icon);
        mName = (TextView)itemView.findViewById(R.id.item_name);
        mTitle = (TextView)itemView.findViewById(R.id.item_title);
        mDate = (TextView)itemView.findViewById(R.id.item_date);
    }

    @Override
    public void setData(HubData data)
    {
        mName.setText(((HubItemData)data).getName());
        mTitle.setText(((HubItemData) data).getTitle());
        mDate.setText(HubData.sDateFormat.format(new Date(data.getDate())));
        // The same fixed ARGB tint for every row.
        mIcon.setColorFilter(0xffffcb1a);
    }

    public void setSwipeListener(HubSwipeLayout.SimpleListener listener, Object listenerData)
    {
        mMySwipeLayout.setListener(listener, listenerData);
    }

    @Override
    public void reset(boolean animate)
    {
        // The adapter passes false when the view is recycled and true after a swipe action fires.
        mMySwipeLayout.reset(animate);
    }
}
