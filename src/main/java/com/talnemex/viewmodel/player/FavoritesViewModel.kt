/*
 * Connects the player toolbar's favorites control to a FavoritesPresenter through an MvpLifecycle
 * delegate. It keeps the presenter pointed at the player's main content. While resumed it listens
 * for content changes and forwards each new main content. On pause it stops listening.
 */
package com.talnemex.viewmodel.player

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.utils.PlayerContent
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.presenter.FavoritesPresenter
import com.talnemex.v3.view.ToolbarFavoritesView
import com.talnemex.viewmodel.MvpWrapperViewModelBase
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.widgets.PlayerToolbarHolder

class FavoritesViewModel(context: ViewModelContextDeprecated, private val toolbarHolder: PlayerToolbarHolder, private val playerController: PlayerController) : MvpWrapperViewModelBase<FavoritesPresenter, ToolbarFavoritesView>(context) {
    /**
     * The view is attached while the delegate is being built, so the presenter already has its
     * view before the first onResume.
     */
    override val delegate = MvpLifecycle<FavoritesPresenter, ToolbarFavoritesView>(createPresenter()).apply {
        onViewCreated(createView())
    }

    private fun createView(): ToolbarFavoritesView {
        return ToolbarFavoritesView(toolbarHolder)
    }

    private fun createPresenter(): FavoritesPresenter {
        return FavoritesPresenter(ChannelsFavoritesManager)
    }

    override fun onResume() {
        super.onResume()
        playerController.playerContent.registerListener(contentChangedListener)
        // Pushes the current main content right away, because changes made while paused were never
        // heard.
        presenter?.onContentChanged(playerController.playerContent.mainContent)
    }

    override fun onPause() {
        super.onPause()
        playerController.playerContent.unregisterListener(contentChangedListener)
    }

    /**
     * The same listener instance is used for both register and unregister, so unregister removes
     * exactly what onResume added.
     */
    private val contentChangedListener = object : PlayerContent.SimpleOnContentChangedListener() {
        override fun onMainContentChanged() {
            presenter?.onContentChanged(playerController.playerContent.mainContent)
        }
    }
}
