package com.talnemex.v3.interactors.accessability

import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.content.IContent
import com.talnemex.data.EpisodeData
import com.talnemex.data.MovieData
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/**
 * Whether this build's store front may play the content: a video file that names its platforms
 * plays only on those; one that names none, everywhere.
 */
class CheckPlatformRestrictionInteractor : SingleInteractor<RestrictionStatus, IContent> {
    override fun interact(params: IContent): Single<RestrictionStatus> = Single.fromCallable {
        val platforms = when (params) {
            is MovieData -> params.videoFile?.allowed_platforms
            is EpisodeData -> params.videoFile?.allowed_platforms
            else -> null
        }.orEmpty()
        val storeFront = ApplicationBase.getInstance().storeFront
        when {
            platforms.isEmpty() -> RestrictionStatus.AllowedInFree
            storeFront in platforms -> RestrictionStatus.AllowedInPaid
            storeFront == "amazon" -> RestrictionStatus.Amazon
            else -> RestrictionStatus.GooglePlay
        }
    }
}

/**
 * Allowed everywhere (free) or on this store front by name (paid); or kept from the Google Play or
 * the Amazon build.
 */
enum class RestrictionStatus { GooglePlay, Amazon, AllowedInFree, AllowedInPaid }
