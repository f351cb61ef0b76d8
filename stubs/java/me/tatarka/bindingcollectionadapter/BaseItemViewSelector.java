/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: a selector
 * whose items all have one view type. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

public abstract class BaseItemViewSelector<T> implements ItemViewSelector<T> {
    @Override
    public int viewTypeCount() {
        return 1;
    }
}
