/*
 * Binds the two footer buttons to an EventDetailsView with a single dirty flag. setVariable and
 * any observed change set the flag and request a rebind. executeBindings reads both
 * ObservableBooleans again, re-registers them in slots 0 and 1 and sets the buttons' visibility.
 * Clicks call the model's expand or collapse methods.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.talnemex.smartphone.BR;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.EventDetailsView;

/**
 * Binds the item_event_footer_v3 layout to an EventDetailsView: "show more" while the other
 * airings can be expanded, "show less" while they are.
 */
public class ItemEventFooterV3Binding extends ViewDataBinding {
    public final Button showMore;
    public final Button showLess;
    private EventDetailsView mModel;
    private boolean mDirty;

    public ItemEventFooterV3Binding(DataBindingComponent bindingComponent, View root) {
        // slot 0 follows isProgramExpandable, slot 1 isProgramExpanded
        super(bindingComponent, root, 2);
        // Three views (root, showMore, showLess) but only two observed slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        ((View) bindings[0]).setTag(null);
        this.showMore = (Button) bindings[1];
        this.showMore.setTag(null);
        this.showLess = (Button) bindings[2];
        this.showLess.setTag(null);
        // The listeners read mModel at click time, so they follow later setVariable calls without
        // being set again. With no model, a click does nothing.
        showMore.setOnClickListener(v -> {
            if (mModel != null) mModel.expandPrograms();
        });
        showLess.setOnClickListener(v -> {
            if (mModel != null) mModel.collapsePrograms();
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.model is the only variable this binding takes. Any other id is left unset and
        // reported with false.
        if (variableId != BR.model) {
            return false;
        }
        mModel = (EventDetailsView) variable;
        // No registration changes here. executeBindings moves the slots to the new model's
        // observables on the next pass.
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        ObservableBoolean expandable = mModel != null ? mModel.isProgramExpandable() : null;
        ObservableBoolean expanded = mModel != null ? mModel.isProgramExpanded() : null;
        updateRegistration(0, expandable);
        updateRegistration(1, expanded);
        // When expanded, only showLess shows. When expandable and not expanded, only showMore
        // shows. Otherwise no button shows. A missing model or observable counts as false.
        boolean isExpanded = expanded != null && expanded.get();
        ModelUtils.setVisibility(showMore, expandable != null && expandable.get() && !isExpanded);
        ModelUtils.setVisibility(showLess, isExpanded);
    }

    public static ItemEventFooterV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this layout's, or none, throws.
        if (!"layout/item_event_footer_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventFooterV3Binding(bindingComponent, view);
    }
}
