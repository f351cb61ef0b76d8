/*
 * Narrows data-binding change callbacks to one property id, and hands subclasses a typed sender.
 */
package com.talnemex.utils;

import android.databinding.Observable;

/**
 * Passes on the changes of one property (and changes of all, id 0).
 */
public abstract class FilteredPropertyChangedCallback<T extends Observable> extends Observable.OnPropertyChangedCallback {
    private final int mPropertyId;

    public FilteredPropertyChangedCallback(int propertyId) {
        mPropertyId = propertyId;
    }

    /**
     * The cast is unchecked, so add this callback only to observables of type T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // Id 0 is the data-binding id for a change to all properties, so it also passes the
        // filter.
        if (propertyId == mPropertyId || propertyId == 0)
            onFilteredPropertyChange((T) sender, propertyId);
    }

    public abstract void onFilteredPropertyChange(T sender, int propertyId);
}
