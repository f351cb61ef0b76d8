/*
 * Tracks ad playback for the current content and turns it into a stream of AdPlayerState. Callers
 * push playback position, play status, stream loads and content changes into behavior subjects.
 * interact fetches config and the no-VPAID list, then switches over the content subject through
 * InteractContentStateFunc. For content with ad params, the pre-roll slot plays first and mid-roll
 * slots follow as playback passes them. Each slot's status subject is driven by the web player's
 * callbacks, and shown slots are remembered until the content changes.
 */
package com.talnemex.ad

import android.text.TextUtils
import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.AdVastUrlProvider
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.NoVpaidDevicesList
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class ObserveAdPlayerStateInteractor(
        internal val observeAdEnabled: ObserveAdEnabledInteractor
) {
    /**
     * Starts with null, so until onStreamLoaded the state function yields Idle with no content.
     */
    internal val contentInfoSubject = BehaviorSubject.create<ContentInfo?>(null as ContentInfo?)
    internal val controlsVisible = BehaviorSubject.create(true)
    private val adPlayerStatusSubject = BehaviorSubject.create(AdPlayerStatus.PREPARING)
    private val progressSubject = BehaviorSubject.create(0)
    private val isPlayingSubject = BehaviorSubject.create(false)
    /**
     * Indexes of slots whose ad sequence finished, -1 for the pre-roll; cleared only by
     * onContentChanged.
     */
    internal val adShownForIndexes = arrayListOf<Int>()
    /**
     * Lets onStreamLoaded ignore a repeated load of the same content id, so it neither resets
     * status nor re-emits content.
     */
    var lastHandledContentId: String? = null
        private set
    internal var lastAdEnabled: Boolean? = null

    /**
     * Each subscription fetches config and the no-VPAID list once, then follows the content
     * subject; equal consecutive states are dropped.
     */
    fun interact(): Observable<AdPlayerState> =
            Single
                    .zip(
                            ConfigManager.getInstance().configAsync.toSingle(),
                            NoVpaidDevicesListCache.get(),
                            Func2 { config: ConfigItem, noVpaid: NoVpaidDevicesList -> config to noVpaid },
                    )
                    .flatMapObservable { (config, noVpaid) ->
                        contentInfoSubject.switchMap(InteractContentStateFunc(this, config, noVpaid))
                    }
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .doOnCompleted { Log.d(this) { "interact completed" } }
                    .doOnNext { Log.d(this) { "state $it" } }

    fun onPlaybackPositionChanged(vodPlaybackPosition: Int?) {
        progressSubject.onNext(vodPlaybackPosition)
    }

    fun onPlaybackStatusChanged(isPlaying: Boolean) {
        isPlayingSubject.onNext(isPlaying)
    }

    /**
     * Only a new id resets status and publishes content, which restarts the state chain through
     * switchMap.
     */
    fun onStreamLoaded(contentId: String, adData: AdsParamsItem?) {
        if (lastHandledContentId != contentId) {
            lastHandledContentId = contentId
            adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
            contentInfoSubject.onNext(ContentInfo(contentId, adData))
        }
    }

    /**
     * Clearing the handled id and shown slots lets a later load, even of the same id, start again
     * with a pre-roll.
     */
    fun onContentChanged() {
        lastHandledContentId = null
        adShownForIndexes.clear()
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        contentInfoSubject.onNext(null)
    }

    fun setAdControlsVisibility(visible: Boolean) {
        controlsVisible.onNext(visible)
    }

    internal fun observeAdPlayerState(
            content: ContentInfo,
            config: ConfigItem,
            noVpaid: NoVpaidDevicesList
    ): Observable<AdPlayerState> {
        val adParams = getAdWebPlayerParams(content, config, noVpaid)
        // Slots arrive as -1 first, then as mid-roll indexes; concatMap plays one slot at a time,
        // queuing indexes reached meanwhile.
        return observeMidRollIndexWhenReached(content.adsParams?.midRoll)
                .distinctUntilChanged()
                // -1 stands for the pre-roll
                .startWith(-1)
                .concatMap { index ->
                    Log.d(this) { "reached mid-roll index (-1 for preroll) $index" }
                    // Null (no mid-roll params or no new slot) or an already shown index yields
                    // Idle(true) instead of an ad.
                    if (index == null || index in adShownForIndexes) {
                        Observable.just<AdPlayerState>(AdPlayerState.Idle(true))
                    } else {
                        // Mid-rolls are limited to one ad via preRollCount = 1. The predicate form
                        // of takeUntil still emits the COMPLETED state before ending, and only
                        // then is the index recorded.
                        observeAdPlayerStatus(config)
                                .switchMap { status ->
                                    controlsVisible.map { status to buildState(
                                        content,
                                        if (index < 0) adParams else adParams?.copy(preRollCount = 1),
                                        status,
                                        it
                                    ) }
                                }
                                .takeUntil { (status, _) -> status == AdPlayerStatus.COMPLETED }
                                .map { (_, state) -> state }
                                .doOnCompleted {
                                    adShownForIndexes.add(index)
                                }
                    }
                }
    }

    /**
     * Emits an index only when getLastIndexBeforePosition changes while playing. For example,
     * moving from slot 0 to 1 while paused emits null and stores 1, so resuming does not emit 1. A
     * null position emits null and keeps the stored index.
     */
    private fun observeMidRollIndexWhenReached(params: AdsParamsItem.MidRollParams?): Observable<Int?> {
        Log.d(this) { "observe mid-roll index, params $params" }
        if (params == null) return Observable.just<Int?>(null)
        var currentPrerollIndex: Int = -1
        return Observable.combineLatest(isPlayingSubject.distinctUntilChanged(),
                progressSubject.distinctUntilChanged()) { isPlaying, position ->
            Log.d(this, "playback state changed $isPlaying $position")
            if (position == null) return@combineLatest null
            val prerollIndex = params.getLastIndexBeforePosition(position)
            Log.d(this, "playback state change $isPlaying $prerollIndex")
            if (currentPrerollIndex == prerollIndex) return@combineLatest null
            currentPrerollIndex = prerollIndex
            if (isPlaying && prerollIndex >= 0) prerollIndex else null
        }
    }

    /**
     * Checks run in order: no content gives Idle with no content; then missing params, a blank
     * player URL or COMPLETED give Idle(true); otherwise Active, loading during LOADING or
     * PREPARING.
     */
    internal fun buildState(
            content: ContentInfo?,
            params: AdWebPlayerParams?,
            status: AdPlayerStatus,
            controlsVisible: Boolean
    ): AdPlayerState {
        val url = AdPlayerUrlPreference.value.takeIf { it.isNotBlank() }
        return when {
            content == null -> AdPlayerState.Idle()
            params == null -> AdPlayerState.Idle(true)
            url == null -> AdPlayerState.Idle(true)
            status == AdPlayerStatus.COMPLETED -> AdPlayerState.Idle(true)
            else -> AdPlayerState.Active(
                    url = url,
                    params = params,
                    controlsVisible = controlsVisible,
                    isLoading = status == AdPlayerStatus.LOADING || status == AdPlayerStatus.PREPARING,
                    onAdsStarted = ::onAdSequenceStarted,
                    onAdsCompleted = ::onAdSequenceCompleted,
                    onAdStarted = ::onAdChunkStarted,
                    onAdCompleted = ::onAdChunkCompleted
            )
        }
    }

    /**
     * Null when no ad URL can be built; preRollCount defaults to 1, and the timeout is truncated
     * to seconds, e.g. 2500 ms becomes 2.
     */
    private fun getAdWebPlayerParams(
            content: ContentInfo?,
            config: ConfigItem,
            noVpaid: NoVpaidDevicesList
    ): AdWebPlayerParams? {
        val adUrl = buildAdUrl(content) ?: return null
        val adsWithoutSubscription = config.adsDisableProductId.isNotEmpty()
        val preRollCount = content?.adsParams?.preRollCount ?: 1
        return AdWebPlayerParams(
                adUrl = adUrl,
                preRollCount = preRollCount,
                adsResolveTimeout = TimeUnit.MILLISECONDS.toSeconds(AdSettings.getInstance().vastResolvingTimeoutMs),
                localCdn = AdSettings.getInstance().localCdn,
                adsWithoutSubscription = adsWithoutSubscription,
                noVpaid = noVpaid.isNoVpaidDevice
        )
    }

    /**
     * The player callbacks drive the status: sequence start and chunk end set LOADING, chunk start
     * sets PLAYING, and sequence end sets COMPLETED, which ends the slot.
     */
    private fun onAdSequenceStarted() {
        LogTv.d(this, "onAdSequenceStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdChunkStarted() {
        LogTv.d(this, "onAdChunkStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.PLAYING)
    }

    private fun onAdChunkCompleted() {
        LogTv.d(this, "onAdChunkCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdSequenceCompleted() {
        LogTv.d(this, "onAdSequenceCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.COMPLETED)
    }

    /**
     * Each subscription first resets to PREPARING, so a new slot never starts from a previous
     * COMPLETED; any later status cancels a pending timer through switchMap.
     */
    internal fun observeAdPlayerStatus(config: ConfigItem): Observable<AdPlayerStatus> {
        val timeout = config.adViewPreparingTimeout
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        return adPlayerStatusSubject.switchMap { status ->
            if (status == AdPlayerStatus.PREPARING && timeout != null) {
                // an ad view that keeps preparing too long is treated as completed
                Observable.timer(timeout, TimeUnit.MILLISECONDS)
                        .map { AdPlayerStatus.COMPLETED }
                        .startWith(status)
            } else {
                Observable.just(status)
            }
        }
    }

    /**
     * The template provider is used only when the chosen ad server is the default and the template
     * is non-empty. The result is null without content, without ad params, or when the provider
     * returns no URL.
     */
    private fun buildAdUrl(content: ContentInfo?): String? {
        return content?.adsParams?.let {
            val adUrlTemplate = it.adUrlTemplate
            val adSettings = AdSettings.getInstance()
            val vastUrlProvider: AdVastUrlProvider = adSettings.serverPreference.let { preference ->
                val isDefaultServer = TextUtils.equals(preference.default, preference.value)
                when {
                    !isDefaultServer || adUrlTemplate.isEmpty() -> DefaultAdVastUrlProvider(content.contentId, null)
                    else -> TemplateAdVastUrlProvider(content.contentId, null, adUrlTemplate)
                }
            }
            vastUrlProvider.getVastUrl()?.toString()
        }
    }

    internal enum class AdPlayerStatus {
        PREPARING, LOADING, PLAYING, COMPLETED
    }

    internal data class ContentInfo(val contentId: String, val adsParams: AdsParamsItem?)
}
