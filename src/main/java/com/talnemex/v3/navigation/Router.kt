/*
 * Declares every navigation action the app's screens can request, so callers name a destination
 * and its data while an implementation decides how to show it. Destinations are keyed either by a
 * string id or by an already loaded item, and several actions come as overload pairs for these two
 * forms. The payment entries take the IndirectPaymentItem built by the payment factories, and
 * withSharedElementTransitions returns a Router, so a caller can set it up before a show call.
 */
package com.talnemex.v3.navigation

import android.view.View
import com.talnemex.v3.items.ApplicationItem
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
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

/**
 * Default argument values declared here apply to every implementation, since an overriding
 * function cannot redeclare them.
 */
interface Router {
    fun showMainPage()
    fun showStub()
    fun showNews(news: NewsItem)
    fun showHighlight(highlight: MatchHighlightItem)
    /**
     * query defaults to null, so callers may open search without passing any text.
     */
    fun showSearch(query: String? = null)
    fun showMatch(id: String)
    fun showChannelDetails(id: String)
    fun showChannelDetailsStub(id: String)
    fun showChannelsSearchResult(query: String)
    fun showSeriesDetails(id: String)
    fun showSeriesDetailsStub(id: String)
    fun showMovieDetails(id: String)
    fun showMovieDetailsStub(id: String)
    /**
     * One overload takes a prepared CompetitionCalendarInfo, the other only the competition id.
     */
    fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo)
    fun showCompetitionEventsCalendar(competitionId: String)
    fun showCompetitionMatchesList(competitionId: String)
    fun showSignleTableStage(competitionId: String, stageId: String)
    /**
     * tableId defaults to null, so a caller may name just the competition and stage.
     */
    fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String? = null)
    fun showMoviesSearchResult(query: String)
    fun showSeriesSearchResult(query: String)
    fun showEventsSearchResult(query: String)
    fun showEventDetails(id: String)

    /**
     * These overloads differ only in full versus compact item, and Kotlin picks one by the
     * argument's static type.
     */
    fun showFeaturedProduct(item: FeaturedProductFullItem)
    fun showFeaturedProduct(item: FeaturedProductCompactItem)

    fun showPlayer(content: ContentIdentity)
    fun showTrailerPlayer(trailer: TrailerItem)
    fun showEventPlayerOrDetails(item: ProgramEventItem)

    fun showProductContent(product: NamedItem)
    fun showProductContent(item: ContentByProductSegment)

    fun showProductsByContent(content: PlayableContentInfo)
    /**
     * promoCode defaults to null; showPromoProducts below takes a promo instead of a product id.
     */
    fun showProductDetails(id: String, promoCode: PromoCodeItem? = null)

    fun showPromoProducts(promo: PromoCodeItem)

    /**
     * showWelcomeFor defaults to null and clean to false, so showPage(page) alone is a valid call.
     */
    fun showPage(page: PageItem, showWelcomeFor: String? = null, clean: Boolean = false)

    fun showPageById(id: String)
    fun showCollectionDetails(id: String)
    fun showCollectionDetails(item: ShortCollectionItem)

    /**
     * Returns a Router rather than Unit, so a call such as
     * withSharedElementTransitions(views).showMovieDetails(id) reads as one chain.
     */
    fun withSharedElementTransitions(sharedViews: List<View>): Router

    /**
     * promo has no default, so callers must pass null explicitly when there is none.
     */
    fun showPaymentMethods(product: ProductItem, plan: PlanItem, promo: PromoCodeItem?)
    /**
     * These four share the IndirectPaymentItem parameter, so the caller's choice of function, not
     * the argument type, selects the payment screen.
     */
    fun showExternalPayment(payment: IndirectPaymentItem)
    fun showCashPayment(payment: IndirectPaymentItem)
    fun showNewCardPayment(payment: IndirectPaymentItem)
    fun showMellatPaymentPage(payment: IndirectPaymentItem)

    fun eulaAcceptance()

    fun subscriptions()
    fun showDisableAdsProducts()

    /**
     * bindToSwitchCode defaults to null, so profile creation can be opened without a code.
     */
    fun showProfileCreation(bindToSwitchCode: String? = null)
    fun showProfileEditor(profile: ProfileItem)
    fun showCurrentProfileEditor()

    fun adultCheck()

    /**
     * phone defaults to null for sign up and sign in, as does code for showPromoCode.
     */
    fun signUp(phone: String? = null)
    fun signIn(phone: String? = null)
    fun showPromoCode(code: String? = null)

    fun showPasswordResetPhoneConfirmBySmsPage(phone: String)
    fun showPasswordResetPhoneConfirmByDialPage(phone: String)
    /**
     * code defaults to null, unlike the two confirm pages above, where phone is the only and
     * required argument.
     */
    fun showPasswordResetEnterNewPage(phone: String, code: String? = null)

    /**
     * Defaults to false, so parental control is enabled on creation only when a caller asks for
     * it.
     */
    fun createPin(enableParentalControlWhenCreated: Boolean = false)
    fun openBanner(item: ShortBannerItem)
    fun resumeMain()

    fun showFavoriteChannels()
    fun showFavoriteMovies()
    fun showWatchHistory()

    fun showRating()
    fun showFeedback()
    fun showAbout()

    /**
     * The platform string is passed through unchanged; showFaqSectionQuestions also takes a
     * section.
     */
    fun showFaqSections(platform: String)
    fun showFaqSectionQuestions(platform: String, section: String)
    fun showFaqAnswer(item: QuestionItem)

    fun showSocialSignIn(type: SocialType)

    fun openApplication(app: ApplicationItem)
    fun share(message: String)
}
