/*
 * Binds a ProductsByContentView to a root and a products column, and watches the model and two of
 * its observables so that each change redraws only the part it touches. setModel and onFieldChange
 * set dirty bits under the instance lock and request a rebind. executeBindings takes and clears
 * those bits, re-registers the current observables, sets the root's visibility and hands the
 * product list to ProductsByContentView.bindProducts.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.items.ProductItem;
import com.talnemex.v3.view.ProductsByContentView;

import java.util.List;

/**
 * Binding for R.layout.item_products_by_content: the block is shown while the model has products,
 * one row each. Dirty bits: 0x1 model, 0x2 isVisible, 0x4 products, 0x8 full rebind.
 */
public class ItemProductsByContentBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout productsList;
    @Nullable
    private ProductsByContentView mModel;
    private long mDirtyFlags = -1L;

    public ItemProductsByContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed slots, matching the 0 to 2 range that onFieldChange accepts: 0 is the
        // model, 1 isVisible and 2 products.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.productsList = (LinearLayout) bindings[1];
        this.productsList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, which loses nothing because 0x8 lies in both masks of
            // executeBindings, so every part is rebound anyway.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 47 is model.
        if (variableId == 47) {
            setModel((ProductsByContentView) variable);
            return true;
        }
        return false;
    }

    public void setModel(@Nullable ProductsByContentView model) {
        // Slot 0 watches the model itself, so a whole-object change on it sets 0x1 through
        // onFieldChange; passing null drops the previous listener.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Nullable
    public ProductsByContentView getModel() {
        return mModel;
    }

    /**
     * Slot n marks bit 1 << n, on a change of the whole object only.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A property-specific change (any fieldId other than 0) or a slot outside 0 to 2 is
        // ignored and returns false, so no rebind is queued.
        if (localFieldId < 0 || localFieldId > 2 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared in one locked step, so a change that lands while the views
        // are being set marks fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductsByContentView model = mModel;
        boolean visible = false;
        List<ProductItem> products = null;
        // 0xb covers model, isVisible and full rebind: after setModel (0x1) both blocks run, but
        // when only isVisible fires (0x2), 0x2 & 0xd is 0 and the product list is left alone.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableBoolean modelIsVisible = model != null ? model.isVisible() : null;
            // Registering on each pass moves the slot 1 listener to the current model's field, or
            // clears it when the model is null, in which case visible stays false.
            updateRegistration(1, modelIsVisible);
            visible = modelIsVisible != null && modelIsVisible.get();
            ModelUtils.setVisibility(this.mboundView0, visible);
        }
        // 0xd covers model, products and full rebind, so a products change alone (0x4) rebinds
        // only the list.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<List<ProductItem>> modelProducts = model != null ? model.getProducts() : null;
            updateRegistration(2, modelProducts);
            products = modelProducts != null ? modelProducts.get() : null;
            ProductsByContentView.bindProducts(this.productsList, products, model);
        }
    }

    @NonNull
    public static ItemProductsByContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_products_by_content, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProductsByContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProductsByContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; any other view throws before a
        // binding is built.
        if (!"layout/item_products_by_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemProductsByContentBinding(bindingComponent, view);
    }
}
