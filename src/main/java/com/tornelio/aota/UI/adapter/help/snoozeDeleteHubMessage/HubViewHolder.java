/*
 * Base holder for hub list rows; subclasses bind HubData in setData and return the row to rest in
 * reset.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.view.View;

import com.garrobex.widget.listview.BBListView;

abstract class HubViewHolder extends BBListView.ViewHolder {
    protected HubViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(HubData hubData);
    public abstract void reset(boolean animated);
}
