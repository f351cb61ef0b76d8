package com.talnemex.v3.view

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.support.v7.widget.SearchView
import android.view.View
import com.talnemex.v3.navigation.Router

/**
 * The search field over the player screen: a query submitted, typed or spoken, opens the search.
 */
class SearchWidgetView(
    private val searchLayout: View,
    private val searchView: SearchView,
    private val searchResult: View,
    private val router: Router
) {
    init {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                router.showSearch(query)
                return true
            }

            override fun onQueryTextChange(newText: String) = false
        })
    }

    /**
     * The result of the voice search started from the field's microphone.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_VOICE_SEARCH) return false
        val query = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (resultCode == Activity.RESULT_OK && query != null) {
            searchView.setQuery(query, true)
        }
        return true
    }

    companion object {
        const val REQUEST_VOICE_SEARCH = 4102
    }
}
