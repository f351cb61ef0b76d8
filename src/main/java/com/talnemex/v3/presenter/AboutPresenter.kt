/*
 * Backs the About screen. When the view attaches, it shows the app info. It also exposes three
 * link commands whose URLs are read from the config each time one is clicked. A connection flag
 * starts from OfflineHelper, and a child ConnectionPresenter then keeps it current. The flag
 * enables or disables all three commands and decides whether a click opens the link. A link opens
 * by sending a local broadcast for the web-view page.
 */
package com.talnemex.v3.presenter

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.OfflineHelper
import com.talnemex.v3.contract.About
import com.talnemex.v3.items.AppInfoItem

class AboutPresenter : MvpPresenter<About.View>(), About.Presenter {
    /**
     * The URL is looked up inside the lambda, so each click uses whatever config is current at
     * that moment.
     */
    private val privacyPolicy = bindChildTo(CommandPresenterImpl({ openUrl(ConfigManager.getInstance().config.privacyPath) }), { it.privacyPolicy }) as CommandPresenterImpl
    private val userAgreement = bindChildTo(CommandPresenterImpl({ openUrl(ConfigManager.getInstance().config.eulaPath) }), { it.userAgreement }) as CommandPresenterImpl
    private val goToWebVersion = bindChildTo(CommandPresenterImpl({ openUrl(ConfigManager.getInstance().config.mainSiteUrl) }), { it.goToWebVersion }) as CommandPresenterImpl
    private var hasConnection = false

    init {
        val connectionPresenter = ConnectionPresenter(object : ConnectionPresenter.OnConnectionStatusChangedListener {
            override fun onConnectionRestored() {
                setHasInternetConnection(true)
            }

            override fun onConnectionDropped() {
                setHasInternetConnection(false)
            }
        })

        // Kotlin initializes properties and runs init blocks in declaration order, so the three
        // commands above already exist here. Moving this init block above them would make the
        // setEnabled calls hit null.
        setHasInternetConnection(!OfflineHelper.getInstance().isConnectionDropped)
        bindChildNoUi(connectionPresenter)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showAppInfo(AppInfoItem())
    }

    private fun openUrl(url: String) {
        if (hasConnection) showWebPage(url)
        else view?.showCheckInternetConnectionDialog()
    }

    private fun showWebPage(url: String) {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(Page.WEB_VIEW).apply {
                    // On a leanback device is_leanback is true, so default_browser is sent as
                    // false.
                    putExtra("default_browser", !TvApplication.getInstance().resources.getBoolean(R.bool.is_leanback))
                    putExtra("target", url)
                })
    }

    private fun setHasInternetConnection(hasConnection: Boolean) {
        this.hasConnection = hasConnection
        privacyPolicy.setEnabled(hasConnection)
        userAgreement.setEnabled(hasConnection)
        goToWebVersion.setEnabled(hasConnection)
    }
}
