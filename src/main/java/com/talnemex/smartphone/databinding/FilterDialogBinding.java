/*
 * Binds the filter dialog's RecyclerView to a DialogFilterItemsList model and lists the model's
 * filter items in a vertical list of filter_dialog_item rows. The model is observed through one
 * slot: a whole-object change sets bit 0x1, a filterItems property change sets 0x2, and
 * invalidateAll sets 0x4. executeBindings snapshots and clears those bits, then refreshes the list
 * and adapter on any bit and the layout manager only on 0x4. Instances come from inflate, or from
 * bind on a view whose tag names the filter_dialog layout.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.adapters.AdapterUtils;
import com.talnemex.adapters.IdleRecyclerViewScrollListener;
import com.talnemex.adapters.ItemEventHandlerViewArg;
import com.talnemex.adapters.LayoutManagers;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.viewmodel.item.DialogFilterItemsList;

import java.util.List;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class FilterDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final RecyclerView filters;
    // variables
    private DialogFilterItemsList mModel;
    /**
     * Bit 0x1 is a new or wholly changed model, 0x2 a new filterItems value, and 0x4 a full
     * rebind. The initial -1 is replaced by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FilterDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There is only one observable slot, the model. The filter list itself is not observed, so
        // its contents reach the view only when the model reports property 25 or a whole-object
        // change.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.filters = (RecyclerView) bindings[0];
        this.filters.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x4, which every mask in executeBindings includes, so the
            // next pass sets the layout manager as well as the adapter.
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
            // Variable id 47 is handled as the model; any other id is left unset and reported with
            // false.
            case 47:
                setModel((DialogFilterItemsList) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable DialogFilterItemsList Model) {
        // Shifts the slot-0 observer to the new model, or removes it for null, before storing it
        // and marking 0x1.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public DialogFilterItemsList getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((DialogFilterItemsList) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(DialogFilterItemsList Model, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole model changed, so everything dependent on it is re-read.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // filterItems
            case 25: {
                // Sets 0x2, which only the 0x7 masks test, so the list and adapter refresh but the
                // layout manager is kept. Unlisted property ids return false and trigger nothing.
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
        // Reading and zeroing the flags in one locked step keeps changes made during binding for
        // the following pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final DialogFilterItemsList Model = mModel;
        List ModelFilterItems = null;

        // Any of 0x1, 0x2 or 0x4 re-reads the list. Example: a filterItems change gives 0x2 & 0x7
        // = 2, so it is read, while 0x2 & 0x4 = 0 skips the layout manager.
        if ((dirtyFlags & 0x7L) != 0) {



                // With a null model the list stays null, and that null is what the adapter
                // receives.
                if (Model != null) {
                    // read Model.filterItems
                    ModelFilterItems = Model.getFilterItems();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on a full rebind, so a model swap keeps the existing layout manager.
            BindingRecyclerViewAdapters.setLayoutManager(this.filters, LayoutManagers.linearWrapContent());
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // No item handler is passed, so rows get no event handler from here. Rows use
            // filter_dialog_item, the layout FilterDialogItemBinding inflates.
            AdapterUtils.setAdapter(this.filters, (ItemEventHandlerViewArg) null, (IdleRecyclerViewScrollListener.IdleHandler) null, ModelUtils.toItemViewArg(Integer.valueOf(R.layout.filter_dialog_item)), ModelFilterItems, (Drawable) null);
        }
    }
    @NonNull
    public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a parent goes through DataBindingUtil, which returns the binding for the
        // inflated layout.
        return DataBindingUtil.<FilterDialogBinding>inflate(inflater, com.talnemex.tva.R.layout.filter_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.tva.R.layout.filter_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static FilterDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag does not name filter_dialog, including an untagged one, is rejected
        // with a RuntimeException.
        if (!"layout/filter_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FilterDialogBinding(bindingComponent, view);
    }

}
