/*
 * Shows a series' full description and rebinds on any change to the model or to the description
 * observable of its details. Each pass re-registers that observable in slot 1 and copies its value
 * into the text view. It then sets visibility by whether the value is empty.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.SeriesDetailsView;
import com.talnemex.v3.view.VodDescription;

/**
 * Binds a SeriesDetailsView to series_expanded_info_v3: the whole description, hidden when there is
 * none. Slots: 0 the root, 1 the description. Local fields: 0 the model, 1 its description.
 */
public class SeriesExpandedInfoV3Binding extends ViewDataBinding {
    private final TextView mboundView1;
    private SeriesDetailsView mModel;
    private boolean mDirty = true;

    public SeriesExpandedInfoV3Binding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots; which one fired makes no difference in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (TextView) bindings[1];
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
            setModel((SeriesDetailsView) variable);
            return true;
        }
        return false;
    }

    public void setModel(SeriesDetailsView Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public SeriesDetailsView getModel() {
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
            // With nothing marked there is nothing to redo, and the views keep their current
            // state.
            if (!mDirty) {
                return;
            }
            mDirty = false;
        }
        // The details object itself isn't watched, so a new one on the model shows only after the
        // model signals a change, or after setModel or invalidateAll.
        VodDescription details = mModel != null ? mModel.getDetails() : null;
        // Refreshing the registration on each pass moves the listener to the current description,
        // or clears it when there are no details.
        updateRegistration(1, details != null ? details.getDescription() : null);
        // With no model or no details the description is null, so the text is emptied and
        // visibility is set false.
        CharSequence description = details != null ? details.getDescription().get() : null;
        TextViewBindingAdapter.setText(this.mboundView1, description);
        ModelUtils.setVisibility(this.mboundView1, !TextUtils.isEmpty(description));
    }

    public static SeriesExpandedInfoV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; other views throw.
        if (!"layout/series_expanded_info_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SeriesExpandedInfoV3Binding(bindingComponent, view);
    }

    public static SeriesExpandedInfoV3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
