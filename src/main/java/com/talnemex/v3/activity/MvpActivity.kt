/*
 * Gives subclasses an MVP base: a lazily built MvpLifecycle, tied to this activity, holds the
 * presenter factory, receives the subclass's view in onCreate and is where presenter reads from,
 * so presenter is nullable.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

/**
 * An activity whose view is created once in onCreate and bound to the presenter while resumed.
 */
abstract class MvpActivity<TPresenter : IMvpPresenter<*>, TView> : AppCompatActivity() {
    private val mvpLifecycle: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle.withActivityLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }

    val presenter: TPresenter?
        get() = mvpLifecycle.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createMvpView runs after super.onCreate, so a subclass may call setContentView inside
        // it.
        mvpLifecycle.onViewCreated(createMvpView())
    }

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createMvpView(): TView
}
