package com.talnemex.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.talnemex.app.TvApplication

/**
 * Matches a link's path against the pages added, in the order added, and runs the first page's
 * action with the router and the page's arguments: the path's {placeholders}, the query and the
 * page's own extras. A link that matches no page runs the default action.
 *
 * The path of an http(s) link is the part after the host; in a link of another scheme
 * (talnemex://channels/1) the host is the path's first segment.
 */
abstract class DeeplinkBase<R> {
    private class PageEntry<R>(
        val segments: List<String>,
        val extras: Bundle,
        val queryParams: List<Pair<String, String>>,
        val action: (R, Bundle) -> Unit
    )

    private val pages = mutableListOf<PageEntry<R>>()
    private var defaultAction: (R, Bundle) -> Unit = { _, _ -> }

    fun setDefaultAction(action: (R, Bundle) -> Unit): DeeplinkBase<R> {
        defaultAction = action
        return this
    }

    /**
     * The page matches only a link whose query holds each of queryParams with that value.
     */
    fun addPage(pattern: String, action: (R, Bundle) -> Unit, queryParams: List<Pair<String, String>> = emptyList()) =
        addPage(pattern, Bundle(), queryParams, action)

    fun addPage(pattern: String, extras: Bundle, action: (R, Bundle) -> Unit) = addPage(pattern, extras, emptyList(), action)

    fun addPage(pattern: String, navigate: (R) -> Unit) = addPage(pattern, createRouteAction(navigate))

    private fun addPage(pattern: String, extras: Bundle, queryParams: List<Pair<String, String>>, action: (R, Bundle) -> Unit): DeeplinkBase<R> {
        pages += PageEntry(pattern.split('/').filter { it.isNotEmpty() }, extras, queryParams, action)
        return this
    }

    /**
     * Runs the action of the page the link leads to.
     */
    fun handle(router: R, link: Uri) {
        val segments = if (link.scheme == "http" || link.scheme == "https") link.pathSegments
        else listOfNotNull(link.host) + link.pathSegments
        for (page in pages) {
            val args = match(page, segments, link) ?: continue
            page.action(router, args)
            return
        }
        defaultAction(router, Bundle())
    }

    private fun match(page: PageEntry<R>, segments: List<String>, link: Uri): Bundle? {
        if (page.segments.size != segments.size || page.queryParams.any { (name, value) -> link.getQueryParameter(name) != value }) {
            return null
        }
        val args = Bundle(page.extras)
        link.queryParameterNames.forEach { args.putString(it, link.getQueryParameter(it)) }
        page.segments.forEachIndexed { index, segment ->
            when {
                segment.startsWith("{") && segment.endsWith("}") -> args.putString(segment.substring(1, segment.length - 1), segments[index])
                segment != segments[index] -> return null
            }
        }
        return args
    }

    protected fun createRouteAction(navigate: R.() -> Unit): (R, Bundle) -> Unit = { router, _ -> router.navigate() }

    /**
     * Sends the page as the local Page broadcast, with the link's arguments as extras.
     */
    protected fun createBroadcastRouteAction(page: String): (R, Bundle) -> Unit = { _, args ->
        LocalBroadcastManager.getInstance(TvApplication.instance).sendBroadcast(Intent(page).putExtras(args))
    }

    protected fun createIdRouteAction(navigate: R.(String) -> Unit): (R, Bundle) -> Unit = { router, args ->
        router.navigate(args.getString("id").orEmpty())
    }
}
