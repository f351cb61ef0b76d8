/*
 * Binds one active-filter row to a FilterDisplayItem: a title, a content line, a clear icon and a
 * clickable info area, all inside a container whose visibility the model controls. The model is
 * watched in one slot. Its content and itemVisibility properties each have their own dirty bit,
 * while title and both click listeners refresh only when the model is replaced, wholly changed or
 * fully invalidated. executeBindings tests each group against its own mask, so a content change
 * rewrites only the content text. The separator view is captured for callers but nothing is bound
 * to it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.viewmodel.item.FilterDisplayItem;

public class FilterDisplayItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The separator has an id but no bound expression; listing it here makes mapBindings place
        // it at index 5 next to the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.separator, 5);
    }

    // views
    @NonNull
    public final ImageView clear;
    @NonNull
    public final TextView content;
    @NonNull
    public final LinearLayout info;
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final View separator;
    @NonNull
    public final TextView title;
    // variables
    private FilterDisplayItem mModel;
    /**
     * Bit 0x1 is a new or wholly changed model, 0x2 itemVisibility, 0x4 content, and 0x8 a full
     * rebind. invalidateAll replaces the initial -1 with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FilterDisplayItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, holding the model.
        super(bindingComponent, root, 1);
        // Six views: the five bound ones at indices 0 to 4 plus the separator at 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.clear = (ImageView) bindings[1];
        this.clear.setTag(null);
        this.content = (TextView) bindings[4];
        this.content.setTag(null);
        this.info = (LinearLayout) bindings[2];
        this.info.setTag(null);
        this.itemContainer = (LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        // The separator's tag is left as is, unlike the bound views around it.
        this.separator = (View) bindings[5];
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in every mask used below (0xf, 0xd, 0xb, 0x9), so the next pass sets every
            // view.
            mDirtyFlags = 0x8L;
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
            // Id 47 is the model; any other id returns false.
            case 47:
                setModel((FilterDisplayItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable FilterDisplayItem Model) {
        // Re-targets the slot-0 observer at the new model, or clears it for null.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public FilterDisplayItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((FilterDisplayItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(FilterDisplayItem Model, int fieldId) {
        switch (fieldId) {
            // Whole-object change: 0x1 appears in every group mask, so title, listeners, content
            // and visibility are all re-read.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // itemVisibility
            case 37: {
                // Visibility changes set 0x2, which only the 0xb mask includes.
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // content
            case 8: {
                // Content changes set 0x4, which only the 0xd mask includes.
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        View.OnClickListener modelOnClickListener = null;
        View.OnClickListener modelOnClearClickListener = null;
        // 0 equals View.VISIBLE, so with a null model the container stays visible.
        int modelItemVisibility = 0;
        String modelContent = null;
        String modelTitle = null;
        synchronized (this) {
            // Flags are read and zeroed together under the lock, so updates arriving mid-pass
            // trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final FilterDisplayItem Model = mModel;


        if ((dirtyFlags & 0xfL) != 0) {



                // 0xd = 0x8 | 0x4 | 0x1. Example: a content change alone gives 0x4 & 0xd = 4, so
                // content is read, while 0x4 & 0xb = 0 and 0x4 & 0x9 = 0 skip visibility and
                // title.
                if ((dirtyFlags & 0xdL) != 0 && Model != null) {
                    // read Model.content
                    modelContent = Model.getContent();
                }

                // 0xb = 0x8 | 0x2 | 0x1: a visibility change, a new model or a full rebind.
                if ((dirtyFlags & 0xbL) != 0 && Model != null) {
                    // read Model.itemVisibility
                    modelItemVisibility = Model.getItemVisibility();
                }

                // 0x9 = 0x8 | 0x1. Title and listeners have no bit of their own, so changing them
                // on a live model does not reach the view until the model is set again or reports
                // a whole-object change.
                if ((dirtyFlags & 0x9L) != 0 && Model != null) {
                    // read Model.title and click listeners
                    modelTitle = Model.getTitle();
                    // Both listeners are read as plain fields, not getters, so they are taken as
                    // they are at bind time.
                    modelOnClickListener = Model.onClickListener;
                    modelOnClearClickListener = Model.onClearClickListener;
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            ModelUtils.setDelayedClickListener(this.clear, modelOnClearClickListener);
            ModelUtils.setDelayedClickListener(this.info, modelOnClickListener);
            TextViewBindingAdapter.setText(this.title, modelTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.content, modelContent);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The model's value is passed straight to setVisibility, so it must be one of the View
            // visibility constants.
            this.itemContainer.setVisibility(modelItemVisibility);
        }
    }
    @NonNull
    public static FilterDisplayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDisplayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FilterDisplayItemBinding>inflate(inflater, R.layout.filter_display_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FilterDisplayItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDisplayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.filter_display_item, null, false), bindingComponent);
    }
    @NonNull
    public static FilterDisplayItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FilterDisplayItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Views without the filter_display_item root tag, including untagged ones, make bind throw
        // a RuntimeException.
        if (!"layout/filter_display_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FilterDisplayItemBinding(bindingComponent, view);
    }

}
