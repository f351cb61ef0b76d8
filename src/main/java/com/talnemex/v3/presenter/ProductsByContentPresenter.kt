/*
 * Keeps the last content given and passes its products to the view. A non-null content starts
 * observing its products; null drops the observation and shows an empty list. Attaching a view
 * replays the stored content, so a view attached after changeContent still gets products.
 */
package com.talnemex.v3.presenter

import com.talnemex.content.IContent
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.view.ProductsByContentView

/**
 * The products that give access to the content it is given, while its view is attached.
 */
class ProductsByContentPresenter : MvpPresenter<ProductsByContentView>() {
    private val observeProducts = ObserveProductsByContentInteractor()
    private var content: IContent? = null

    override fun onViewAttached() {
        super.onViewAttached()
        changeContent(content)
    }

    fun changeContent(newContent: IContent?) {
        content = newContent
        if (newContent == null) {
            dropInteraction(observeProducts)
            view?.showProducts(emptyList())
        } else {
            val playable = PlayableContent(newContent.id, PlayableContent.Type.of(newContent), null, null, newContent.name, null)
            // The content's own id is the only id the products are looked up by.
            observeProducts(PlayableContentInfo(playable, listOf(newContent.id))) { view?.showProducts(it) }
        }
    }
}
