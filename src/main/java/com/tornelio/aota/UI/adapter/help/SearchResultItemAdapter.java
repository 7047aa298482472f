/*
 * Shows search results in a list, one row per SearchResultListItem, each with an icon, an
 * HTML-formatted title and a description. Rows are recycled through a ViewHolder kept as the
 * view's tag. The icon is looked up by drawable name on each bind. getSpannable can mark every
 * occurrence of the highlight string with a background colour span.
 */
package com.tornelio.aota.UI.adapter.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.SearchResultListItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItemAdapter extends ArrayAdapter<SearchResultListItem>
{
    /*****************************************
     * Variables
     *****************************************/

    static final String LOG_TAG = SearchResultItemAdapter.class.getSimpleName();

    /**
     * The search text that getSpannable marks. It must not be null when that method runs.
     */
    private String           m_highlight;
    private Context          m_context;
    private LayoutInflater   m_inflater;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder
    {
        public TextView     title;
        public TextView     description;
        public ImageView    icon;
    }

    /*****************************************
     * Public Callback Methods
     *****************************************/

    public SearchResultItemAdapter(Context context, ArrayList<SearchResultListItem> items, String highlight)
    {
        super(context, R.layout.list_item_search_result, items);
        m_inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_highlight = highlight;
        m_context   = context;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // A new row is inflated and its views cached only when no recycled row is offered.
        if (convertView == null)
        {
            convertView = m_inflater.inflate(R.layout.list_item_search_result, parent, false);

            viewHolder             = new ViewHolder();
            viewHolder.title       = (TextView) convertView.findViewById(R.id.title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.icon        = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SearchResultListItem item = getItem(position);

        Context context = getContext();
        // The item's icon is a drawable entry name, resolved at bind time.
        int     imgId   = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
        Drawable drawable = context.getResources().getDrawable(imgId, null);

        viewHolder.title.setText(Html.fromHtml(item.getTitle()));

        // The description's text and its content description are both built by Util from the same
        // raw string.
        viewHolder.description.setText(Util.setCustomText(context, item.getDescription()));
        viewHolder.description.setContentDescription(Util.getCustomContentDescription(context, item.getDescription()));

        viewHolder.icon.setImageDrawable(drawable);

        return convertView;
    }

    /**
     * Collects the start of each match first, then adds a new span for each one, because a single
     * span object can sit on only one range. The first search lowercases both sides. Each later
     * search starts one past the previous start, so overlapping matches count: aa in aaa gives
     * starts 0 and 1.
     */
    private Spannable getSpannable(Spanned value)
    {

        String text = String.valueOf(value);

        Spannable spanText = new SpannableString(value);

        List<Integer> indices = new ArrayList<>();

        int index = text.toLowerCase().indexOf(m_highlight.toLowerCase());

        while (index >= 0) // While an occurrence of TARGET is found
        {
            indices.add(index); // Add the position to the array list

            index = text.indexOf(m_highlight.toLowerCase(), index + 1); // Get the next index
        }

        int size = indices.size();

        if (size > 0)
        {
            for (int i=0; i<size; i++)
            {
                int start = indices.get(i);
                // Each span covers the highlight's length from its start. For example, start 4
                // with a 3-character highlight spans 4 to 7, end excluded.
                int end   = start + m_highlight.length();

                BackgroundColorSpan span = new BackgroundColorSpan(
                        ContextCompat.getColor(m_context, R.color.search_highlight)
                );

                spanText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanText;
    }
}
