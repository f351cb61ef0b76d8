/*
 * Binds a single RecyclerView, the layout's root, to an AvatarSelectionView model and shows the
 * model's options list as a grid of item_avatar cells. Callers get an instance from inflate or
 * bind, then pass the model through setModel or setVariable. Changes on the model and mutations of
 * its observable options list set bits in mDirtyFlags and request a rebind. executeBindings later
 * reads and clears those bits under the instance lock, re-registers the current options list and
 * resets the adapter. The grid layout manager is set only on a full invalidation.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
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
import com.talnemex.adapters.LayoutManagers;
import com.talnemex.tva.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.items.AvatarItem;
import com.talnemex.v3.view.AvatarSelectionView;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class DialogAvatarSelectionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RecyclerView mboundView0;
    // variables
    private AvatarSelectionView mModel;
    /**
     * Bit 0x1 marks a new or wholly changed model, 0x2 a change in the options list, and 0x4 a
     * full rebind. Starting at -1 sets every bit until the constructor's invalidateAll narrows it
     * to 0x4.
     */
    private long mDirtyFlags = -1L;

    public DialogAvatarSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: local field 0 holds the model and local field 1 its options list,
        // matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (RecyclerView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so pending 0x1 or 0x2 bits are absorbed. 0x4 lies
            // inside every mask in executeBindings, so the next pass rebinds everything, layout
            // manager included.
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
            // Id 47 is the variable this layout routes to setModel; any other id is left unapplied
            // and reported with false.
            case 47:
                setModel((AvatarSelectionView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable AvatarSelectionView Model) {
        // Moves the slot-0 observer from the previous model to this one, or drops it for null, so
        // later property changes on this model reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public AvatarSelectionView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((AvatarSelectionView) object, fieldId);
            case 1:
                return onChangeModelOptions((ObservableArrayList<AvatarItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(AvatarSelectionView Model, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole object changed. Other property ids return false and cause
            // no rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelOptions(ObservableArrayList<AvatarItem> ModelOptions, int fieldId) {
        switch (fieldId) {
            // Any change reported by the options list sets 0x2; returning true lets the base class
            // schedule a rebind.
            case 0: {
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
        // Snapshot and clear under the same lock the setters use. A change that arrives during
        // this pass then sets fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final AvatarSelectionView Model = mModel;
        ObservableArrayList<AvatarItem> ModelOptions = null;

        // Any of the three bits re-reads options. Example: if only 0x2 is set because the list
        // mutated, 0x2 & 0x7 = 2, so the list is re-read and the adapter reset, while 0x2 & 0x4 =
        // 0 leaves the layout manager alone.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Model != null) {
                    // read Model.options
                    ModelOptions = Model.getOptions();
                }
                // Re-points slot 1 at the current list. With a null model this is null, which
                // drops the observer on any earlier list.
                updateRegistration(1, ModelOptions);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The column count comes from a resource integer read at bind time, so it follows the
            // current configuration's resources.
            BindingRecyclerViewAdapters.setLayoutManager(this.mboundView0, LayoutManagers.grid(this.mboundView0.getResources().getInteger(R.integer.default_grid_column_count)));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Item events go to a handler derived from the model. There is no idle handler and no
            // drawable, and each option is shown with the item_avatar layout.
            AdapterUtils.setAdapter(this.mboundView0, AdapterUtils.toItemHandlerArg(Model), (IdleRecyclerViewScrollListener.IdleHandler) null, ModelUtils.toItemViewArg(Integer.valueOf(com.talnemex.smartphone.R.layout.item_avatar)), ModelOptions, (Drawable) null);
        }
    }
    @NonNull
    public static DialogAvatarSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAvatarSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DialogAvatarSelectionBinding>inflate(inflater, com.talnemex.smartphone.R.layout.dialog_avatar_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogAvatarSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAvatarSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.dialog_avatar_selection, null, false), bindingComponent);
    }
    @NonNull
    public static DialogAvatarSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAvatarSelectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from dialog_avatar_selection carries this tag; any other view, or
        // one without a tag, fails at once with a RuntimeException.
        if (!"layout/dialog_avatar_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogAvatarSelectionBinding(bindingComponent, view);
    }

}
