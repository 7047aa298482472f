package com.tornelio.aota.model.help.data;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries shown as suggestions by the search views. The authority must
 * match the manifest and xml/searchable; the mode must match the one SearchRecentSuggestions is
 * given by its callers.
 */
public class PreviewSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.tornelio.aota.model.help.data.PreviewSuggestionProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public PreviewSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
