package com.talnemex.ad

/**
 * What the web ad player is given: the VAST address, how many ads to play, the VAST resolving
 * timeout (seconds), the local CDN, whether an ad-free subscription is offered and whether the
 * device can't play VPAID ads.
 */
data class AdWebPlayerParams(
    val adUrl: String,
    val preRollCount: Int,
    val adsResolveTimeout: Long,
    val localCdn: String?,
    val adsWithoutSubscription: Boolean,
    val noVpaid: Boolean
)
