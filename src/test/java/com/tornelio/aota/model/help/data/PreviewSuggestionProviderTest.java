/*
 * Checks that a query saved through SearchRecentSuggestions is offered by
 * PreviewSuggestionProvider's suggestion URI, and that clearHistory removes it again.
 */
package com.tornelio.aota.model.help.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewSuggestionProviderTest {

    private int suggestionsFor(Application app, String query) {
        // Asks the provider's search_suggest_query path with the typed text as the only selection
        // argument. The returned row count is the number of suggestions.
        Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://" + PreviewSuggestionProvider.AUTHORITY + "/search_suggest_query"),
                null, " ?", new String[]{query}, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void savedQueryIsSuggestedUntilHistoryIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 1 is SearchRecentSuggestions.DATABASE_MODE_QUERIES, which stores one line per
        // query.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(app, PreviewSuggestionProvider.AUTHORITY, 1);
        suggestions.saveRecentQuery("bluetooth", null);
        // saveRecentQuery writes on a framework background thread, so this polls up to 100 times
        // at 20 ms, about two seconds, until the prefix "blue" matches.
        for (int i = 0; i < 100 && suggestionsFor(app, "blue") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, suggestionsFor(app, "blue"));

        suggestions.clearHistory();
        // This is checked without polling, so the cleared history must already be visible here.
        assertEquals(0, suggestionsFor(app, "blue"));
    }
}
