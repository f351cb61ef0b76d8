package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.subscriptions.PlanDto
import java.io.Serializable

/**
 * A way to buy a product. Its phases follow one another: an optional "trial" or "promo", then the
 * "regular" (primary) one that bills from then on.
 */
data class PlanItem(
    override val id: String,
    val name: String?,
    val firstPhase: PhaseItem?,
    val promoPhase: PhaseItem?,
    val primaryPhase: PhaseItem?,
    val trialDuration: PeriodItem?,
    val inAppSku: String?
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: PlanDto) = PlanItem(
            id = dto.id,
            name = dto.name,
            firstPhase = dto.phases.firstOrNull()?.let { PhaseItem.fromDto(it) },
            promoPhase = dto.phases.firstOrNull { it.type == "promo" }?.let { PhaseItem.fromDto(it) },
            primaryPhase = dto.phases.firstOrNull { it.type == "regular" }?.let { PhaseItem.fromDto(it) },
            trialDuration = dto.phases.firstOrNull { it.type == "trial" }?.duration?.let { PeriodItem.fromData(it) },
            inAppSku = dto.inAppSku
        )
    }
}
