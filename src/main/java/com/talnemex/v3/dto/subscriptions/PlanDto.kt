package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.PeriodDto

/**
 * A way to buy a product: a subscription, or a rent ("available_for" once started, to be started
 * within "start_watching_in").
 */
class PlanDto(
    val id: String,
    val name: String?,
    val type: String,
    @SerializedName("in_app_sku")
    val inAppSku: String?,
    val phases: List<PhaseDto>,
    @SerializedName("available_for")
    val availableFor: PeriodDto?,
    @SerializedName("start_watching_in")
    val startWatchingIn: PeriodDto?
)
