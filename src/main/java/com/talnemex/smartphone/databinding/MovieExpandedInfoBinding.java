/*
 * Shows a movie's duration text and rebinds on any change to the model or to its duration
 * observable. Each pass re-registers the current duration field in slot 1 and copies its value
 * into the text view. It then passes false to ModelUtils.setVisibility when that value is null or
 * empty.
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
import com.talnemex.v3.view.MovieDetailsView;

/**
 * Binds a MovieDetailsView to movie_expanded_info: the duration, hidden while unknown. Slots: 0
 * the root, 1 the duration. Local fields: 0 the model, 1 its duration.
 */
public class MovieExpandedInfoBinding extends ViewDataBinding {
    private final TextView mboundView1;
    private MovieDetailsView mModel;
    private boolean mDirty = true;

    public MovieExpandedInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots, the model and its duration; onFieldChange treats both the same way.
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
            setModel((MovieDetailsView) variable);
            return true;
        }
        return false;
    }

    public void setModel(MovieDetailsView Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public MovieDetailsView getModel() {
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
            // A pass with nothing marked returns at once, so a repeated execute doesn't set the
            // text again.
            if (!mDirty) {
                return;
            }
            mDirty = false;
        }
        // The registration is refreshed on each pass so the listener follows the current model's
        // duration field; with no model it is cleared.
        updateRegistration(1, mModel != null ? mModel.getDurationInMinutes() : null);
        // With no model the text is null, so the view is emptied and its visibility is set false.
        String duration = mModel != null ? mModel.getDurationInMinutes().get() : null;
        TextViewBindingAdapter.setText(this.mboundView1, duration);
        // TextUtils.isEmpty treats null and "" alike, so both give false, while "95" gives true.
        ModelUtils.setVisibility(this.mboundView1, !TextUtils.isEmpty(duration));
    }

    public static MovieExpandedInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; other views throw.
        if (!"layout/movie_expanded_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MovieExpandedInfoBinding(bindingComponent, view);
    }

    public static MovieExpandedInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
