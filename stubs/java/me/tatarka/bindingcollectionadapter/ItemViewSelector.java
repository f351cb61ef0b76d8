package me.tatarka.bindingcollectionadapter;

/**
 * Stand-in for binding-collection-adapter 1.x: picks the item view of each position.
 */
public interface ItemViewSelector<T> {
    void select(ItemView itemView, int position, T item);

    int viewTypeCount();
}
