/*
 * Wraps a filter option with a checked flag for the dialog. The name comes from the option, and
 * the checkbox listener writes the flag back and notifies the binding.
 */
package com.talnemex.viewmodel.item;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.widget.CompoundButton;

import com.talnemex.smartphone.BR;
import com.talnemex.v3.items.FilterOptionItem;

/**
 * One option of the filter dialog: its name beside a checkbox that selects it.
 */
public class DialogFilterItem extends BaseObservable {
    public final FilterOptionItem option;
    private boolean mChecked;

    public DialogFilterItem(FilterOptionItem option, boolean checked) {
        this.option = option;
        mChecked = checked;
    }

    public String getName() {
        return option.getName();
    }

    @Bindable
    public boolean getChecked() {
        return mChecked;
    }

    public CompoundButton.OnCheckedChangeListener onCheckedChange() {
        // Each call returns a new listener, and all of them write to this item; the notify lets
        // the binding read the new value.
        return (button, checked) -> {
            mChecked = checked;
            notifyPropertyChanged(BR.checked);
        };
    }
}
