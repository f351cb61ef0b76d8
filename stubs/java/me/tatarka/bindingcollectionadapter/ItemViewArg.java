/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: the item
 * views of a list, as the binding adapters take them. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

public final class ItemViewArg<T> {
    private final ItemViewSelector<T> selector;

    private ItemViewArg(ItemViewSelector<T> selector) {
        this.selector = selector;
    }

    public static <T> ItemViewArg<T> of(ItemViewSelector<T> selector) {
        return new ItemViewArg<>(selector);
    }

    /**
     * The item view of the item at the position.
     */
    public ItemView select(int position, T item) {
        ItemView itemView = new ItemView();
        selector.select(itemView, position, item);
        return itemView;
    }

    public int viewTypeCount() {
        return selector.viewTypeCount();
    }
}
