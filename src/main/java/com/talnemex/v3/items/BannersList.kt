package com.talnemex.v3.items

/**
 * The banners of a page and the one shown now.
 */
data class BannersList(val items: List<ShortBannerItem>, val currentIndex: Int = 0)
