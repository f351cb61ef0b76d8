package com.talnemex.v3.items

import java.io.Serializable

/**
 * A page of the app's menu, by its id, slug and name.
 */
sealed class PageItem : Serializable {
    abstract val info: PageItemInfo
    val id get() = info.id

    data class PageItemInfo(val id: String, val slug: String?, val name: String?) : Serializable

    /**
     * A page made of blocks; the main page may offer the vote for the app.
     */
    data class Blocks(override val info: PageItemInfo, val blocks: List<PageBlockItem>, val isMain: Boolean) : PageItem()
}
