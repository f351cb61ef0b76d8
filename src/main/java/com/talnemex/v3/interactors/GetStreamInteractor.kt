package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import rx.Single

/**
 * The stream of a content, through the shared stream loader (cached, linking the device when asked).
 */
class GetStreamInteractor : SingleInteractor<StreamItem, GetStreamInteractor.Params> {
    data class Params(val content: PlayableContent)

    override fun interact(params: Params): Single<StreamItem> = StreamLoader().load(params.content)
}
