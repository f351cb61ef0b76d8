/*
 * Turns each Router call into a page key plus named arguments and hands them to open, which picks
 * how the page appears. The companion's constants are the keys under which open stores the
 * arguments in the extras. A few calls leave the app instead: rating in the store, sharing,
 * launching another app, and payments meant for an external browser. showPageById first fetches
 * the page over the network and picks the destination by its type, and the fetch is tied to the
 * activity's lifetime. withSharedElementTransitions returns a new router that animates the given
 * views into the next activity.
 */
package com.talnemex.v3.navigation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.talnemex.api.Api
import com.talnemex.app.Page
import com.talnemex.baselib.activity.WebViewActivity
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.data.PageData
import com.talnemex.data.TrailerData
import com.talnemex.deeplink.Deeplink
import com.talnemex.smartphone.R
import com.talnemex.utils.subscribeBy
import com.talnemex.v3.items.ApplicationItem
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.SocialType
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.viewmodel.PageByIdOrSlug
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Opens each destination as a page with its arguments. A page whose activity or fragment the
 * application registered (ApplicationBase.initActivities / initFragments) opens here: the activity
 * is started, the fragment replaces the page container's page. Any other page goes out as the
 * local Page broadcast, the one Deeplink and AboutPresenter send.
 *
 * @param finishOnNavigate The activity is closed once it has opened another screen.
 */
class RouterImpl @JvmOverloads constructor(
    private val activity: Activity,
    private val finishOnNavigate: Boolean = false,
    private val sharedViews: List<View> = emptyList()
) : Router {

    /**
     * Packs the arguments into one Bundle by their runtime type: strings and booleans as
     * themselves, any list as a list of its elements' strings, a PageItem as Serializable, other
     * Parcelables as Parcelable, and anything else as its toString. PageItem is checked before
     * Parcelable, so it is always stored as Serializable.
     */
    private fun open(page: String, vararg args: Pair<String, Any?>) {
        val extras = Bundle()
        args.forEach { (key, value) ->
            when (value) {
                is String -> extras.putString(key, value)
                is Boolean -> extras.putBoolean(key, value)
                is List<*> -> extras.putStringArrayList(key, ArrayList(value.map { it.toString() }))
                // A null argument leaves its key out of the extras. showProductDetails with no
                // promo code therefore carries no promo_code entry at all.
                null -> Unit
                is PageItem -> extras.putSerializable(key, value)
                is Parcelable -> extras.putParcelable(key, value)
                else -> extras.putString(key, value.toString())
            }
        }
        val activityClass = ApplicationBase.getInstance().getActivityClass(page)
        // An activity registered for the page wins; a fragment is looked up only when there is no
        // activity.
        val fragment = if (activityClass == null) ApplicationBase.getSupportFragment(page, activity, extras) else null
        when {
            activityClass != null -> {
                // Transition options are made only when shared views were given. Each view is
                // paired with its own transition name, and these names are what the scene
                // transition matches in the started activity.
                val options = if (sharedViews.isEmpty()) null else ActivityOptions.makeSceneTransitionAnimation(
                    activity, *sharedViews.map { android.util.Pair(it, it.transitionName) }.toTypedArray()
                ).toBundle()
                activity.startActivity(Intent(activity, activityClass).putExtras(extras), options)
            }
            // The fragment is used only in a FragmentActivity whose layout has pageContainer. It
            // replaces the current page and goes on the back stack under the page key, so Back
            // returns to the previous page. In every other case, including a fragment with no
            // container, the extras go out as a local broadcast whose action is the page key.
            fragment != null && activity is FragmentActivity && activity.findViewById<View>(R.id.pageContainer) != null ->
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.pageContainer, fragment, page)
                    .addToBackStack(page)
                    .commit()
            else -> LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(page).putExtras(extras))
        }
        // This runs after all three paths, so with finishOnNavigate the activity closes even when
        // the page only went out as a broadcast.
        if (finishOnNavigate) {
            activity.finish()
        }
    }

    private fun startActivity(intent: Intent) {
        // An outside intent starts only when some activity resolves it; otherwise the call does
        // nothing, and no activity-not-found error is raised.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    override fun showMainPage() = open(Page.HOME)
    override fun showStub() = open(Page.STUB_PAGE)
    override fun showNews(news: NewsItem) = open(Page.NEWS_DETAILS, ID to news.id)
    override fun showHighlight(highlight: MatchHighlightItem) = open(Page.HIGHLIGHT, ID to highlight.id)
    /**
     * A null query, as from showSearch(null), is left out, so the search page gets no QUERY extra.
     */
    override fun showSearch(query: String?) = open(Page.SEARCH, QUERY to query)
    override fun showMatch(id: String) = open(Page.MATCH_DETAILS, ID to id)
    override fun showChannelDetails(id: String) = open(Page.CHANNEL_DETAILS, ID to id)
    override fun showChannelDetailsStub(id: String) = open(Page.CHANNEL_DETAILS_STUB, ID to id)
    override fun showChannelsSearchResult(query: String) = open(Page.SEARCH_CHANNELS_LIST, QUERY to query)
    override fun showSeriesDetails(id: String) = open(Page.SERIAL_DETAILS, ID to id)
    override fun showSeriesDetailsStub(id: String) = open(Page.SERIAL_DETAILS_STUB, ID to id)
    override fun showMovieDetails(id: String) = open(Page.MOVIE_DETAILS, ID to id)
    override fun showMovieDetailsStub(id: String) = open(Page.MOVIE_DETAILS_STUB, ID to id)
    /**
     * Both calendar entry points open the same page, keyed by the competition id.
     */
    override fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo) = showCompetitionEventsCalendar(info.competitionId)
    override fun showCompetitionEventsCalendar(competitionId: String) = open(Page.COMPETITION_EVENTS, ID to competitionId)
    override fun showCompetitionMatchesList(competitionId: String) = open(Page.COMPETITION_MATCHES, ID to competitionId)
    override fun showSignleTableStage(competitionId: String, stageId: String) =
        open(Page.SINGLE_STAGE_TABLE, ID to competitionId, STAGE_ID to stageId)
    /**
     * A null tableId is left out, so the page gets only the competition and the stage.
     */
    override fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String?) =
        open(Page.COMPETITION_TABLES, ID to competitionId, STAGE_ID to stageId, TABLE_ID to tableId)
    override fun showMoviesSearchResult(query: String) = open(Page.SEARCH_MOVIES_LIST, QUERY to query)
    override fun showSeriesSearchResult(query: String) = open(Page.SEARCH_SERIALS_LIST, QUERY to query)
    override fun showEventsSearchResult(query: String) = open(Page.SEARCH_ONLINE_EVENTS_LIST, QUERY to query)
    override fun showEventDetails(id: String) = open(Page.EVENT_DETAILS, ID to id)
    /**
     * Featured products of either size open the product details page, by their id only.
     */
    override fun showFeaturedProduct(item: FeaturedProductFullItem) = showProductDetails(item.id)
    override fun showFeaturedProduct(item: FeaturedProductCompactItem) = showProductDetails(item.id)
    /**
     * The type goes as the enum's name; a movie identity, for example, sends TYPE "MOVIE".
     */
    override fun showPlayer(content: ContentIdentity) = open(Page.MAIN_PLAYER, ID to content.id, TYPE to content.type.name)

    /**
     * The trailer plays by its id (its stream is asked for by it), named as the item names it.
     */
    override fun showTrailerPlayer(trailer: TrailerItem) = open(Page.TRAILER, ITEM to TrailerData(trailer.id, trailer.name))

    /**
     * An event on air or in the archive plays; any other event shows its details.
     */
    override fun showEventPlayerOrDetails(item: ProgramEventItem) =
        if (item.type == EventType.CURRENT || item.type == EventType.CATCHUP) open(Page.MAIN_PLAYER, ID to item.id, TYPE to EVENT)
        else showEventDetails(item.id)

    /**
     * The product's name travels along with its id.
     */
    override fun showProductContent(product: NamedItem) = open(Page.PRODUCT_CONTENT, ID to product.id, NAME to product.name)
    override fun showProductContent(item: ContentByProductSegment) = showProductContent(item.product)
    override fun showProductsByContent(content: PlayableContentInfo) = open(Page.PRODUCT_BY_CONTENT, IDS to content.idsForProducts)
    /**
     * Only the promo code's string is passed, and it is left out when there is no promo code.
     */
    override fun showProductDetails(id: String, promoCode: PromoCodeItem?) = open(Page.PRODUCT_DETAILS, ID to id, PROMO_CODE to promoCode?.code)
    override fun showPromoProducts(promo: PromoCodeItem) = open(Page.PROMO_PRODUCTS, PROMO_CODE to promo.code)
    /**
     * A page of blocks, whole as it is, opens as the blocks page; any other is loaded by its id.
     */
    override fun showPage(page: PageItem, showWelcomeFor: String?, clean: Boolean) =
        if (page is PageItem.Blocks) open(Page.BLOCKS_PAGE, ITEM to page)
        else open(Page.LOAD_AND_SHOW_PAGE, ID to page.id, WELCOME to showWelcomeFor, CLEAN to clean)
    /**
     * The page opens by its type: a built-in page as the app's page of its uid (the "tv" page of
     * the "channels" and "onair" links is the channel list), any other as its collections.
     */
    override fun showPageById(id: String) {
        // The id is used both as the id and as the slug. The work runs on the io scheduler, and
        // the result comes back on the main thread because open touches the activity. A built-in
        // page opens the app's page for its uid. Any other page opens load-and-show with the
        // fetched page as ITEM; a null page leaves ITEM out. A failed lookup still opens
        // load-and-show, with the id alone.
        val subscription = Api().pages.map(PageByIdOrSlug(id, id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { open(Page.LOAD_AND_SHOW_PAGE, ID to id) }) { page ->
                if (page?.type == PageData.PageType.BUILD_IN) open(Page.page(page.uid))
                else open(Page.LOAD_AND_SHOW_PAGE, ID to id, ITEM to page)
            }
        // The lookup is unsubscribed when this activity is destroyed, so a late result does not
        // navigate from a destroyed activity.
        unsubscribeOnDestroy(subscription)
    }

    /**
     * Registers a callback for the whole application that reacts only to this router's activity.
     * On that activity's destruction it unsubscribes and removes itself, so each call adds one
     * callback that lives until then.
     */
    private fun unsubscribeOnDestroy(subscription: Subscription) {
        activity.application.registerActivityLifecycleCallbacks(object : AbstractActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                subscription.unsubscribe()
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        })
    }
    override fun showCollectionDetails(id: String) = open(Page.COLLECTION, ID to id)
    override fun showCollectionDetails(item: ShortCollectionItem) = showCollectionDetails(item.id)
    /**
     * Returns a new router on the same activity with the same finish setting; this router keeps
     * its own shared views.
     */
    override fun withSharedElementTransitions(sharedViews: List<View>): Router = RouterImpl(activity, finishOnNavigate, sharedViews)

    /**
     * The product and plan go by id; the promo code goes only when there is one.
     */
    override fun showPaymentMethods(product: ProductItem, plan: PlanItem, promo: PromoCodeItem?) =
        open(Page.PAYMENT_METHODS, ID to product.id, PLAN_ID to plan.id, PROMO_CODE to promo?.code)
    /**
     * All four kinds of indirect payment share one path; the payment item alone decides between
     * the browser and the web view.
     */
    override fun showExternalPayment(payment: IndirectPaymentItem) = showPayment(payment)
    override fun showCashPayment(payment: IndirectPaymentItem) = showPayment(payment)
    override fun showNewCardPayment(payment: IndirectPaymentItem) = showPayment(payment)
    override fun showMellatPaymentPage(payment: IndirectPaymentItem) = showPayment(payment)

    /**
     * A form for the external browser opens there; any other opens in the in-app web view, as the
     * web target that Page.WEB_VIEW carries.
     */
    private fun showPayment(payment: IndirectPaymentItem) =
        if (payment.externalBrowser) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payment.paymentUrl)))
        else open(Page.WEB_VIEW, TARGET to payment.paymentUrl, DEFAULT_BROWSER to false, Intent.EXTRA_TITLE to payment.product.name)

    /**
     * Opens whatever ApplicationBase has under "eula", with no arguments.
     */
    override fun eulaAcceptance() = open(EULA)
    /**
     * The products to subscribe to, each marked when subscribed (the "products" link).
     */
    override fun subscriptions() = open(Page.FEATURED_PRODUCTS)
    override fun showDisableAdsProducts() = open(Page.DISABLE_ADS)
    /**
     * A null switch code is left out of the extras.
     */
    override fun showProfileCreation(bindToSwitchCode: String?) = open(Page.NEW_PROFILE, SWITCH_CODE to bindToSwitchCode)
    override fun showProfileEditor(profile: ProfileItem) = open(Page.EDIT_PROFILE, ID to profile.id)
    override fun showCurrentProfileEditor() = open(Page.CURRENT_PROFILE)
    override fun adultCheck() = open(Page.ARE_YOU_ADULT)
    /**
     * A null phone is left out, so the sign-up page starts with no number.
     */
    override fun signUp(phone: String?) = open(Page.SIGN_UP, PHONE to phone)
    override fun signIn(phone: String?) = open(Page.SIGN_IN, PHONE to phone)
    override fun showPromoCode(code: String?) = open(Page.PROMO_CODE, PROMO_CODE to code)
    override fun showPasswordResetPhoneConfirmBySmsPage(phone: String) = open(Page.RESET_PASSWORD_CONFIRM_SMS, PHONE to phone)
    override fun showPasswordResetPhoneConfirmByDialPage(phone: String) = open(Page.RESET_PASSWORD_CONFIRM_DIAL, PHONE to phone)
    override fun showPasswordResetEnterNewPage(phone: String, code: String?) = open(Page.RESET_PASSWORD_ENTER_NEW, PHONE to phone, CODE to code)
    /**
     * The flag goes as a Boolean extra under PARENTAL_CONTROL.
     */
    override fun createPin(enableParentalControlWhenCreated: Boolean) = open(Page.CREATE_PIN, PARENTAL_CONTROL to enableParentalControlWhenCreated)
    /**
     * A banner opens what it shows, as the link to it does.
     */
    override fun openBanner(item: ShortBannerItem) {
        // Builds a link from the app's scheme and the banner's "type/id" action, then hands it to
        // the deeplink handler along with this router. An action of "movies/m2", for example,
        // becomes the scheme followed by "://movies/m2". A banner with no action does nothing.
        item.action?.let { Deeplink.handle(this, Uri.parse("${WebViewActivity.TALNEMEX_SCHEME}://$it")) }
    }
    override fun resumeMain() = open(Page.RESUME_MAIN)
    override fun showFavoriteChannels() = open(Page.FAVORITE_CHANNELS)
    override fun showFavoriteMovies() = open(Page.FAVORITE_MOVIES)
    /**
     * The continue-watching page serves as the watch history.
     */
    override fun showWatchHistory() = open(Page.CONTINUE_WATCHING)

    /**
     * The app's page in the store, where it is rated.
     */
    override fun showRating() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    override fun showFeedback() = open(Page.FEEDBACK)
    override fun showAbout() = open(Page.ABOUT)
    /**
     * FAQ pages are scoped by a platform string that goes under PLATFORM; the section list and its
     * questions both carry it.
     */
    override fun showFaqSections(platform: String) = open(Page.FAQ_SECTIONS, PLATFORM to platform)
    override fun showFaqSectionQuestions(platform: String, section: String) = open(Page.QUESTIONS, PLATFORM to platform, SECTION to section)
    override fun showFaqAnswer(item: QuestionItem) = open(Page.ANSWER, ID to item.id)
    /**
     * The network goes as its enum name, for example "VK".
     */
    override fun showSocialSignIn(type: SocialType) = open(Page.SOCIAL_SIGN_IN, TYPE to type.name)

    /**
     * Starts another app through its launcher intent. When the package is not installed or has no
     * launcher entry, getLaunchIntentForPackage gives null and nothing happens.
     */
    override fun openApplication(app: ApplicationItem) {
        activity.packageManager.getLaunchIntentForPackage(app.packageName)?.let { activity.startActivity(it) }
    }

    /**
     * Always shows the system chooser, with no title, and shares the message as plain text.
     */
    override fun share(message: String) =
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message), null))

    /**
     * The keys under which open stores each argument in the extras.
     */
    companion object {
        const val ID = "id"
        const val ITEM = "item"
        const val TYPE = "type"
        const val NAME = "name"
        const val IDS = "ids"
        const val QUERY = "query"
        const val STAGE_ID = "stage_id"
        const val TABLE_ID = "table_id"
        const val PLAN_ID = "plan_id"
        const val PROMO_CODE = "promo_code"
        const val WELCOME = "show_welcome_for"
        const val CLEAN = "clean"
        const val URL = "url"
        const val TARGET = "target"
        const val DEFAULT_BROWSER = "default_browser"
        const val SWITCH_CODE = "switch_code"
        const val PHONE = "phone"
        const val CODE = "code"
        const val PARENTAL_CONTROL = "enable_parental_control"
        const val PLATFORM = "platform"
        const val SECTION = "section"
        // EVENT is a value of TYPE, not a key. It goes where content type names otherwise go when
        // the player is opened for a programme event.
        const val EVENT = "EVENT"

        /**
         * The key ApplicationBase registers the EULA activity under.
         */
        const val EULA = "eula"
    }
}
