package com.talnemex.ad

/**
 * What the web ad player shows over the content.
 */
sealed class AdPlayerState {
    /**
     * No ad: the content plays when [canPlayContent] (there is content and no ad holds it back).
     */
    data class Idle(val canPlayContent: Boolean = false) : AdPlayerState()

    object Loading : AdPlayerState()

    /**
     * The web ad player at [url] plays the ads of [params]; it reports back through the callbacks.
     */
    data class Active(
        val url: String,
        val params: AdWebPlayerParams,
        val controlsVisible: Boolean,
        val isLoading: Boolean,
        val onAdsStarted: () -> Unit,
        val onAdsCompleted: () -> Unit,
        val onAdStarted: () -> Unit,
        val onAdCompleted: () -> Unit
    ) : AdPlayerState()
}
