/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: layout
 * manager factories for a RecyclerView binding. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

import android.support.v7.widget.RecyclerView;

public final class LayoutManagers {
    private LayoutManagers() {
    }

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }
}
