package me.tatarka.bindingcollectionadapter;

/**
 * Stand-in for binding-collection-adapter 1.x: a selector of a single view type.
 */
public abstract class BaseItemViewSelector<T> implements ItemViewSelector<T> {
    @Override
    public int viewTypeCount() {
        return 1;
    }
}
