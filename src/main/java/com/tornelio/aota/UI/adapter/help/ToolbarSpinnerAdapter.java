/*
 * Feeds a toolbar Spinner. Its collapsed view shows the app name for the first entry and the
 * chosen category label otherwise, and its drop-down lists every category label. getView records
 * the spinner's current selection, and getDropDownView uses that record to highlight the selected
 * entry. The highlight therefore follows whatever getView last recorded.
 */
package com.tornelio.aota.UI.adapter.help;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.widget.help.ToolbarSpinnerItem;

import java.util.ArrayList;

public class ToolbarSpinnerAdapter extends ArrayAdapter<ToolbarSpinnerItem>
{
    /*****************************************
     * Variables
     *****************************************/

    private int           m_selectedPosition = 0;
    private Context       m_context;
    private LayoutInflater m_inflater;
    /**
     * The same list given to ArrayAdapter. Both views read it directly by position.
     */
    private ArrayList<ToolbarSpinnerItem> m_categories;

    /*****************************************
     * Public Callback Methods
     *****************************************/

    public ToolbarSpinnerAdapter(Context context, int textViewResourceId, ArrayList<ToolbarSpinnerItem> objects)
    {
        super(context, textViewResourceId, objects);

        m_inflater   = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_categories = objects;
        m_context    = context;
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        View  row;
        Spinner spinner;

        // The parent is cast to Spinner, so this adapter works only when it is set on one.
        spinner = (Spinner) parent;

        // Stores the selection for getDropDownView to compare against.
        m_selectedPosition = spinner.getSelectedItemPosition();

        // Position 0 uses a layout that shows the app name. Any other position shows its label in
        // a second layout.
        if (position == 0)
        {
            row = m_inflater.inflate(R.layout.spinner_item_collapsed_1, parent, false);

            TextView title = (TextView) row.findViewById(R.id.spinner_title);
            title.setText(R.string.app_name);
        }
        else
        {
            row = m_inflater.inflate(R.layout.spinner_item_collapsed_2, parent, false);

            TextView subTitle = (TextView) row.findViewById(R.id.spinner_sub_title);

            ToolbarSpinnerItem item = m_categories.get(position);

            subTitle.setText(item.label);
        }

        return row;
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Each drop-down row is inflated fresh from the platform layout. It is highlighted when
        // its position equals the selection stored by getView.
        View row = m_inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        if (m_selectedPosition == position)
        {
            row.setBackgroundColor(ContextCompat.getColor(m_context, R.color.spinner_highlight));
        }

        TextView textView = (TextView) row.findViewById(android.R.id.text1);

        ToolbarSpinnerItem item = m_categories.get(position);

        textView.setText(item.label);

        return row;
    }
}
