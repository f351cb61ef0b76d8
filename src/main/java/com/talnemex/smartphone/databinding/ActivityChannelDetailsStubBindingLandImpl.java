/*
 * Binds a channel-details model to a landscape layout: the name, description, logo and preview
 * images, and two favorite add and remove buttons. Each observable the model exposes is registered
 * as a numbered local field. When one of them reports a change, onFieldChange sets that field's
 * bit in mDirtyFlags and a rebind is requested. executeBindings then takes and clears the flags
 * under the lock, re-reads only the model paths whose mask overlaps those bits, re-registers them
 * and pushes the values into the views. Clicks on the two buttons come back through callbacks with
 * source ids 1 and 2 and are routed to the model's favorites view.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Implements the generated click callback interface, so both button listeners built in the
 * constructor report back into _internalCallbackOnClick with their source id.
 */
public class ActivityChannelDetailsStubBindingLandImpl extends ActivityChannelDetailsStubBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so mapBindings finds the 8 views only by their binding tags, with no included
     * layouts or id lookups.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.ImageView mboundView5;
    /**
     * The slot 6 image button is shown by removeActionVisible and wired to callback source 2,
     * which calls remove(). Slot 5 above it is the add button.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    /**
     * Listener with source id 2, attached to mboundView6.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    /**
     * Listener with source id 1, attached to mboundView5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Bits match local field ids: 0x1 favoritesView, 0x2 description, 0x4 model, 0x8 logo, 0x10
     * addActionVisible, 0x20 removeActionVisible, 0x40 name and 0x80 preview. Bit 0x100 means a
     * full rebind. The all-ones start value is overwritten by invalidateAll at the end of the
     * constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityChannelDetailsStubBindingLandImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityChannelDetailsStubBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 8 gives one slot to each observable registered in setModel and
        // executeBindings, ids 0 to 7.
        super(bindingComponent, root, 8
            , (com.talnemex.widgets.BaseImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (com.talnemex.widgets.BaseImageView) bindings[1]
            , (android.support.v7.widget.Toolbar) bindings[2]
            );
        // Clears the binding tags that mapBindings used to locate each view.
        this.channelLogo.setTag(null);
        this.channelName.setTag(null);
        this.description.setTag(null);
        this.detailsContainer.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.preview.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback18 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; the views get no values until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x100 alone is enough because every mask tested in
                // executeBindings includes it, so a full pass re-reads every model path and
                // re-attaches the click listeners.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one raised by an observable after the last pass, means the
            // views are stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 47 is the model variable id. Any other id returns false, telling the caller this
            // layout has no such variable.
            case 47 :
                setModel((com.talnemex.v3.view.ChannelDetailsView) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talnemex.v3.view.ChannelDetailsView Model) {
        // Registers the new model as local field 2, replacing the listener on the previous model,
        // so a whole-model notification sets 0x4.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x4 is in every read mask in executeBindings, so a new model re-reads every path
            // below it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a local field id to its handler. Each handler sets bit 1 << localFieldId and
        // returns true only when fieldId is 0. Any other property id, or an unknown local id,
        // leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeModelFavoritesView((com.talnemex.v3.view.BindableFavoritesView) object, fieldId);
            case 1 :
                return onChangeModelDescription((android.databinding.ObservableField<CharSequence>) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.ChannelDetailsView) object, fieldId);
            case 3 :
                return onChangeModelLogo((android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage>) object, fieldId);
            case 4 :
                return onChangeModelFavoritesViewAddActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelFavoritesViewRemoveActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelName((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeModelPreview((android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelFavoritesView(com.talnemex.v3.view.BindableFavoritesView ModelFavoritesView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDescription(android.databinding.ObservableField<CharSequence> ModelDescription, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.ChannelDetailsView Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelLogo(android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> ModelLogo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10 appears only in masks 0x1ff, 0x135 and 0x115, so it re-reads addActionVisible and
     * toggles mboundView5 alone.
     */
    private boolean onChangeModelFavoritesViewAddActionVisible(android.databinding.ObservableBoolean ModelFavoritesViewAddActionVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelFavoritesViewRemoveActionVisible(android.databinding.ObservableBoolean ModelFavoritesViewRemoveActionVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<String> ModelName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelPreview(android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> ModelPreview, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step. A change reported while the views
            // are being updated then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.ChannelDetailsView model = mModel;
        com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
        android.databinding.ObservableBoolean modelFavoritesViewAddActionVisible = null;
        boolean modelFavoritesViewAddActionVisibleInt0Boolean = false;
        android.databinding.ObservableBoolean modelFavoritesViewRemoveActionVisible = null;
        boolean modelFavoritesViewRemoveActionVisibleInt0Boolean = false;
        android.databinding.ObservableField<CharSequence> modelDescription = null;
        java.lang.CharSequence modelDescriptionString = null;
        boolean modelDescriptionNotEmpty = false;
        android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> modelLogo = null;
        com.talnemex.baselib.parcelables.IImage modelLogoBase = null;
        android.databinding.ObservableField<String> modelName = null;
        java.lang.String modelNameString = null;
        boolean modelNameNotEmpty = false;
        android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> modelPreview = null;
        com.talnemex.baselib.parcelables.IImage modelPreviewBase = null;

        // 0x1ff covers all nine bits. Each nested test reads only the paths whose mask overlaps
        // the taken flags. Values that were not read stay null or false, and they are used only
        // under the same masks later.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x135 = 0x100|0x20|0x10|0x4|0x1: the favorites view is re-read when the model, the
            // favorites view itself or either of its visibility flags changed.
            if ((dirtyFlags & 0x135L) != 0) {
                    // read model.favoritesView
                    modelFavoritesView = (model != null) ? model.getFavoritesView() : null;
                    // Re-registers slot 0 on the current favorites view, so replacing it on the
                    // model sets 0x1. A null value leaves nothing registered.
                    updateRegistration(0, modelFavoritesView);

                // Example: a change to removeActionVisible alone sets 0x20. Since 0x20 & 0x115 is
                // 0, this branch is skipped and only the remove branch and the mboundView6
                // visibility update run.
                if ((dirtyFlags & 0x115L) != 0) {
                    // read model.favoritesView.addActionVisible
                    modelFavoritesViewAddActionVisible = (modelFavoritesView != null) ? modelFavoritesView.getAddActionVisible() : null;
                    updateRegistration(4, modelFavoritesViewAddActionVisible);


                    // read model.favoritesView.addActionVisible.get()
                    modelFavoritesViewAddActionVisibleInt0Boolean = (modelFavoritesViewAddActionVisible != null) ? modelFavoritesViewAddActionVisible.get() : false;
                }
                if ((dirtyFlags & 0x125L) != 0) {
                    // read model.favoritesView.removeActionVisible
                    modelFavoritesViewRemoveActionVisible = (modelFavoritesView != null) ? modelFavoritesView.getRemoveActionVisible() : null;
                    updateRegistration(5, modelFavoritesViewRemoveActionVisible);


                    // read model.favoritesView.removeActionVisible.get()
                    modelFavoritesViewRemoveActionVisibleInt0Boolean = (modelFavoritesViewRemoveActionVisible != null) ? modelFavoritesViewRemoveActionVisible.get() : false;
                }
            }
            if ((dirtyFlags & 0x106L) != 0) {

                    // read model.description
                    modelDescription = (model != null) ? model.getDescription() : null;
                    updateRegistration(1, modelDescription);


                    // read model.description.get()
                    modelDescriptionString = (modelDescription != null) ? modelDescription.get() : null;


                    // read !TextUtils.isEmpty(model.description.get())
                    modelDescriptionNotEmpty = !android.text.TextUtils.isEmpty(modelDescriptionString);
            }
            if ((dirtyFlags & 0x10cL) != 0) {

                    // read model.logo
                    modelLogo = (model != null) ? model.getLogo() : null;
                    updateRegistration(3, modelLogo);


                    // read model.logo.get()
                    modelLogoBase = (modelLogo != null) ? modelLogo.get() : null;
            }
            // Example: a name change sets 0x40, and 0x40 & 0x144 = 0x40. This branch runs, and
            // then the name text, its visibility and the toolbar title are updated, while every
            // other branch is skipped.
            if ((dirtyFlags & 0x144L) != 0) {

                    // read model.name
                    modelName = (model != null) ? model.getName() : null;
                    updateRegistration(6, modelName);


                    // read model.name.get()
                    modelNameString = (modelName != null) ? modelName.get() : null;


                    // read !TextUtils.isEmpty(model.name.get())
                    modelNameNotEmpty = !android.text.TextUtils.isEmpty(modelNameString);
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    // read model.preview
                    modelPreview = (model != null) ? model.getPreview() : null;
                    updateRegistration(7, modelPreview);


                    // read model.preview.get()
                    modelPreviewBase = (modelPreview != null) ? modelPreview.get() : null;
            }
        }
        // View updates reuse the read masks, so each view is touched only when the value feeding
        // it was recomputed in this pass.
        if ((dirtyFlags & 0x10cL) != 0) {
            com.talnemex.utils.ModelUtils.loadImage(this.channelLogo, modelLogoBase);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            // The same name string feeds both the text view and the toolbar title; a null name
            // gives a null title.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.channelName, modelNameString);
                    com.talnemex.utils.ModelUtils.setVisibility(this.channelName,
                    modelNameNotEmpty);
            this.toolbar.setTitle(modelNameString);
        }
        if ((dirtyFlags & 0x106L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, modelDescriptionString);
                    com.talnemex.utils.ModelUtils.setVisibility(this.description,
                    modelDescriptionNotEmpty);
        }
        // The click listeners depend on no model value, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 0x100L) != 0) {
            this.mboundView5.setOnClickListener(mCallback18);
            this.mboundView6.setOnClickListener(mCallback19);
        }
        // A null model or favorites view makes the visibility argument false.
        if ((dirtyFlags & 0x115L) != 0) {
                    com.talnemex.utils.ModelUtils.setVisibility(this.mboundView5,
                    modelFavoritesViewAddActionVisibleInt0Boolean);
        }
        if ((dirtyFlags & 0x125L) != 0) {
                    com.talnemex.utils.ModelUtils.setVisibility(this.mboundView6,
                    modelFavoritesViewRemoveActionVisibleInt0Boolean);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            com.talnemex.utils.ModelUtils.loadImage(this.preview, modelPreviewBase);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // modelFavoritesView != null
        boolean modelFavoritesViewJavaLangObjectNull = false;
        // modelFavoritesView
        com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.talnemex.v3.view.ChannelDetailsView model = mModel;



        // sourceId is the id given in the constructor: 1 from mboundView5 calls add() and 2 from
        // mboundView6 calls remove(). A null model or favorites view makes the click do nothing,
        // and any other id is ignored.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // The favorites view is fetched at click time, not taken from the last bind,
                    // so it reflects the model's current value.
                    modelFavoritesView = model.getFavoritesView();

                    // modelFavoritesView != null
                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {


                        modelFavoritesView.add();
                    }
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    modelFavoritesView = model.getFavoritesView();

                    // modelFavoritesView != null
                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {


                        modelFavoritesView.remove();
                    }
                }
                break;
            }
        }
    }
}
