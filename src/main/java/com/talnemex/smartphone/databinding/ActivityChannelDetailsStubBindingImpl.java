/*
 * Pushes a ChannelDetailsView's observable fields into the channel details views and sends two
 * image clicks back to the model's favorites view. Each observable read is registered in a
 * numbered slot. When one changes, onFieldChange sets that slot's bit in mDirtyFlags.
 * executeBindings then takes and clears the flags and rereads only the model paths whose mask has
 * a set bit. It re-registers the observables it finds and updates only the matching views. Bit
 * 0x100 is set by invalidateAll and forces every path, including the click-listener wiring.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.BindableFavoritesView;
import com.talnemex.v3.view.ChannelDetailsView;
import com.talnemex.widgets.BaseImageView;

public class ActivityChannelDetailsStubBindingImpl extends ActivityChannelDetailsStubBinding
        implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bits 0x1 to 0x80 match observable slots 0 to 7 (favoritesView, description, model, logo,
     * addActionVisible, removeActionVisible, name, preview), and 0x100 means everything. The field
     * starts with all bits set until the constructor's invalidateAll replaces it with 0x100.
     */
    private long mDirtyFlags = -1L;
    /**
     * The image at bindings index 5, whose click runs callback 1 (favorites add).
     */
    @NonNull
    private final ImageView mboundView5;
    /**
     * The image at bindings index 6, whose click runs callback 2 (favorites remove).
     */
    @NonNull
    private final ImageView mboundView6;
    /**
     * The source ids 2 and 1 given here are what _internalCallbackOnClick switches on.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback21;
    @NonNull
    private final android.view.View.OnClickListener mCallback20;

    public ActivityChannelDetailsStubBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 8 views from the root into an array. sIncludes and sViewsWithIds
        // are null, so no included layouts or id-only views are mapped.
        this(bindingComponent, root, ActivityChannelDetailsStubBindingImpl.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityChannelDetailsStubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array positions: 0 container, 1 preview, 2 toolbar, 3 logo, 4 name, 5 and 6 the two
        // action images, 7 description. The count 8 is also the number of observable slots.
        super(bindingComponent, root, 8
                , (BaseImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[7], (CoordinatorLayout) bindings[0], (BaseImageView) bindings[1], (Toolbar) bindings[2]
        );
        this.channelLogo.setTag(null);
        this.channelName.setTag(null);
        this.description.setTag(null);
        this.detailsContainer.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.preview.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new OnClickListener(this, 2);
        mCallback20 = new OnClickListener(this, 1);
        // Sets 0x100 so that the first executeBindings reads every path and attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them in, since 0x100 already covers every mask.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including slot bits set by onFieldChange.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than 47, the id that setModel also passes to
     * notifyPropertyChanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // model
            case 47:
                setModel((ChannelDetailsView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable ChannelDetailsView model) {
        // Slot 2 is moved onto the new model before the field is replaced, so changes on the old
        // model no longer mark this binding dirty.
        updateRegistration(2, model);
        this.mModel = model;
        synchronized (this) {
            // Bit 0x4 is in every read mask, so a new model rereads all of its fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        // Schedules executeBindings instead of running it here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number used in updateRegistration. Each handler sets bit 1 <<
        // slot only when fieldId is 0 and returns whether it did, so other field ids cause no
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModelFavoritesView((BindableFavoritesView) object, fieldId);
            case 1:
                return onChangeModelDescription((ObservableField<CharSequence>) object, fieldId);
            case 2:
                return onChangeModel((ChannelDetailsView) object, fieldId);
            case 3:
                return onChangeModelLogo((ObservableField<IImage>) object, fieldId);
            case 4:
                return onChangeModelFavoritesViewAddActionVisible((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeModelFavoritesViewRemoveActionVisible((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeModelName((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeModelPreview((ObservableField<IImage>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelFavoritesView(BindableFavoritesView ModelFavoritesView, int fieldId) {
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

    private boolean onChangeModelDescription(ObservableField<CharSequence> ModelDescription, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 is the model itself, so a change on it sets the same bit that setModel sets.
     */
    private boolean onChangeModel(ChannelDetailsView Model, int fieldId) {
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

    private boolean onChangeModelLogo(ObservableField<IImage> ModelLogo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelFavoritesViewAddActionVisible(ObservableBoolean ModelFavoritesViewAddActionVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelFavoritesViewRemoveActionVisible(ObservableBoolean ModelFavoritesViewRemoveActionVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelName(ObservableField<String> ModelName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelPreview(ObservableField<IImage> ModelPreview, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so changes that arrive while binding set
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelDetailsView model = mModel;
        BindableFavoritesView modelFavoritesView = null;
        ObservableBoolean modelFavoritesViewAddActionVisible = null;
        boolean modelFavoritesViewAddActionVisibleGet = false;
        ObservableBoolean modelFavoritesViewRemoveActionVisible = null;
        boolean modelFavoritesViewRemoveActionVisibleGet = false;
        ObservableField<CharSequence> modelDescription = null;
        CharSequence modelDescriptionGet = null;
        boolean modelDescriptionNonEmpty = false;
        ObservableField<IImage> modelLogo = null;
        IImage modelLogoGet = null;
        ObservableField<String> modelName = null;
        String modelNameGet = null;
        boolean modelNameNonEmpty = false;
        ObservableField<IImage> modelPreview = null;
        IImage modelPreviewGet = null;

        // 0x1ff is the union of all bits; with none set, nothing is read and no view is touched.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x135 is 0x100, 0x20, 0x10, 0x4 and 0x1: every input of the paths that start at
            // favoritesView.
            if ((dirtyFlags & 0x135L) != 0) {

                if (model != null) {
                    // read Model.favoritesView
                    modelFavoritesView = model.getFavoritesView();
                }
                // Registration also runs with null, so slot 0 stops observing when the model or
                // its favoritesView is missing.
                updateRegistration(0, modelFavoritesView);


                if ((dirtyFlags & 0x115L) != 0) {

                    if (modelFavoritesView != null) {
                        // read Model.favoritesView.addActionVisible
                        modelFavoritesViewAddActionVisible = modelFavoritesView.getAddActionVisible();
                    }
                    updateRegistration(4, modelFavoritesViewAddActionVisible);


                    // A missing observable leaves the flag false, and that false is what the add
                    // image's visibility receives.
                    if (modelFavoritesViewAddActionVisible != null) {
                        // read Model.favoritesView.addActionVisible.get()
                        modelFavoritesViewAddActionVisibleGet = modelFavoritesViewAddActionVisible.get();
                    }
                }
                if ((dirtyFlags & 0x125L) != 0) {

                    if (modelFavoritesView != null) {
                        // read Model.favoritesView.removeActionVisible
                        modelFavoritesViewRemoveActionVisible = modelFavoritesView.getRemoveActionVisible();
                    }
                    updateRegistration(5, modelFavoritesViewRemoveActionVisible);


                    if (modelFavoritesViewRemoveActionVisible != null) {
                        // read Model.favoritesView.removeActionVisible.get()
                        modelFavoritesViewRemoveActionVisibleGet = modelFavoritesViewRemoveActionVisible.get();
                    }
                }
            }
            if ((dirtyFlags & 0x106L) != 0) {


                if (model != null) {
                    // read Model.description
                    modelDescription = model.getDescription();
                }
                updateRegistration(1, modelDescription);


                if (modelDescription != null) {
                    // read Model.description.get()
                    modelDescriptionGet = modelDescription.get();
                }


                // read !TextUtils.isEmpty(Model.description.get())
                modelDescriptionNonEmpty = !TextUtils.isEmpty(modelDescriptionGet);
            }
            if ((dirtyFlags & 0x10cL) != 0) {


                if (model != null) {
                    // read Model.logo
                    modelLogo = model.getLogo();
                }
                updateRegistration(3, modelLogo);


                if (modelLogo != null) {
                    // read Model.logo.get()
                    modelLogoGet = modelLogo.get();
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {


                if (model != null) {
                    // read Model.name
                    modelName = model.getName();
                }
                updateRegistration(6, modelName);


                if (modelName != null) {
                    // read Model.name.get()
                    modelNameGet = modelName.get();
                }


                // read !TextUtils.isEmpty(Model.name.get())
                modelNameNonEmpty = !TextUtils.isEmpty(modelNameGet);
            }
            if ((dirtyFlags & 0x184L) != 0) {


                if (model != null) {
                    // read Model.preview
                    modelPreview = model.getPreview();
                }
                updateRegistration(7, modelPreview);


                if (modelPreview != null) {
                    // read Model.preview.get()
                    modelPreviewGet = modelPreview.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10cL) != 0) {
            // The logo is reloaded when 0x8, 0x4 or 0x100 was set; when any link in model.logo is
            // null, a null image is passed on.
            ModelUtils.loadImage(this.channelLogo, modelLogoGet);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            // A name change alone sets 0x40, which matches 0x144 and no other update mask, so only
            // the name text, its visibility and the toolbar title are refreshed.
            TextViewBindingAdapter.setText(this.channelName, modelNameGet);
            ModelUtils.setVisibility(this.channelName, modelNameNonEmpty);
            this.toolbar.setTitle(modelNameGet);
        }
        if ((dirtyFlags & 0x106L) != 0) {
            TextViewBindingAdapter.setText(this.description, modelDescriptionGet);
            // Visible only when the description is non-empty: null or "" give false, and "News"
            // gives true.
            ModelUtils.setVisibility(this.description, modelDescriptionNonEmpty);
        }
        // Listeners are attached only on full invalidation. They read mModel at click time, so a
        // new model needs no rewiring.
        if ((dirtyFlags & 0x100L) != 0) {
            this.mboundView5.setOnClickListener(mCallback20);
            this.mboundView6.setOnClickListener(mCallback21);
        }
        if ((dirtyFlags & 0x115L) != 0) {
            // Follows addActionVisible, and is false when model, favoritesView or the observable
            // is null.
            ModelUtils.setVisibility(this.mboundView5, modelFavoritesViewAddActionVisibleGet);
        }
        if ((dirtyFlags & 0x125L) != 0) {
            // Follows removeActionVisible, with the same null rule as the add image.
            ModelUtils.setVisibility(this.mboundView6, modelFavoritesViewRemoveActionVisibleGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // The preview is reloaded when 0x80, 0x4 or 0x100 was set.
            ModelUtils.loadImage(this.preview, modelPreviewGet);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean modelIsNull = false;
        // mModel is read when the click happens, so the model set most recently handles it.
        com.talnemex.v3.view.ChannelDetailsView model = mModel;

        // Source id 1 (the image at index 5) calls add and 2 (index 6) calls remove; each does
        // nothing when the model or its favoritesView is null.
        switch (sourceId) {
            case 1: {

                modelIsNull = (model) != (null);
                if (modelIsNull) {
                    // read Model.favoritesView
                    BindableFavoritesView favoritesView = model.getFavoritesView();
                    if (favoritesView != null) {
                        // read Model.favoritesView.add()
                        favoritesView.add();
                    }
                }
                break;
            }
            case 2: {

                modelIsNull = (model) != (null);
                if (modelIsNull) {
                    // read Model.favoritesView
                    BindableFavoritesView favoritesView = model.getFavoritesView();
                    if (favoritesView != null) {
                        // read Model.favoritesView.remove()
                        favoritesView.remove();
                    }
                }
                break;
            }
        }
    }
}
