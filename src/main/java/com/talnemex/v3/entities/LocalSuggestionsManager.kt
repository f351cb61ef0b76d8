/*
 * Stores recent search queries in the platform's search suggestion store. Each ACTION_SEARCH
 * broadcast saves its query, and each authorization-status emission clears the history. Both hooks
 * are set up in the initializer, so they run only after the object is first accessed.
 */
package com.talnemex.v3.entities

import android.content.Intent
import android.provider.SearchRecentSuggestions
import com.talnemex.app.TvApplication
import com.talnemex.utils.subscribeBy
import com.talnemex.utils.BroadcastReceiverImpl
import com.talnemex.v3.entities.utils.AuthStatus

object LocalSuggestionsManager {

    init {
        AuthStatus.observeAuthorized().subscribeBy { clear() }
        BroadcastReceiverImpl {
            // A missing intent or query is saved as an empty string.
            save(it?.getStringExtra(android.app.SearchManager.QUERY) ?: "")
        }.register(Intent.ACTION_SEARCH)
    }

    fun save(query: String) {
        SearchRecentSuggestions(
            TvApplication.getInstance(), TvSuggestionProvider.authority,
            TvSuggestionProvider.MODE
        ).saveRecentQuery(query, null)
    }

    fun clear() {
        SearchRecentSuggestions(
            TvApplication.getInstance(), TvSuggestionProvider.authority,
            TvSuggestionProvider.MODE
        ).clearHistory()
    }
}
