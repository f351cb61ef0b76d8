package com.talnemex.v3.entities

import android.content.SearchRecentSuggestionsProvider
/**
 * The recent search queries LocalSuggestionsManager saves, as the manifest's provider.
 */
class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        setupSuggestions(authority, MODE)
    }

    companion object {
        const val authority = "com.talnemex.smartphone.suggestions"
        const val MODE = DATABASE_MODE_QUERIES
    }
}
