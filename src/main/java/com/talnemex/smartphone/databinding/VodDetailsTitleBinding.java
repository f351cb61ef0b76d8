/*
 * Binds a title layout to a VodDescription model. The name and original-name ObservableFields each
 * set one TextView's text and the presence flag passed to ModelUtils.setVisibility. setModel and
 * onFieldChange build up bits in mDirtyFlags: 0x1 for the model, 0x2 for the name, 0x4 for the
 * original name and 0x8 for a full refresh. executeBindings takes and clears these bits and
 * rewrites only the affected view. Here the model uses local field id 0 and its two fields use ids
 * 1 and 2.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.VodDescription;

public class VodDetailsTitleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * May be null, which leaves both text views with null text and a false flag.
     */
    private VodDescription mModel;

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    private final TextView mboundView1;

    private final TextView mboundView2;

    public VodDetailsTitleBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots: the model and its two string fields.
        super(bindingComponent, root, 3);
        // Three views: the root at index 0 and the two TextViews at 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 overlaps both view masks, so both views are rewritten.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 47 is the only one taken; any other id returns false.
            case 47:
                setModel((com.talnemex.v3.view.VodDescription) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setModel(com.talnemex.v3.view.VodDescription Model) {
        // Slot 0 watches the model, so replacing it moves the listener off the previous model.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 is in both view masks, so both fields are re-read and re-registered.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public com.talnemex.v3.view.VodDescription getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 for the model, 1 for the name, 2 for
        // the original name.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.v3.view.VodDescription) object, fieldId);
            case 1 :
                return onChangeModelName((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeModelOriginalName((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.VodDescription Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<String> ModelName, int fieldId) {
        switch (fieldId) {
            // Only a whole-value change (fieldId 0) marks the name view dirty and asks for a
            // rebind.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelOriginalName(android.databinding.ObservableField<String> ModelOriginalName, int fieldId) {
        switch (fieldId) {
            case 0: {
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
        // Taking and clearing the bits together lets a change made during the view writes schedule
        // another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.VodDescription model = mModel;
        android.databinding.ObservableField<java.lang.String> modelName = null;
        boolean modelOriginalNameGetIsEmpty = false;
        java.lang.String modelNameGet = null;
        java.lang.String modelOriginalNameGet = null;
        boolean modelNameJavaLangStringIsEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelOriginalName = null;

        // 0xf covers all four bits.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is the name bit, the model bit and the full-refresh bit.
            if ((dirtyFlags & 0xbL) != 0) {
                if (model != null) {
                        // read model.name
                        modelName = model.getName();
                }
                // Slot 1 follows the current model's name field, or is emptied when that field or
                // the model is null.
                updateRegistration(1, modelName);


                if (modelName != null) {
                    // read model.name.get()
                    modelNameGet = modelName.get();
                }


                // read !TextUtils.isEmpty(model.name.get())
                modelNameJavaLangStringIsEmpty = !TextUtils.isEmpty(modelNameGet);
            }
            // 0xd is the original-name bit, the model bit and the full-refresh bit.
            if ((dirtyFlags & 0xdL) != 0) {
                if (model != null) {
                    // read model.originalName
                    modelOriginalName = model.getOriginalName();
                }
                updateRegistration(2, modelOriginalName);


                if (modelOriginalName != null) {
                    // read model.originalName.get()
                    modelOriginalNameGet = modelOriginalName.get();
                }


                // read !TextUtils.isEmpty(model.originalName.get())
                modelOriginalNameGetIsEmpty = !TextUtils.isEmpty(modelOriginalNameGet);
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Example: a name of "" sets empty text and a flag of false; a null model gives null
            // text and false.
            TextViewBindingAdapter.setText(this.mboundView1, modelNameGet);
            ModelUtils.setVisibility(this.mboundView1, modelNameJavaLangStringIsEmpty);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, modelOriginalNameGet);
            ModelUtils.setVisibility(this.mboundView2, modelOriginalNameGetIsEmpty);
        }
    }
    public static VodDetailsTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<VodDetailsTitleBinding>inflate(inflater, com.talnemex.smartphone.R.layout.vod_details_title, root, attachToRoot, bindingComponent);
    }
    public static VodDetailsTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind's tag check.
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.vod_details_title, null, false), bindingComponent);
    }
    public static VodDetailsTitleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, including a null tag, throws RuntimeException before
        // construction.
        if (!"layout/vod_details_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VodDetailsTitleBinding(bindingComponent, view);
    }
}
