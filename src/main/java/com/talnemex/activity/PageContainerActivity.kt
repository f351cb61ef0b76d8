/*
 * Hosts the app's pages in pageContainer inside a drawer and keeps a player screen alive beside
 * them. On a fresh start it loads the page list on an IO thread and shows the first MAIN page on
 * the main thread. It then opens any VIEW link from the launching intent and adds what's new on
 * top. onCreate wires the player view and presenter to each other and registers a local receiver,
 * and onDestroy undoes these steps in reverse order. Key events and activity results reach the
 * player screen first. Pages call back through onPageResumed, setContentPageVisible and the drawer
 * lock methods.
 */
package com.talnemex.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import com.talnemex.api.Api
import com.talnemex.app.Page
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.data.PageData
import com.talnemex.deeplink.Deeplink
import com.talnemex.fragment.IPageFragment
import com.talnemex.fragment.NewFeaturesFragment
import com.talnemex.libcommonutils.features.FeaturesUtil
import com.talnemex.smartphone.R
import com.talnemex.utils.subscribeBy
import com.talnemex.v3.fragment.PromoPageFragment
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PlayerScreenPresenter
import com.talnemex.v3.view.PlayerScreenView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The launcher activity: the page area, with the drawer around it. At start it shows the main page
 * (the backend's page of the main type), and what's new over it. The page shown hands over its
 * toolbar when it resumes.
 */
class PageContainerActivity : AppCompatActivity(), NewFeaturesFragment.NewFeaturesCallback {
    /**
     * Set in onCreate; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var pageContainer: View
    private lateinit var playerScreen: PlayerScreenView
    private val playerPresenter = PlayerScreenPresenter()

    /**
     * The router's player page (Page.MAIN_PLAYER) plays in the player screen over the pages.
     */
    private val playerReceiver = object : BroadcastReceiver() {
        // The !! makes both extras a precondition: a Page.MAIN_PLAYER broadcast without
        // RouterImpl.ID or RouterImpl.TYPE throws on the main thread.
        override fun onReceive(context: Context, intent: Intent) =
            playerPresenter.show(intent.getStringExtra(RouterImpl.ID)!!, intent.getStringExtra(RouterImpl.TYPE)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page_container)
        drawerLayout = findViewById(R.id.drawerLayout)!!
        pageContainer = findViewById(R.id.pageContainer)!!
        // The view and the presenter are attached to each other before the receiver is registered,
        // so the first broadcast finds the presenter ready to show.
        playerScreen = PlayerScreenView(this, RouterImpl(this))
        playerScreen.castAndAttach(playerPresenter)
        playerPresenter.attach(playerScreen)
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, IntentFilter(Page.MAIN_PLAYER))
        // After a recreation the fragment manager restores the shown fragments itself, so the page
        // request, the link and what's new run only on a fresh start.
        if (savedInstanceState == null) {
            showMainPage()
        }
    }

    override fun onDestroy() {
        // The receiver goes first, so no show request reaches a presenter that is being torn down;
        // the presenter is then dismissed, detached and destroyed before the view detaches.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver)
        playerPresenter.onPlayerDismissed()
        playerPresenter.detach()
        playerPresenter.destroy()
        playerScreen.detach()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This method runs only for the changes the activity handles itself, without being
        // recreated, so the player screen must be told of them here.
        playerScreen.updateConfiguration(newConfig)
    }

    /**
     * The default key handling, such as back, runs only when the player screen returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) = playerScreen.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!playerScreen.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showMainPage() {
        // firstOrNull maps a list with no MAIN page to null. In that case no page is shown, but
        // the link and what's new still run, as they also do on error.
        Api().pages
            .map { pages -> pages.firstOrNull { it.type == PageData.PageType.MAIN } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { handleLink(intent); showNewFeatures() }) { page ->
                page?.let { showPage(PromoPageFragment(), it) }
                // The link is handled after the page is placed, so its screen opens over the main
                // page.
                handleLink(intent)
                showNewFeatures()
            }
    }

    /**
     * What's new, while not yet seen or skipped, shows over the page.
     */
    private fun showNewFeatures() {
        // The response can arrive after finish(); the same reason explains
        // commitAllowingStateLoss, because it may also arrive after the state is saved.
        if (isFinishing || !FeaturesUtil.get(this).hasNewFeatures()) return
        // The overlay is added rather than replaced, and pushed under the NEW_FEATURES tag, so
        // popping it uncovers the page beneath.
        supportFragmentManager.beginTransaction()
            .add(R.id.pageContainer, ApplicationBase.getSupportFragment(Page.NEW_FEATURES, this), Page.NEW_FEATURES)
            .addToBackStack(Page.NEW_FEATURES)
            .commitAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link arriving while the activity runs opens its screen; the page is not reloaded.
        handleLink(intent)
    }

    /**
     * A link the app is opened with leads to its screen, over the main page.
     */
    private fun handleLink(intent: Intent?) {
        // Only VIEW intents with data are handled, and not while finishing; each link gets a new
        // RouterImpl.
        intent?.data?.takeIf { intent.action == Intent.ACTION_VIEW && !isFinishing }?.let { Deeplink.handle(RouterImpl(this), it) }
    }

    private fun showPage(fragment: Fragment, page: PageData) {
        if (isFinishing) return
        fragment.arguments = Bundle().apply { putParcelable("item", page) }
        // replace removes every fragment currently in the container before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.pageContainer, fragment).commitAllowingStateLoss()
    }

    /**
     * A page without a toolbar leaves the previous action bar in place; only its title and up
     * button change.
     */
    fun onPageResumed(page: IPageFragment) {
        page.toolbar?.let { setSupportActionBar(it) }
        supportActionBar?.apply {
            title = page.title
            setDisplayHomeAsUpEnabled(page.isBackButtonVisible)
        }
    }

    fun setContentPageVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, frees the container's space in the layout.
        pageContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The what's-new pages were seen or skipped: back to the page under them.
     */
    override fun onFeaturesShown() {
        // Pops the top back-stack entry, which is the NEW_FEATURES overlay unless something was
        // pushed after it.
        supportFragmentManager.popBackStack()
    }

    /**
     * LOCKED_CLOSED closes the drawer and ignores swipes until unlockDrawer restores normal
     * behaviour.
     */
    fun lockDrawer() = drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    fun unlockDrawer() = drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
}
