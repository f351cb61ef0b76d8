package com.talnemex.api.lists;

import com.talnemex.baselib.parcelables.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads its items a part at a time, and tells its listener of each part added.
 */
public abstract class DataListBase<T> extends BaseParcelable {
    protected List<T> mData = new ArrayList<>();
    private OnItemsAddedListener<T> mListener;

    /**
     * Starts loading the next part, unless one is loading or all are there.
     */
    public abstract void loadItems();

    public void addDataItems(List<T> data) {
        mData.addAll(data);
        if (mListener != null)
            mListener.onItemsAdded(data);
    }

    public List<T> getItems() {
        return mData;
    }

    /**
     * The number of items the list will hold; Integer.MAX_VALUE while that is unknown.
     */
    public int getTotalCount() {
        return mData.size();
    }

    public void setOnItemsAddedListener(OnItemsAddedListener<T> listener) {
        mListener = listener;
    }

    public interface OnItemsAddedListener<T> {
        void onItemsAdded(List<T> items);
    }
}
