package com.talnemex.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import me.tatarka.bindingcollectionadapter.LayoutManagers.LayoutManagerFactory;

/**
 * Layout managers for the lists that layouts bind.
 */
public final class LayoutManagers {
    private LayoutManagers() {
    }

    /**
     * A vertical list as high as its items.
     */
    public static LayoutManagerFactory linearWrapContent() {
        return recyclerView -> new LinearLayoutManager(recyclerView.getContext());
    }

    public static LayoutManagerFactory grid(final int spanCount) {
        return recyclerView -> new GridLayoutManager(recyclerView.getContext(), spanCount);
    }
}
