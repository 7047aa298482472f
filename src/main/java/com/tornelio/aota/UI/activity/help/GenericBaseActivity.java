package com.tornelio.aota.UI.activity.help;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.tornelio.aota.R;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.help.Util;

/**
 * Defines common handling for Activities that are part of a help module.
 * Provides the search menu, up navigation and topic sharing.
 */
public class GenericBaseActivity extends KeyboardShortcutActivity {
    static final String LOG_TAG = GenericBaseActivity.class.getSimpleName();

    // Help topic progress

    private Boolean mIsComplete = false;

    // For search
    private SearchView mSearchView = null;
    private String mTopicAction = "";

    //Search expanding handler
    private Menu mMenu = null;
    private MenuItem mSearchMenuItem = null;

    //Restore state
    private boolean mIsSearchExpanded = false;
    private String mSearchQuery = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Query the help content provider. */

        ContentResolver resolver = getContentResolver();
        @SuppressWarnings("unused")
        Cursor cursor = resolver.query(Ota.App.CONTENT_URI_HELP,
                null,
                null,
                null,
                null);

        /** Restore state */
        if (savedInstanceState == null) {
            // Tutorial activities start as incomplete, then clear the share dialog
            if (getClass().toString().contains("com.tornelio.aota.UI.activity.help.tutorial")) {
                // getClass() is the runtime subclass, and its toString() is "class " plus the full
                // name, so this matches any activity declared in the tutorial package.
                setIsComplete(false);
            } else {
                setIsComplete(true);
            }
            // Only a fresh start clears the share dialog. A restored instance keeps it and shows
            // it again below.
            Util.clearShareDialog();
        } else {
            // On restore display the share dialog if required
            mIsSearchExpanded = savedInstanceState.getBoolean("isSearchExpanded");
            mSearchQuery = savedInstanceState.getString("searchQuery");
            // Both restored values are applied later in onCreateOptionsMenu, because the menu and
            // its search view do not exist yet here.
            Util.displayShareDialogIfRequired(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onSaveInstanceState");
        // mSearchView is null until onCreateOptionsMenu runs. In that case no query is saved, the
        // restored value is null, and setQuery is skipped.
        if (mSearchView != null) {
            savedInstanceState.putString("searchQuery", mSearchView.getQuery().toString());
        }

        if (getCurrentFocus() != null) {
            // SearchAutoComplete is the search view's inner text field. Focus there is taken to
            // mean search was expanded.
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
        // Returning to the activity always starts with search collapsed. The item is null until
        // the menu is first built.
        if (mSearchMenuItem != null) {
            mSearchMenuItem.collapseActionView();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Search Menu Handling */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic, menu);

        mMenu = menu;
        mSearchMenuItem = mMenu.findItem(R.id.action_search);

        /** Setup search functionality for the action bar. */
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // getActionView can return null if the menu item has no action view, hence the guard.
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (mSearchView != null) {
            mSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }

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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // If this is the task root, navigate up with the synthetic back stack.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // As task root there is no parent below this activity, so the parent chain is rebuilt
            // as a new back stack. Otherwise navigateUpTo returns to the existing parent.
            if (isTaskRoot()) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
        // Handle share action
        else if (id == R.id.action_share) {
            // Lookup correct action from database
            HelpDatabase helpDatabase = new HelpDatabase(
                    getApplicationContext());
            // Uses the action given to setTopicAction. If it was never called, the initial value
            // is looked up.
            Cursor cursor = helpDatabase.getTopicByAction(mTopicAction);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String title = Util.getCustomContentDescription(this, cursor.getString(
                            cursor.getColumnIndex("title")))
                            .toString();
                    String action = cursor.getString(cursor.getColumnIndex("action"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    switch (id) {
                        case R.id.action_share: {
                            // Closed before sharing, since every needed column has already been
                            // copied into strings.
                            cursor.close();
                            Util.shareTopic(this, title, description, action, data,
                                    "value_menu_topic");
                            return true;
                        }
                        default:
                            break;
                    }
                }

                cursor.close();
            }

            // Reached only when no matching topic row exists; the share item then goes to the
            // superclass.
            result = super.onOptionsItemSelected(item);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Sets the topic action used to look up the topic when sharing.
     *
     * @param action Topic action
     */
    public void setTopicAction(String action) {
        mTopicAction = action;
    }

    public Boolean getIsComplete() {
        return mIsComplete;
    }

    public void setIsComplete(Boolean isComplete) {
        this.mIsComplete = isComplete;
    }

    protected void stopTracking() {

    }

}
