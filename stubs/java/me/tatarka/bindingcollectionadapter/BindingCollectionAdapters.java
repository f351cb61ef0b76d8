/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: the
 * binding adapters of the collection views. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

public final class BindingCollectionAdapters {
    private BindingCollectionAdapters() {
    }

    public static <T> ItemViewArg<T> toItemViewArg(ItemViewSelector<T> selector) {
        return ItemViewArg.of(selector);
    }
}
