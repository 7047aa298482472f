package com.tornelio.aota.UI.activity.help;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.SettingActivity;
import com.tornelio.aota.UI.adapter.help.SearchResultItemAdapter;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.model.help.data.PreviewSuggestionProvider;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.SearchResultListItem;

import java.util.ArrayList;

/**
 * A search result list activity displaying a list of entries that match the
 * provided query. The approach is to take all matching results and display
 * these via a list adapter from which the user can select a specific entry to
 * view in full.
 */
public class SearchActivity extends KeyboardShortcutActivity {
    static final String LOG_TAG = SearchActivity.class.getSimpleName();

    private Context mContext;
    private HelpDatabase mHelpDatabase;
    private String mQuery;
    private ListView mListView;
    private TextView mNoResultsTextView;
    private SearchResultItemAdapter mAdapter;
    private ArrayList<SearchResultListItem> mData = null;

    private SearchView mSearchView;
    private MenuItem mSearchMenuItem;

    //Restore state
    private boolean mIsSearchExpanded = false;
    private String mSearchQuery = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FotaLog.d("onCreate", "SearchActivity启动");

        setContentView(R.layout.activity_search);

        mContext = this;

        // Establish the handle for accessing the help database
        mHelpDatabase = new HelpDatabase(mContext);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Configure the data adapter and view mNoResultsTextView displayed when no items
        // are present in the list view of matching search results
        mNoResultsTextView = (TextView) findViewById(R.id.no_results);
        mListView = (ListView) findViewById(R.id.search_list_view);
        mListView.setOnItemClickListener(onItemClickListener);
        // The empty view appears whenever the adapter holds no items, including a cursor with zero
        // rows. Its text is replaced only when the cursor is null.
        mListView.setEmptyView(mNoResultsTextView);


        /** Restore state */
        if (savedInstanceState != null) {
            // Applied in onCreateOptionsMenu, which runs after onCreate once the search view
            // exists.
            mIsSearchExpanded = savedInstanceState.getBoolean("isSearchExpanded");
            mSearchQuery = savedInstanceState.getString("searchQuery");
        }

        // May finish the activity at once: suggestion clicks, other actions and a missing query
        // all end with finish().
        handleIntent(getIntent());


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        FotaLog.d(LOG_TAG, "onSaveInstanceState");


        if (mSearchView != null) {
            savedInstanceState.putString("searchQuery", mSearchView.getQuery().toString());
        }

        if (getCurrentFocus() != null) {
            if (getCurrentFocus().getClass().getSimpleName().contains("SearchAutoComplete")) {
                savedInstanceState.putBoolean("isSearchExpanded", true);
            } else {
                savedInstanceState.putBoolean("isSearchExpanded", false);
            }
        } else {
            savedInstanceState.putBoolean("isSearchExpanded", false);
        }

        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        FotaLog.d(LOG_TAG, "onResume");
        if (mSearchMenuItem != null) {
            mSearchMenuItem.collapseActionView();
        }
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        mSearchMenuItem = menu.findItem(R.id.action_search);

        /** Setup search functionality for the action bar. */
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.setOnSuggestionListener(onSuggestionListener);

        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Restore the state of the search field after rotate or switch to another activity
        if (mIsSearchExpanded) {
            mSearchMenuItem.expandActionView();
        }
        if (mSearchQuery != null) {
            mSearchView.setQuery(mSearchQuery, false);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handle a search request delivered to the running activity
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        FotaLog.d(LOG_TAG, "handleIntent: " + intent.getAction());

        // Extract the search query from the intent
        if (intent.hasExtra(SearchManager.QUERY)) {
            // Trimmed so that isSearchingSameQuery, which also trims, compares like with like.
            // Without the extra, mQuery keeps the value from an earlier intent.
            mQuery = intent.getStringExtra(SearchManager.QUERY).trim();
        }

        if (mQuery != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // Save recent query
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext,
                        PreviewSuggestionProvider.AUTHORITY, PreviewSuggestionProvider.MODE);
                // The mode 1 passed above must match the mode the suggestion provider is set up
                // with, or saved queries are not offered back.
                suggestions.saveRecentQuery(mQuery, null);

                // Override title with the query
                getSupportActionBar().setTitle(mQuery);

                // Retrieve database matches on search query
                Cursor cursor = mHelpDatabase.getMatches(mQuery, null, null);

                if (cursor != null) {
                    // Rebuilt on every search so results from a previous intent are not appended.
                    mData = new ArrayList<SearchResultListItem>();

                    if (cursor.moveToFirst()) {
                        do {
                            // Prepare the custom description to enable any additional fields
                            String title = Util.getCustomContentDescription(mContext,
                                    cursor.getString(cursor
                                            .getColumnIndex("title")))
                                    .toString();
                            String description = Util.getCustomContentDescription(
                                    mContext,
                                    cursor.getString(cursor
                                            .getColumnIndex("description")))
                                    .toString();
                            String keywords = cursor.getString(cursor
                                    .getColumnIndex("keywords"));
                            String stringBlock = cursor.getString(cursor.getColumnIndex(
                                    "string_block"));
                            String action = cursor.getString(cursor.getColumnIndex("action"));
                            String data = cursor.getString(cursor.getColumnIndex("data"));
                            String drawableName = cursor.getString(cursor.getColumnIndex
                                    ("drawable_name"));

                            // Build ArrayList for use by the adapter
                            SearchResultListItem listItem = new SearchResultListItem(title, description,
                                    action, data, drawableName);
                            mData.add(listItem);

                        } while (cursor.moveToNext());
                    }
                    // Add data to the adapter
                    mAdapter = new SearchResultItemAdapter(mContext, mData, mQuery);

                    // Finally set the adapter on the view
                    mListView.setAdapter(mAdapter);

                    // Closed only after every row is copied into SearchResultListItem objects held
                    // by the adapter.
                    cursor.close();
                } else {
                    // If there are no results, display mNoResultsTextView
                    String noResultsFound = getResources().getString(R.string.no_results_found,
                            mQuery);

                    mNoResultsTextView.setText(noResultsFound);
                    mListView.setAdapter(null);
                }

            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // Handle a suggestion click because the default action is INTENT_ACTION_VIEW
                if (intent.getDataString() != null) {
                    // Launch the action associated with the suggestion
                    requestLink(intent.getDataString());
                } else {
                    // A navigation to search UI suggestion was clicked
                    searchHostedHelp(null);
                }
                // For view and other actions this activity only forwards the request and closes,
                // leaving no result list on the back stack.
                finish();
            } else {
                Util.executeIntentAction(mContext, intent.getAction());
                finish();
            }
        } else {
            // No intent so far carried a query, so there is nothing to show.
            FotaLog.w(LOG_TAG, "WARNING: intent extra SearchManager.QUERY is null");
            finish();
        }
    }

    /**
     * Trim the search results to just the relevant string highlighted around
     * the matched query
     *
     * @param stringBlock
     * @param title
     * @param keywords
     * @return resultReturn
     */
    private String trimStringBlock(String stringBlock, String title, String keywords) {
        // Produces an HTML snippet of up to 100 characters each side of the first case-insensitive
        // match. Example: a match at 150 in a 400-character block gives start 50, end 250, and
        // ellipses on both sides.
        String resultReturn = "";
        String rawQuery = "";
        String snippet = "";

        // Filter the title and keywords to the search results
        if (stringBlock.indexOf(title) == 0) {
            // replaceFirst reads title and keywords as regular expressions, so characters such as
            // '(' or '.' are matched as regex syntax.
            stringBlock = stringBlock.replaceFirst(title, "");
        }
        if (keywords != null) {
            stringBlock = stringBlock.replaceFirst(keywords, "");
        }

        // Result constraints
        int maxChars = 100;
        String padding = " ";
        String ellipsisHtmlCode = "&#8230;";
        int stringLength = stringBlock.length();

        // Find the position of the query in the string and trim as appropriate
        rawQuery = stringBlock;
        // This is -1 when the query is absent. Then start clamps to 0 and end becomes 99, or the
        // block length if shorter.
        int queryPosition = stringBlock.toLowerCase().indexOf(mQuery
                .toLowerCase());
        String queryPrependEllipsis = ellipsisHtmlCode;
        String queryAppendEllipsis = ellipsisHtmlCode;
        int start = queryPosition - maxChars;

        if ((queryPosition - maxChars) < 0) {
            start = 0;
            queryPrependEllipsis = "";
        }
        int end = queryPosition + maxChars;

        if ((queryPosition + maxChars) > stringLength) {
            end = stringLength;
            queryAppendEllipsis = "";
        }
        // Keep the whole block if the range is invalid
        snippet = rawQuery;
        // If substring rejects the range, the whole filtered block is kept.
        try {
            snippet = rawQuery.substring(start, end);
        } catch (StringIndexOutOfBoundsException e) {
            Log.w(LOG_TAG, "StringIndexOutOfBoundsException: " + e);
        }

        // Trim the result strings to wrap at full words
        stringLength = snippet.length();
        int padEnd = end;
        int padFrom = start;
        int leftPadPosition;
        int rightPadPosition;

        // Compares references. The field still holds the ellipsis literal only when start was not
        // clamped, so the left edge cuts through text.
        if (queryPrependEllipsis != "") {
            leftPadPosition = snippet.indexOf(padding);
            if (leftPadPosition != -1) {
                // Starts at the first space so a cut word is dropped; the space itself is kept.
                padFrom = leftPadPosition;
            }
        } else {
            padFrom = 0;
        }

        if (queryAppendEllipsis != "") {
            rightPadPosition = snippet.lastIndexOf(padding);
            if (rightPadPosition != -1) {
                // The +1 keeps the last space and drops the cut word after it.
                padEnd = rightPadPosition + 1;
            }
        } else {
            padEnd = stringLength;
        }

        try {
            // With no space found, padFrom and padEnd keep start and end, which index the full
            // block rather than snippet. A rejected pair leaves snippet unchanged.
            snippet = snippet.substring(padFrom, padEnd);
        } catch (StringIndexOutOfBoundsException e) {
            Log.w(LOG_TAG, "StringIndexOutOfBoundsException: " + e);
        }

        // &#8230; is the HTML entity for an ellipsis, so the result is meant for HTML rendering.
        resultReturn = (queryPrependEllipsis + snippet + queryAppendEllipsis);

        return (resultReturn);
    }

    /**
     * Check if the search query matches the query already being searched,
     * collapsing the search item if so
     *
     * @param query
     * @return true if the query already exists
     * false if the query is new
     */
    private boolean isSearchingSameQuery(String query) {
        boolean result = false;
        // mQuery is already trimmed in handleIntent. Returning true consumes the submit, so
        // resubmitting the shown query only closes the search field instead of starting a new
        // search.
        if (query.trim().equals(mQuery)) {
            // Non-null here: the listeners calling this are attached only in onCreateOptionsMenu,
            // after this item is found.
            mSearchMenuItem.collapseActionView();
            result = true;
        }
        return result;
    }


    /*
     * Define the online help view invocation scheme
     *
     * @param view
     */
    public void searchHostedHelp(View view) {
        Util.executeOnlineHelpSearch(mContext, mQuery);
    }

    /**
     * The {@link AdapterView.OnItemClickListener} for the selected search result from the list.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Resolve the selected item
            SearchResultListItem item = (SearchResultListItem) parent.getItemAtPosition(
                    position);
            // Only view actions with a data URI open a link. View actions without data and all
            // other actions go to executeIntentAction.
            Log.d(LOG_TAG, "onItemClickListener: "
                    + position + " | " + id + " | " + item.getAction());
            // Handle known intent actions by type and the rest by fall-back
            if (item.getAction().equals(Intent.ACTION_VIEW) && item.getData() != null) {
                // Launch the url associated with the topic item
                requestLink(item.getData());
            } else {
                // All known methods to fallback to for items with unknown action
                Util.executeIntentAction(mContext, item.getAction());
            }
        }
    };

    /**
     * The {@link android.support.v7.widget.SearchView.OnQueryTextListener} for the selected search
     * item from
     * the list.
     */
    private android.support.v7.widget.SearchView.OnQueryTextListener onQueryTextListener
            = new android.support.v7.widget.SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Collapse the SearchMenu if searching on the same queried item
            return isSearchingSameQuery(query);

        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the search view's default suggestion handling.
            return false;
        }
    };

    /**
     * The {@link android.support.v7.widget.SearchView.OnSuggestionListener} for the selected
     * suggestion
     * from the list.
     */
    private android.support.v7.widget.SearchView.OnSuggestionListener onSuggestionListener
            = new android.support.v7.widget.SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            String query = getSuggestion(position);
            return isSearchingSameQuery(query);
        }

        @Override
        public boolean onSuggestionClick(int position) {
            String query = getSuggestion(position);
            return isSearchingSameQuery(query);
        }

        // The suggestions adapter returns its cursor moved to the given row. An absent cursor
        // yields an empty query.
        private String getSuggestion(int position) {
            // Read the data from the matching cursor
            Cursor cursor = (Cursor) mSearchView.getSuggestionsAdapter().getItem(position);
            String query = "";
            if (cursor != null) {
                query = cursor.getString(cursor.getColumnIndex(SearchManager
                        .SUGGEST_COLUMN_TEXT_1));
            }

            return query;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens the given link.
     *
     * @param uriString The link to open.
     */
    public void requestLink(String uriString) {
        Util.executeIntentUri(mContext, uriString);
    }


}
