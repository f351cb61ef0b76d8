/*
 * Maps deeplink paths to navigation actions on a Router and builds the whole table the first time
 * the Deeplink object is used. Each entry pairs a path pattern with a (Router, Bundle) action, and
 * may also carry fixed query pairs or a preset Bundle. The actions come from three wrappers: route
 * for plain Router calls, byId for calls that take an id, and broadcast for a Page name. All three
 * hand off to helpers inherited from DeeplinkBase.
 */
package com.talnemex.deeplink

import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.Router
import kotlin.reflect.KFunction1

/**
 * As a Kotlin object, its init block runs only once, so the pages are registered a single time.
 */
object Deeplink : DeeplinkBase<Router>() {
    // Declared before init so the references are ready when the pages are registered
    val broadcast: KFunction1<String, (Router, Bundle) -> Unit> = ::createBroadcastRoute
    /**
     * Wraps a Router call that takes no arguments, for example route(Router::showMainPage), as a
     * (Router, Bundle) action.
     */
    val route: KFunction1<Router.() -> Unit, (Router, Bundle) -> Unit> = ::createRoute
    /**
     * Like route, but the Router call also receives an id String, which the base helper supplies
     * when the action runs.
     */
    val byId: KFunction1<Router.(id: String) -> Unit, (Router, Bundle) -> Unit> = ::createIdRoute

    init {
        // List of supported deeplink patterns:
        //  "domain.com/"
        //  "domain.com/main"
        //  "domain.com/about"
        //  "domain.com/program_events/id"
        //  "domain.com/products"
        //  "domain.com/channels/channelId"
        //  "domain.com/channels/channelId?autoplay"
        //  "domain.com/movies/movieId"
        //  "domain.com/movies/movieId?autoplay"
        //  "domain.com/episodes/episodeId"
        //  "domain.com/episodes/episodeId?autoplay"
        //  "domain.com/series/serialId"
        //  "domain.com/series/serialId?autoplay"
        //  "domain.com/series/serialId/seasonId"
        //  "domain.com/products/productId"
        //  "domain.com/featured_products/productId"
        //  "domain.com/matches/matchId"
        //  "domain.com/pages/pageId"
        //  "domain.com/channels/channelId/program_event/eventId"
        //  "domain.com/collections/collectionId"
        //  "domain.com/blocks/blockId"
        //  "0:domain.com/channels"
        //  "0:domain.com/onair"
        //  "domain.com/promo"
        //  "domain.com/search"
        //  "domain.com/pageId"
        val autoplay = listOf("autoplay" to true.toString())

        // The default action, "" and "main" all open the main page. The channels, movies, episodes
        // and series patterns are each registered twice: once with the pair "autoplay" to "true"
        // and once without it, which matches the ?autoplay forms listed above. DeeplinkBase
        // decides which of the two applies. The command route prefixes "#" to the id, so
        // "command/clear" calls processCommand("#clear"). The bare "{id}" pattern is added last.
        setDefaultAction(route(Router::showMainPage))
            .addPage("", route(Router::showMainPage))
            .addPage("main", route(Router::showMainPage))
            .addPage("about", route(Router::showAbout))
            .addPage("program_events/{id}", byId(Router::showEventDetails))
            .addPage("products", route(Router::subscriptions))
            .addPage("channels/{id}", byId { id -> showPlayer(ContentIdentity(id, ContentIdentity.Type.CHANNEL)) }, autoplay)
            .addPage("movies/{id}", byId { id -> showPlayer(ContentIdentity(id, ContentIdentity.Type.MOVIE)) }, autoplay)
            .addPage("episodes/{id}", byId { id -> showPlayer(ContentIdentity(id, ContentIdentity.Type.EPISODE)) }, autoplay)
            .addPage("series/{id}", byId { id -> showPlayer(ContentIdentity(id, ContentIdentity.Type.SERIES)) }, autoplay)
            .addPage("channels/{id}", byId(Router::showChannelDetails))
            .addPage("movies/{id}", byId(Router::showMovieDetails))
            .addPage("episodes/{episode_id}", broadcast(Page.SERIAL_DETAILS))
            .addPage("series/{id}", byId(Router::showSeriesDetails))
            .addPage("series/{id}/{season_id}", byId(Router::showSeriesDetails))
            .addPage("products/{id}", byId(Router::showProductDetails))
            .addPage("promo", Router::showPromoCode)
            .addPage("featured_products/{id}", byId(Router::showProductDetails))
            .addPage("matches/{id}", byId(Router::showMatch))
            .addPage("channels/{channel_id}/program_event/{id}", broadcast(Page.EVENT_DETAILS))
            .addPage("collections/{id}", byId(Router::showCollectionDetails))
            .addPage("search", Router::showSearch)
            .addPage("command/{id}", byId { id -> DevConsole.getInstance().processCommand("#$id") })
            .addPage("pages/{id}", byId(Router::showPageById))
            .addPage("blocks/{id}", broadcast(Page.LOAD_AND_SHOW_BLOCK))
            .addPage("onair", id("tv"), byId(Router::showPageById))
            .addPage("channels", id("tv"), byId(Router::showPageById))
            .addPage("{id}", byId { id -> showPageById(id) })
    }

    /**
     * Builds a preset Bundle with one String under "id", the same name the {id} placeholders use.
     * The call id("tv") gives onair and channels the fixed value "tv".
     */
    private fun id(id: String): Bundle {
        val bundle = Bundle()
        bundle.putString("id", id)
        return bundle
    }

    /**
     * Delegates to DeeplinkBase. The private wrappers exist so the public function references
     * above can point at them.
     */
    private fun createRoute(navigate: Router.() -> Unit): (Router, Bundle) -> Unit = createRouteAction(navigate)

    /**
     * Turns a Page name, such as Page.EVENT_DETAILS, into an action through the base helper.
     */
    private fun createBroadcastRoute(page: String): (Router, Bundle) -> Unit = createBroadcastRouteAction(page)

    /**
     * Turns an id-taking Router call into an action through the base helper.
     */
    private fun createIdRoute(navigate: Router.(id: String) -> Unit): (Router, Bundle) -> Unit = createIdRouteAction(navigate)
}
