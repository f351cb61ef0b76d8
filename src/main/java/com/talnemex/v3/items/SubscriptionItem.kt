/*
 * A user's subscription, from the API: its product as a named item, and its plan and expiry as
 * given. fromDtos keeps the order of the list; with activeOnly false it keeps every subscription.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import java.io.Serializable

data class SubscriptionItem(
    override val id: String,
    val product: NamedItem,
    val planId: String?,
    val expiresAt: String?
) : WithId, Serializable {
    companion object {
        /**
         * A product with no name gets an empty name.
         */
        fun fromDto(dto: SubscriptionDto) =
            SubscriptionItem(dto.id, NamedItem(dto.product.id, dto.product.name.orEmpty()), dto.planId, dto.expiresAt)

        /**
         * With activeOnly, subscriptions whose status is not "active" are left out.
         */
        fun fromDtos(dtos: List<SubscriptionDto>, activeOnly: Boolean) =
            dtos.filter { !activeOnly || it.status == "active" }.map { fromDto(it) }
    }
}
