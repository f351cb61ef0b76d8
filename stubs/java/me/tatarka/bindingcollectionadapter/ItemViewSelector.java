/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: chooses
 * the item view of each item. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

public interface ItemViewSelector<T> {
    void select(ItemView itemView, int position, T item);

    int viewTypeCount();
}
