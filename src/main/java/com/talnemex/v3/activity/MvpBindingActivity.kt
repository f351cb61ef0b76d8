/*
 * Same MVP base as MvpActivity, but the view goes through data binding. onCreate inflates
 * layoutRes with DataBindingUtil, asks the subclass for the bindable view model, sets it as the
 * layout's MODEL variable and only then hands it to MvpLifecycle as the view. The activity serves
 * as the ViewContext given to that model.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.utils.BRJava
import com.talnemex.v3.view.ViewContext

/**
 * An activity whose layout is bound to the view the subclass creates, after the layout is set.
 */
abstract class MvpBindingActivity<TPresenter : IMvpPresenter<*>, TView> : AppCompatActivity(), ViewContext {
    private val mvpLifecycle: MvpLifecycle<TPresenter, TView> by lazy {
        // The presenter factory is passed as a lambda, so createMvpPresenter runs when
        // MvpLifecycle calls it, not when this property is built.
        MvpLifecycle.withActivityLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }

    val presenter: TPresenter?
        get() = mvpLifecycle.presenter

    /**
     * The intent's extras, or an empty bundle.
     */
    val argumentsSafe: Bundle
        get() = intent.extras ?: Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutRes is read inside onCreate, so a subclass must not base it on state it sets up
        // later.
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, layoutRes)
        val model = createBindableView(this)
        // The model is bound to the layout before the lifecycle receives it as the view.
        binding.setVariable(BRJava.MODEL, model)
        mvpLifecycle.onViewCreated(model)
    }

    override fun getActivity(): Activity = this

    @get:LayoutRes
    protected abstract val layoutRes: Int

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createBindableView(viewContext: ViewContext): TView
}
