package com.talnemex.v3.interactors.accessability

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PlayableContent
import rx.Single

/**
 * Asks the server whether the user may watch the content.
 */
class CheckAccessibilityInteractor : SingleInteractor<Boolean, PlayableContent> {
    override fun interact(params: PlayableContent): Single<Boolean> =
        Api().checkAccess(params.type.apiType, params.id).map { it.data.isAllowed }.toSingle()
}
