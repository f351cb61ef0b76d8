/*
 * Stand-in for LoopRecyclerViewPager (lsjwzh), which no registry here serves: a RecyclerViewPager
 * whose pages repeat without end. The adapter given is shown through a looping one; getAdapter
 * answers the adapter given. Only what the banner carousel calls.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LoopRecyclerViewPager extends RecyclerViewPager {
    private static final int LOOPS = 1000;
    private Adapter mActual;

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        mActual = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getItemCount() > 1)
            scrollToPosition(adapter.getItemCount() * (LOOPS / 2));
    }

    @Override
    public Adapter getAdapter() {
        return mActual;
    }

    public int transformToActualPosition(int position) {
        int count = mActual == null ? 0 : mActual.getItemCount();
        return count == 0 ? 0 : position % count;
    }

    public int getActualCurrentPosition() {
        return transformToActualPosition(getCurrentPosition());
    }

    private static class LoopAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
        private final Adapter<VH> mAdapter;

        LoopAdapter(Adapter<VH> adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int actual(int position) {
            return position % mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            int count = mAdapter.getItemCount();
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(actual(position));
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            mAdapter.onBindViewHolder(holder, actual(position));
        }

        @Override
        public void onViewRecycled(VH holder) {
            mAdapter.onViewRecycled(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }
}
