/*
 * Player view model that says whether content can be played and what message to show when it
 * cannot. Every flag reads the status held by the wrapped WatchAvailabilityViewModel's view. A
 * change to that status triggers notifyChange, so bound views re-read all the flags.
 * onContentChanged hands new content to both the products and availability presenters. State
 * saving stores the content in a Bundle, and restoring replays it through onContentChanged.
 */
package com.talnemex.viewmodel.player

import android.os.Parcelable
import android.text.TextUtils
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.cache.ProfileCache
import com.talnemex.content.IContent
import com.talnemex.data.EpisodeData
import com.talnemex.data.MovieData
import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import com.talnemex.v3.view.WatchAvailabilityView
import com.talnemex.viewmodel.ContextDependentViewModel
import com.talnemex.viewmodel.ProductsByContentViewModel
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.viewmodel.WatchAvailabilityViewModel
import android.os.Bundle
import rx.functions.Action0

class Accessibility(context: ViewModelContextDeprecated, private val playCallback: Action0?) : ContextDependentViewModel(context), ContextDependentViewModel.StateSavable {
    val products = ProductsByContentViewModel(context, null)
    val watchAvailability = WatchAvailabilityViewModel(context, null).apply {
        (view as WatchAvailabilityView).status.addOnPropertyChangedCallback(ObservableImpl {
            this@Accessibility.notifyChange()
        })
    }

    /**
     * Starts as null. It only changes through onContentChanged, which is also the path restore
     * takes.
     */
    private var content: IContent? = null

    /**
     * True for both subscription statuses. hasTrial narrows this to the trial variant.
     */
    val isNeedToPurchase: Boolean
        get() = state.status == WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED || state.status == WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED_WITH_TRIAL

    val isNeedAuth: Boolean
        get() = state.status == WatchAvailabilityStatus.AUTH_REQUIRED

    val isNeedAcceptEula: Boolean
        get() = state.status == WatchAvailabilityStatus.EULA_ACCEPTANCE_REQUIRED

    val hasTrial: Boolean
        get() = state.status == WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED_WITH_TRIAL

    val isNeedAdultCheck: Boolean
        get() = state.status == WatchAvailabilityStatus.ADULT_CHECK_REQUIRED

    val isUnpaidSubscription: Boolean
        get() = state.status == WatchAvailabilityStatus.UNPAID_SUBSCRIPTION

    val isBlockedByAgeRestriction: Boolean
        get() = state.status == WatchAvailabilityStatus.BLOCKED_BY_AGE_RESTRICTION

    val isRestrictedForPlatform: Boolean
        get() = state.status == WatchAvailabilityStatus.RESTRICTED_FOR_PLATFORM

    val isReadyOrRequirePin: Boolean
        get() = isReadyToPlay || isRequirePin

    val loading: Boolean
        get() = state.status == WatchAvailabilityStatus.LOADING

    val isReadyToPlay: Boolean
        get() = state.status == WatchAvailabilityStatus.READY_TO_WATCH

    val isRequirePin: Boolean
        get() = state.status == WatchAvailabilityStatus.READY_BUT_PIN_REQUIRED

    /**
     * The status is re-read on every flag access. The !! throws a NullPointerException if the
     * observable holds null, so flags must not be read before a status has been set.
     */
    private val state: WatchAvailabilityState
        get() = (watchAvailability.view as WatchAvailabilityView).status.get()!!

    /**
     * If the presenter is null, nothing happens and playCallback is never called.
     */
    fun verifyPinAndPlay() {
        watchAvailability.presenter?.verifyPinIfNeededAndThen {
            playCallback?.call()
        }
    }

    fun getMessage(): String {
        // Each branch tests distinct statuses, so at most one matches. LOADING, READY_TO_WATCH,
        // READY_BUT_PIN_REQUIRED and EULA_ACCEPTANCE_REQUIRED all yield an empty string.
        return when {
            isNeedAuth -> getString(R.string.authorize_to_watch)
            isNeedToPurchase -> getString(R.string.for_watching_buy)
            isUnpaidSubscription -> getString(R.string.hold_subscription_label)
            // The minimum adult age is formatted into the string, so the view context's getString
            // with an argument is used here.
            isNeedAdultCheck -> context.viewContext.getString(R.string.adult_limitation_video_question, ProfileCache.adultMinAge)
            isBlockedByAgeRestriction -> context.viewContext.getString(R.string.adult_limitation_video_message, ProfileCache.adultMinAge)
            // For platform restrictions, the text comes from the status object itself rather than
            // from resources.
            isRestrictedForPlatform -> state.message
            else -> ""
        }
    }

    /**
     * The sentence is rebuilt from the current config on every read.
     */
    val eula: CharSequence?
        get() = SentenceWithLinksFactory
            .getInstance()
            .createEulaToWatchSentence(ConfigManager.getInstance().getConfig())
            .buildSentenceText(ApplicationBase.getInstance())

    override fun saveInstanceState(outState: Bundle) {
        // Null is stored as-is. Non-null content that does not implement Parcelable throws a
        // ClassCastException here.
        outState.putParcelable("content", content as Parcelable?)
    }

    override fun restoreInstanceState(savedState: Bundle) {
        onContentChanged(savedState.getParcelable<Parcelable>("content") as IContent?)
    }

    fun onContentChanged(newContent: IContent?) {
        // Compares ids only. Two different objects with the same id are ignored, and so is null to
        // null, because TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(newContent?.id, content?.id)) {
            content = newContent
            products.presenter?.changeContent(content)
            watchAvailability.presenter?.onContentChanged(content)
        }
    }

    private fun availablePlatforms(): String {
        var platforms = emptyList<String>()
        content?.let {
            when (it) {
                is MovieData -> platforms = it.videoFile?.allowed_platforms ?: emptyList()
                is EpisodeData -> platforms = it.videoFile?.allowed_platforms ?: emptyList()
            }
        }
        return platforms.joinToString(",")
    }
}
