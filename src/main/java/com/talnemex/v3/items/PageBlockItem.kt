package com.talnemex.v3.items

import java.io.Serializable

/**
 * One block of a blocks page: what it shows (type) and where that comes from (id).
 */
data class PageBlockItem(val id: String, val type: String, val title: String?) : Serializable
