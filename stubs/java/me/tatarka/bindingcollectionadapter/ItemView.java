package me.tatarka.bindingcollectionadapter;

import android.support.annotation.LayoutRes;

/**
 * Stand-in for binding-collection-adapter 1.x (me.tatarka.bindingcollectionadapter, not served by
 * Maven Central): the layout of one item and the binding variable its item goes into.
 */
public final class ItemView {
    public static final int BINDING_VARIABLE_NONE = 0;
    private int mBindingVariable;
    @LayoutRes
    private int mLayoutRes;

    public static ItemView of(int bindingVariable, @LayoutRes int layoutRes) {
        return new ItemView().set(bindingVariable, layoutRes);
    }

    public ItemView set(int bindingVariable, @LayoutRes int layoutRes) {
        mBindingVariable = bindingVariable;
        mLayoutRes = layoutRes;
        return this;
    }

    public int bindingVariable() {
        return mBindingVariable;
    }

    @LayoutRes
    public int layoutRes() {
        return mLayoutRes;
    }
}
