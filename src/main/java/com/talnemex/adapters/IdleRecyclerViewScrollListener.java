/*
 * Reports the first visible position and the count of visible items to an IdleHandler: on every
 * scroll, and again when scrolling comes to rest. The view needs a LinearLayoutManager or a
 * subclass such as GridLayoutManager; any other manager fails the cast.
 */
package com.talnemex.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells its handler which items are shown: while the list scrolls, and once it comes to rest.
 */
public class IdleRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public interface IdleHandler {
        void onIdle(int firstVisibleItem, int visibleItemCount);

        void onScrolled(int firstVisibleItem, int visibleItemCount);
    }

    private final IdleHandler mHandler;

    public IdleRecyclerViewScrollListener(IdleHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            // The count is last − first + 1; for example, first 3 and last 7 give 5. When nothing
            // is visible, first is NO_POSITION (−1) and the count is 0.
            mHandler.onIdle(first, first == RecyclerView.NO_POSITION ? 0 : layoutManager.findLastVisibleItemPosition() - first + 1);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        // RecyclerView also calls onScrolled with zero deltas after a layout, so the handler
        // learns the visible range without any user scroll.
        mHandler.onScrolled(first, first == RecyclerView.NO_POSITION ? 0 : layoutManager.findLastVisibleItemPosition() - first + 1);
    }
}
