/*
 * A BindingViewPagerAdapter that, when a handler is set, puts it into each page's binding before
 * the library binds the item.
 */
package com.talnemex.adapters;

import android.databinding.ViewDataBinding;

import me.tatarka.bindingcollectionadapter.BindingViewPagerAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/**
 * A pager adapter that also binds each page with the handler, when one is given.
 */
public class BindPagerAdapter<T> extends BindingViewPagerAdapter<T> {
    private ItemEventHandlerViewArg<?> mHandler;

    public BindPagerAdapter(ItemViewArg<T> itemViewArg) {
        super(itemViewArg);
    }

    /**
     * The handler is read at each page bind; pages already bound keep the previous handler until
     * they are bound again.
     */
    public void setEventHandlerSelector(ItemEventHandlerViewArg<?> handler) {
        mHandler = handler;
    }

    @Override
    protected void onBindBinding(ViewDataBinding binding, int bindingVariable, int layoutRes, int position, T item) {
        if (mHandler != null) {
            binding.setVariable(mHandler.bindingVariable, mHandler.handler);
        }
        super.onBindBinding(binding, bindingVariable, layoutRes, position, item);
    }
}
