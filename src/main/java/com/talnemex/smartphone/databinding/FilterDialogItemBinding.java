/*
 * Binds one filter row, a FrameLayout holding a CheckBox, to a DialogFilterItem: the box shows the
 * item's name and reflects its checked state. The model is observed in one slot; a whole-object
 * change sets bit 0x1, the checked property sets 0x2, and invalidateAll sets 0x4. executeBindings
 * snapshots the bits and uses them to decide what to re-read. The checked state and change
 * listener are re-applied on any bit, while the label only on 0x1 or 0x4, so toggling a box does
 * not rewrite its text.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.viewmodel.item.DialogFilterItem;

public class FilterDialogItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final CheckBox checkbox;
    private final FrameLayout mboundView0;
    // variables
    private DialogFilterItem mModel;
    /**
     * Bit 0x1 is a new or wholly changed model, 0x2 a checked change, and 0x4 a full rebind. The
     * constructor's invalidateAll replaces the initial -1 with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FilterDialogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, holding the model.
        super(bindingComponent, root, 1);
        // Two bound views: index 0 is the root FrameLayout, index 1 the CheckBox.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.checkbox = (CheckBox) bindings[1];
        this.checkbox.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks used in executeBindings (0x5 and 0x7), so the next pass
            // refreshes text, checked state and listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 47 is the model variable; any other id returns false.
            case 47:
                setModel((DialogFilterItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable DialogFilterItem Model) {
        // Moves the slot-0 observer to this model so its property changes reach onFieldChange;
        // null simply unregisters.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public DialogFilterItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((DialogFilterItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(DialogFilterItem Model, int fieldId) {
        switch (fieldId) {
            // Whole-object change: 0x1 makes both the label and the checked state re-read.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // checked state
            case 6: {
                // Sets only 0x2, which the 0x5 label mask excludes, so a toggle updates the
                // checked state without touching the text.
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Defaults used when the model is null: unchecked, no label, no listener.
        boolean modelChecked = false;
        String modelName = null;
        CompoundButton.OnCheckedChangeListener modelOnCheckedChange = null;
        synchronized (this) {
            // Snapshot and reset under the lock, so a change made during this pass schedules
            // another instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final DialogFilterItem Model = mModel;


        // Listener and checked state are read together for any bit. Both are then passed in one
        // call, so they stay consistent.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Model != null) {
                    // read Model.onCheckedChange
                    modelOnCheckedChange = Model.onCheckedChange();
                    // read Model.checked
                    modelChecked = Model.getChecked();
                }


        }
        // Example: after a toggle the flags are 0x2, and 0x2 & 0x5 = 0, so the name is neither
        // read nor re-set.
        if ((dirtyFlags & 0x5L) != 0) {

                if (Model != null) {
                    // read Model.name
                    modelName = Model.getName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.checkbox, modelName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With a null model this passes a null listener and false, leaving the box unchecked.
            ModelUtils.setCheckChangeListener(this.checkbox, modelOnCheckedChange, modelChecked);
        }
    }
    @NonNull
    public static FilterDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FilterDialogItemBinding>inflate(inflater, R.layout.filter_dialog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FilterDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.filter_dialog_item, null, false), bindingComponent);
    }
    @NonNull
    public static FilterDialogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of filter_dialog_item is accepted; anything else throws a
        // RuntimeException.
        if (!"layout/filter_dialog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FilterDialogItemBinding(bindingComponent, view);
    }

}
