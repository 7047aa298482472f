/*
 * Drives the help search screen under Robolectric against help data rebuilt before every test. A
 * search with one match lists that topic; clicking it starts the topic's action and saves the
 * query as a recent suggestion. A second search with no match removes the old list and shows a
 * no-results text naming the query. A view intent with only a query opens the online help search
 * in a browser and finishes the screen.
 */
package com.tornelio.aota.UI.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.model.help.data.PreviewSuggestionProvider;
import com.tornelio.aota.services.LocalDataIntentServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resetting before building means each test sees the same help data, not whatever an
        // earlier test left behind.
        LocalDataIntentServiceTest.resetHelpData();
        LocalDataIntentServiceTest.buildHelpData(app);
    }

    /**
     * Puts the query under the standard SearchManager.QUERY extra. The action decides whether the
     * screen searches locally or goes online.
     */
    private static Intent search(String action, String query) {
        return new Intent(action).putExtra(SearchManager.QUERY, query);
    }

    /**
     * Counts the rows the suggestion provider returns for its search_suggest_query path, with the
     * query as the only selection argument. A count of 1 for "wallpaper" shows that the search was
     * saved as a recent query.
     */
    private int recentQueries(String query) {
        android.database.Cursor cursor = app.getContentResolver().query(android.net.Uri.parse("content://"
                + PreviewSuggestionProvider.AUTHORITY + "/search_suggest_query"), null, " ?", new String[]{query}, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void searchListsMatchingTopicThatOpensIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                search(Intent.ACTION_SEARCH, " wallpaper ")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.search_list_view);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("com.garrobex.help.topic.TOPIC_SET_WALLPAPER",
                shadowOf(activity).getNextStartedActivity().getAction());
        // The recent query may be saved asynchronously, so this polls up to 100 times with 20 ms
        // waits (about 2 s) before the final check.
        for (int i = 0; i < 100 && recentQueries("wallpaper") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, recentQueries("wallpaper"));
    }

    @Test
    public void searchWithNoMatchShowsNoResultsInsteadOfTheOldList() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                search(Intent.ACTION_SEARCH, "wallpaper")).setup();
        // Delivers a second search to the same activity, so the check below covers replacing the
        // "wallpaper" results rather than a fresh screen.
        controller.newIntent(search(Intent.ACTION_SEARCH, "zqxj"));
        SearchActivity activity = controller.get();
        // A null adapter means the earlier list was dropped, not merely left in place or emptied.
        assertNull(((ListView) activity.findViewById(R.id.search_list_view)).getAdapter());
        TextView noResults = (TextView) activity.findViewById(R.id.no_results);
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(app.getString(R.string.no_results_found, "zqxj"), noResults.getText().toString());
    }

    @Test
    public void viewWithoutLinkOpensOnlineHelpSearch() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                search(Intent.ACTION_VIEW, "wi fi")).setup().get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://help.garrobex.com/detectLang/search?"));
        // The space in "wi fi" is form-encoded as "+" in the q parameter.
        assertTrue(browser.getDataString().endsWith("&q=wi+fi"));
        assertTrue(activity.isFinishing());
    }
}
