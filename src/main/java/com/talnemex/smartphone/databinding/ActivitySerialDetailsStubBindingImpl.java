/*
 * Shows a SeriesDetailsView's details on the series stub screen and hands the same details to two
 * included bindings. setModel and onFieldChange only raise the single mDirty flag and request a
 * rebind. executeBindings later clears the flag, re-registers the observables it reads and
 * rewrites every view. The included title and header bindings are invalidated, checked for pending
 * work and executed from this binding's methods, so each pass here also runs theirs.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.Observable;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.SeriesDetailsView;
import com.talnemex.v3.view.VodDescription;

/**
 * Binding for the series details stub screen: the toolbar title, the preview, the title and header
 * of the description, and the description text. Slots: 0 root, 1 preview, 2 toolbar, 3 the
 * details column, 4 and 5 the description label and text, 6 and 7 the included title and header,
 * 8 the scroll view. Any change of the model or of a field it shows rebinds all.
 */
public class ActivitySerialDetailsStubBindingImpl extends ActivitySerialDetailsStubBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The three arrays line up by index: vod_details_title with its layout id fills slot 6 and
        // vod_details_header_v3 fills slot 7, both inside the view at slot 3.
        sIncludes.setIncludes(3, new String[] {"vod_details_title", "vod_details_header_v3"},
            new int[] {6, 7},
            new int[] {R.layout.vod_details_title, R.layout.vod_details_header_v3});
        // The scroll view is found by its id rather than by a binding tag and is placed in slot 8.
        sViewsWithIds.put(R.id.scrollview, 8);
    }

    private final TextView mboundView4;
    private final TextView mboundView5;
    private final VodDetailsTitleBinding mboundView31;
    private final VodDetailsHeaderV3Binding mboundView32;
    /**
     * Starts true. This one flag stands in for per-field bits, so executeBindings has no way to
     * redo only part of the screen.
     */
    private boolean mDirty = true;

    public ActivitySerialDetailsStubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills the nine slots, including the two contained
        // bindings, before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivitySerialDetailsStubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 its details, 2 the preview, 3 the name, 4 the description.
        super(bindingComponent, root, 5,
            (android.support.design.widget.CoordinatorLayout) bindings[0],
            (com.talnemex.widgets.BaseImageView) bindings[1],
            (android.support.v4.widget.NestedScrollView) bindings[8],
            (android.support.v7.widget.Toolbar) bindings[2]);
        // Clearing the tags removes the layout markers that mapBindings used to find these views.
        this.detailsContainer.setTag(null);
        this.preview.setTag(null);
        this.toolbar.setTag(null);
        ((View) bindings[3]).setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView31 = (VodDetailsTitleBinding) bindings[6];
        // Makes this binding the containing binding of the include, so the include is handled as
        // part of it.
        setContainedBinding(this.mboundView31);
        this.mboundView32 = (VodDetailsHeaderV3Binding) bindings[7];
        setContainedBinding(this.mboundView32);
        setRootTag(root);
        // Marks this binding and both includes dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        // The includes are invalidated too, so a full rebind refreshes their views and does not
        // merely hand them a model.
        mboundView31.invalidateAll();
        mboundView32.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirty) {
                return true;
            }
        }
        // When this binding is clean, pending work in either include still counts.
        return mboundView31.hasPendingBindings() || mboundView32.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 47 is the model variable. Any other id returns false and is ignored.
        if (variableId == 47) {
            setModel((SeriesDetailsView) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable SeriesDetailsView Model) {
        // Moves slot 0 to the new model so its changes reach onFieldChange. A null model only
        // drops the old registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every notification counts, whatever the slot or field, so this always returns true and
        // the next bind redoes everything.
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing dirty here, only the includes run, in case they have pending changes of
            // their own.
            if (!mDirty) {
                executeBindingsOn(mboundView31);
                executeBindingsOn(mboundView32);
                return;
            }
            mDirty = false;
        }
        // A null model gives null details, and then null for every value below.
        VodDescription details = mModel != null ? mModel.getDetails() : null;
        // Slots 1 to 4 are re-registered on every pass, so when details or one of its fields is
        // replaced by another object, the new one is the one watched.
        updateRegistration(1, details);
        updateRegistration(2, details != null ? details.getPreview() : null);
        updateRegistration(3, details != null ? details.getName() : null);
        updateRegistration(4, details != null ? details.getDescription() : null);
        // Read once and used for the label's visibility, for the text and for the text's
        // visibility.
        CharSequence description = details != null ? details.getDescription().get() : null;

        mboundView31.setModel(details);
        mboundView32.setModel(details);
        ModelUtils.loadImage(this.preview, details != null ? details.getPreview().get() : null);
        this.toolbar.setTitle(details != null ? details.getName().get() : null);
        // The label at slot 4 shows only when there is text. Null or empty text hides both the
        // label and the text at slot 5.
        ModelUtils.setVisibility(this.mboundView4, !TextUtils.isEmpty(description));
        TextViewBindingAdapter.setText(this.mboundView5, description);
        ModelUtils.setVisibility(this.mboundView5, !TextUtils.isEmpty(description));
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView32);
    }
}
