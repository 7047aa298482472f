/*
 * Inflates a day-header row and shows the header's date as yyyy-MM-dd in the shared GMT+1 time
 * zone. reset does nothing, so swipe handling and recycling leave header rows unchanged.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelio.aota.R;

import java.util.Date;

class HubHeaderViewHolder extends HubViewHolder
{

    private TextView mDate;

    public HubHeaderViewHolder(ViewGroup parent)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_snooze_delete_hub_message_header_item, parent, false));
        mDate = (TextView)itemView.findViewById(R.id.header_date);
    }

    @Override
    public void setData(HubData data)
    {
        mDate.setText(HubData.sDateFormat.format(new Date(data.getDate())));
    }

    @Override
    public void reset(boolean animate)
    {
        // Not used.
    }
}
