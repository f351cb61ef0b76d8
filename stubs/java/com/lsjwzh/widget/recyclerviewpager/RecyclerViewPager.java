/*
 * Stand-in for RecyclerViewPager (lsjwzh), which no registry here serves: a RecyclerView that
 * settles on one page at a time (the child nearest its padded start) and tells listeners when the
 * page changes. Only what the banner carousel calls.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private int mCurrentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE)
                    settle();
            }
        });
    }

    /** Centres the nearest page, or, once it is centred, reports it as the current one. */
    private void settle() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(child.getLeft() - getPaddingLeft()) < Math.abs(nearest.getLeft() - getPaddingLeft()))
                nearest = child;
        }
        if (nearest == null)
            return;
        int offset = nearest.getLeft() - getPaddingLeft();
        if (offset != 0) {
            smoothScrollBy(offset, 0);
            return;
        }
        int position = getChildAdapterPosition(nearest);
        if (position != NO_POSITION && position != mCurrentPosition) {
            int old = mCurrentPosition;
            mCurrentPosition = position;
            for (OnPageChangedListener listener : new ArrayList<>(mListeners))
                listener.OnPageChanged(old, position);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        mCurrentPosition = position;
        super.scrollToPosition(position);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnPageChangedListeners() {
        mListeners.clear();
    }
}
