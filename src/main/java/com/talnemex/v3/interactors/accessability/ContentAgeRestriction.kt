package com.talnemex.v3.interactors.accessability

import com.talnemex.content.IContent
import com.talnemex.data.VodData
import com.talnemex.data.epgapi.EventData

/**
 * The highest age that the content's certification ratings name (18 for "18+", 13 for "PG-13"),
 * null when none names one.
 */
val IContent.ageRestriction: Int?
    get() = when (this) {
        is VodData -> certificationRatings
        is EventData -> certificationRatings
        else -> null
    }?.mapNotNull { Regex("\\d+").find(it.tag)?.value?.toInt() }?.maxOrNull()
