/*
 * Both public overloads share one path: a ViewModel holder keyed per presenter keeps the presenter
 * across recreation, and onCleared destroys it when the store is cleared.
 */
package com.talnemex.mvp.persistence

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.talnemex.mvp.IMvpPresenter

/**
 * Keeps presenters across configuration changes in the owner's view model store. A presenter is
 * destroyed when its owner is finished for good.
 */
object PresentersPersistence {
    fun <P : IMvpPresenter<*>> getOrCreatePresenter(activity: FragmentActivity, key: String, create: () -> P): P =
        getOrCreate(activity, key, create)

    fun <P : IMvpPresenter<*>> getOrCreatePresenter(fragment: Fragment, key: String, create: () -> P): P =
        getOrCreate(fragment, key, create)

    private fun <P : IMvpPresenter<*>> getOrCreate(owner: ViewModelStoreOwner, key: String, create: () -> P): P {
        // The class-name prefix keeps these keys apart from the owner's other view models.
        val holder = ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory())
            .get(PresentersPersistence::class.java.name + ":" + key, PresenterHolder::class.java)
        @Suppress("UNCHECKED_CAST")
        return (holder.presenter ?: create().also { holder.presenter = it }) as P
    }

    /**
     * Needs a public no-argument constructor, since NewInstanceFactory builds it by reflection.
     */
    class PresenterHolder : ViewModel() {
        var presenter: IMvpPresenter<*>? = null

        override fun onCleared() {
            presenter?.destroy()
        }
    }
}
