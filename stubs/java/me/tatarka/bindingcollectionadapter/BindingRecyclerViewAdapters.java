/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: the
 * RecyclerView binding adapters. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

import android.support.v7.widget.RecyclerView;

public final class BindingRecyclerViewAdapters {
    private BindingRecyclerViewAdapters() {
    }

    public static void setLayoutManager(RecyclerView recyclerView, LayoutManagers.LayoutManagerFactory factory) {
        recyclerView.setLayoutManager(factory.create(recyclerView));
    }
}
