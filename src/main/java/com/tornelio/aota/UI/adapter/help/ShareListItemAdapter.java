/*
 * Lists the apps that can receive a share, showing each ResolveInfo's icon and label. Every
 * element of items must be a ResolveInfo, and each call to getView inflates a new row.
 */
package com.tornelio.aota.UI.adapter.help;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelio.aota.R;

public class ShareListItemAdapter extends ArrayAdapter<Object> {

    Activity context;
    Object[] items;

    public ShareListItemAdapter(Activity context, Object[] items) {
        super(context, R.layout.view_share_list_item, items);
        this.context = context;
        this.items   = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The raw array is indexed directly and cast, so an element that is not a ResolveInfo
        // fails here.
        ResolveInfo item = (ResolveInfo) items[position];

        LayoutInflater inflater  = context.getLayoutInflater();

        View item_view = inflater.inflate(R.layout.view_share_list_item, null);

        ImageView logo = (ImageView) item_view.findViewById(R.id.item_image);
        // Icon and label both come from the hosting activity's package manager.
        logo.setImageDrawable(
            item.activityInfo.loadIcon(context.getPackageManager())
        );

        TextView labelView = (TextView) item_view.findViewById(R.id.item_text);
        labelView.setText(
            item.loadLabel(context.getPackageManager()).toString()
        );

        return (item_view);
    }
}
