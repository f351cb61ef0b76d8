/*
 * Rebuilds a horizontal row of trailer entries on any change. The model in slot 0 and its items in
 * slot 1 both mark one dirty flag. executeBindings then clears the row, inflates one TextView per
 * item and shows the root only if the row ended up with children. Each entry's click goes back to
 * the model that built it.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.content.IContent;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.ListItemsView;

/**
 * Binds a ListItemsView to item_trailers_horizontal: a row with one entry per trailer, hidden while
 * there are none; tapping an entry hands its item to the model. Slots: 0 the root, 1 the row.
 * Local fields: 0 the model, 1 its items.
 */
public class ItemTrailersHorizontalBinding extends ViewDataBinding {
    private final View mboundView0;
    private final LinearLayout mboundView1;
    private ListItemsView mModel;
    private boolean mDirty = true;

    public ItemTrailersHorizontalBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots; onFieldChange ignores which one fired, so a change to either
        // rebuilds the whole row.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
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
        if (variableId == 47) {
            setModel((ListItemsView) variable);
            return true;
        }
        return false;
    }

    public void setModel(ListItemsView Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public ListItemsView getModel() {
        return mModel;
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
            if (!mDirty) {
                return;
            }
            mDirty = false;
        }
        final ListItemsView model = mModel;
        // Registering on each pass moves the slot 1 listener to the current model's items, or
        // clears it when there is no model.
        updateRegistration(1, model != null ? model.getItems() : null);
        mboundView1.removeAllViews();
        if (model != null) {
            LayoutInflater inflater = LayoutInflater.from(mboundView1.getContext());
            for (final Object item : model.getItems()) {
                TextView entry = (TextView) inflater.inflate(R.layout.item_trailer_entry, mboundView1, false);
                // Items that aren't IContent show their string form, and a null item shows "null"
                // through String.valueOf.
                entry.setText(item instanceof IContent ? ((IContent) item).getName() : String.valueOf(item));
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured model is the one from this pass, so an entry always reports
                        // to the model that built it.
                        model.onItemClick(item);
                    }
                });
                mboundView1.addView(entry);
            }
        }
        // Visibility follows the rebuilt row: a null model or an empty list gives 0 children and
        // false, while three items give 3 children and true.
        ModelUtils.setVisibility(this.mboundView0, mboundView1.getChildCount() > 0);
    }

    public static ItemTrailersHorizontalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; other views throw.
        if (!"layout/item_trailers_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTrailersHorizontalBinding(bindingComponent, view);
    }

    public static ItemTrailersHorizontalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
