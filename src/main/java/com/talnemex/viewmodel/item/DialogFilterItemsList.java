/*
 * Wraps the rows of the filter dialog so a data-binding layout can read them as the bindable
 * filterItems property; the list is stored as given and never replaced.
 */
package com.talnemex.viewmodel.item;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.talnemex.smartphone.BR;

import java.util.List;

/**
 * The options listed in the filter dialog.
 */
public class DialogFilterItemsList extends BaseObservable {
    private List<DialogFilterItem> mFilterItems;

    public DialogFilterItemsList(List<DialogFilterItem> filterItems) {
        mFilterItems = filterItems;
    }

    @Bindable
    public List<DialogFilterItem> getFilterItems() {
        return mFilterItems;
    }
}
