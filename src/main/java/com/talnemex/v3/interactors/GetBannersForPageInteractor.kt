/*
 * Loads the banners for a page id from the Api and converts each returned item into a
 * ShortBannerItem.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortBannerItem
import rx.Single

class GetBannersForPageInteractor : SingleInteractor<List<ShortBannerItem>, String> {
    override fun interact(params: String): Single<List<ShortBannerItem>> =
            Api().getAllBanners(params).map { it.map { ShortBannerItem.fromDto(it) } }
}
