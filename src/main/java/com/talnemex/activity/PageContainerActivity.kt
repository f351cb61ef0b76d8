package com.talnemex.activity

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.talnemex.fragment.IPageFragment
import com.talnemex.smartphone.R

/**
 * The launcher activity: the page area, with the drawer around it. The page shown hands over its
 * toolbar when it resumes.
 */
class PageContainerActivity : AppCompatActivity() {
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var pageContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page_container)
        drawerLayout = findViewById(R.id.drawerLayout)!!
        pageContainer = findViewById(R.id.pageContainer)!!
    }

    fun onPageResumed(page: IPageFragment) {
        page.toolbar?.let { setSupportActionBar(it) }
        supportActionBar?.apply {
            title = page.title
            setDisplayHomeAsUpEnabled(page.isBackButtonVisible)
        }
    }

    fun setContentPageVisible(visible: Boolean) {
        pageContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun lockDrawer() = drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    fun unlockDrawer() = drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
}
