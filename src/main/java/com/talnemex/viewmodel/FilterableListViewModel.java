/*
 * Keeps an observable list of view models in step with a paged data list. setData hooks the list
 * so that each newly loaded page is converted and appended, and loadNext asks for another page
 * while more exist. Subclasses create and reload the data list, and a filter change calls
 * reloadItems. Saved state holds the data list, so a restore rebuilds the view models without
 * loading again.
 */
package com.talnemex.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talnemex.api.lists.DataListBase;
import com.talnemex.viewmodel.page.FilterDashboard;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * A list loaded part by part under the filters of a dashboard; each data item gets a view model.
 * The data loaded so far is kept in the saved state under the key. A change of the filters reloads
 * the list.
 */
public abstract class FilterableListViewModel<D, VM> extends ContextDependentViewModel
        implements ContextDependentViewModel.StateSavable, ContextDependentViewModel.LifecycleDependent {
    private final ObservableArrayList<VM> mItems = new ObservableArrayList<>();
    private final FilterDashboard mFilter;
    private final String mKey;
    private DataListBase<D> mData;
    private boolean mResumed;

    protected FilterableListViewModel(@NonNull ViewModelContextDeprecated context, FilterDashboard filter, String key) {
        super(context);
        mFilter = filter;
        mKey = key;
        // A null filter is allowed. In that case filter changes cause no reload, and
        // getFilterBundle returns null.
        if (filter != null)
            filter.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    reloadItems();
                }
            });
    }

    protected abstract Func1<D, VM> getDataConverter();

    protected abstract void createDataList();

    protected abstract void reloadItems();

    protected void onViewModelsCreated(List<? extends D> dataList, ArrayList<VM> viewModels) {
    }

    protected void setData(DataListBase<D> data) {
        mData = data;
        // Clearing first drops the view models of any earlier data list before those of the new
        // one are added.
        mItems.clear();
        data.setOnItemsAddedListener(new DataListBase.OnItemsAddedListener<D>() {
            @Override
            public void onItemsAdded(List<D> items) {
                addViewModels(items);
            }
        });
        // Items the list already holds, for example after a restore, get view models at once;
        // later pages arrive through the listener.
        addViewModels(data.getItems());
    }

    private void addViewModels(List<D> items) {
        ArrayList<VM> viewModels = new ArrayList<>(items.size());
        // The converter is fetched once per item, and the view models keep the data order.
        for (D item : items)
            viewModels.add(getDataConverter().call(item));
        // Subclasses may adjust the new view models here, before the single addAll shows them.
        onViewModelsCreated(items, viewModels);
        mItems.addAll(viewModels);
    }

    public ObservableArrayList<VM> getItems() {
        return mItems;
    }

    protected Bundle getFilterBundle() {
        return mFilter != null ? mFilter.getFilterBundle() : null;
    }

    /**
     * Data loads while there is a list that has more than it gave so far.
     */
    protected boolean canLoadData() {
        // For example, 20 items of a total of 50 allows loading, while 50 of 50, or no list yet,
        // does not.
        return mData != null && mData.getItems().size() < mData.getTotalCount();
    }

    protected void loadIfEmpty() {
        if (mItems.isEmpty())
            loadNext();
    }

    public void loadNext() {
        if (canLoadData())
            mData.loadItems();
    }

    public boolean isResumed() {
        return mResumed;
    }

    @Override
    public void onResume() {
        mResumed = true;
    }

    @Override
    public void onPause() {
        mResumed = false;
    }

    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        // Stored under this view model's key. A null data list goes in as null, and restore then
        // skips it.
        outState.putParcelable(mKey, mData);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreInstanceState(@NonNull Bundle inState) {
        DataListBase<D> data = inState.getParcelable(mKey);
        if (data != null)
            setData(data);
    }
}
