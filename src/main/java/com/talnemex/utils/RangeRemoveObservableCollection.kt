package com.talnemex.utils

import android.databinding.ObservableArrayList

/**
 * An observable list whose removeRange is open to callers; observers hear of one range removal.
 */
class RangeRemoveObservableCollection<T> : ObservableArrayList<T>() {
    public override fun removeRange(fromIndex: Int, toIndex: Int) = super.removeRange(fromIndex, toIndex)
}
