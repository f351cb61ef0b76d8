/*
 * Applies the same binding logic as ActivityMovieDetailsStubBindingImpl to the same ten-slot
 * layout structure, tying a MovieDetailsView model to a toolbar title, a preview image, two
 * description views and three included layouts. Setting the model or a change on any observed
 * nested value sets a bit in mDirtyFlags. executeBindings takes and clears those bits, re-reads
 * only the needed parts of the model.details chain and re-registers listeners on what it read. It
 * then writes the affected views and runs the included bindings. The constructor has to store
 * every mapped view before invalidateAll starts the first full pass.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.smartphone.R;

public class ActivityMovieDetailsStubBindingLandImpl extends ActivityMovieDetailsStubBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots are mapped; slots 6, 7 and 8 are the included layouts, nested inside the view
        // in slot 3.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(3,
            new String[] {"vod_details_title_with_bookmark", "vod_details_header_v3", "movie_expanded_info"},
            new int[] {6, 7, 8},
            new int[] {R.layout.vod_details_title_with_bookmark,
                R.layout.vod_details_header_v3,
                R.layout.movie_expanded_info});
        // Slot 9 is the scroll view, located by its id because it has no binding expression.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollview, 9);
    }
    /**
     * Slot 3 wraps the included layouts and is read only in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final com.talnemex.smartphone.databinding.VodDetailsTitleWithBookmarkBinding mboundView31;
    @NonNull
    private final com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding mboundView32;
    @NonNull
    private final com.talnemex.smartphone.databinding.MovieExpandedInfoBinding mboundView33;
    /**
     * Slot 4 is never given text here; it only follows the description-not-empty visibility value.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Slot 5 shows the description text.
     */
    @NonNull
    private final android.widget.TextView mboundView5;

    public ActivityMovieDetailsStubBindingLandImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings traverses the tree once and returns the array of ten slots that the private
        // constructor casts, so indexes must agree with the static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityMovieDetailsStubBindingLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots, 0 to 5, are reserved for the listeners onFieldChange handles; the
        // scroll view comes from slot 9, mapped by id.
        super(bindingComponent, root, 6
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (com.talnemex.widgets.BaseImageView) bindings[1]
            , (android.support.v4.widget.NestedScrollView) bindings[9]
            , (android.support.v7.widget.Toolbar) bindings[2]
            );
        // Tags of mapped views are cleared after they are stored, and setContainedBinding
        // registers each included binding as a child of this one.
        this.detailsContainer.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.talnemex.smartphone.databinding.VodDetailsTitleWithBookmarkBinding) bindings[6];
        setContainedBinding(this.mboundView31);
        this.mboundView32 = (com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding) bindings[7];
        setContainedBinding(this.mboundView32);
        this.mboundView33 = (com.talnemex.smartphone.databinding.MovieExpandedInfoBinding) bindings[8];
        setContainedBinding(this.mboundView33);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.preview.setTag(null);
        this.toolbar.setTag(null);
        // Attaches this binding to the root view so it can be found again from that root.
        setRootTag(root);
        // Overwrites the all-ones starting flags with 0x40 and schedules the first pass; it runs
        // after all fields are set because executeBindings uses them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings contains 0x40, so this bit triggers all reads and
                // writes; the included bindings are invalidated too.
                mDirtyFlags = 0x40L;
        }
        mboundView31.invalidateAll();
        mboundView32.invalidateAll();
        mboundView33.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit here is set or any included binding still has pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (mboundView32.hasPendingBindings()) {
            return true;
        }
        if (mboundView33.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 47 is the only one handled; its value must be a MovieDetailsView or the
            // cast throws, and other ids return false without effect.
            switch(variableId) {
                case 47 :
                    setModel((com.talnemex.v3.view.MovieDetailsView) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talnemex.v3.view.MovieDetailsView Model) {
        // Shifts the slot 2 listener onto the new model, so notifications from the previous model
        // stop arriving.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            // Every mask in executeBindings contains 0x4, so a new model redoes all reads and
            // writes.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match updateRegistration calls: 0 preview, 1 favorites view, 2 model, 3
        // description, 4 name, 5 details; returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelDetailsPreview((android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage>) object, fieldId);
            case 1 :
                return onChangeModelFavoritesView((com.talnemex.v3.view.BindableFavoritesView) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.MovieDetailsView) object, fieldId);
            case 3 :
                return onChangeModelDetailsDescription((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelDetailsName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelDetails((com.talnemex.v3.view.VodDescription) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelDetailsPreview(android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> ModelDetailsPreview, int fieldId) {
        // A notification counts only with field id 0, which sets 0x1; other field ids return
        // false. The five handlers below behave the same for their own bits.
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
    private boolean onChangeModelFavoritesView(com.talnemex.v3.view.BindableFavoritesView ModelFavoritesView, int fieldId) {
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
    private boolean onChangeModel(com.talnemex.v3.view.MovieDetailsView Model, int fieldId) {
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
    private boolean onChangeModelDetailsDescription(android.databinding.ObservableField<java.lang.CharSequence> ModelDetailsDescription, int fieldId) {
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
    private boolean onChangeModelDetailsName(android.databinding.ObservableField<java.lang.String> ModelDetailsName, int fieldId) {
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
    private boolean onChangeModelDetails(com.talnemex.v3.view.VodDescription ModelDetails, int fieldId) {
        // 0x20 matches every mask except 0x46 and 0x44: preview, description and name are re-read
        // and the first two includes get the new details, but favorites and the third include are
        // untouched.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock means changes made during the view writes set bits
        // for another pass rather than vanishing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null link anywhere in the chain leaves the matching local at null or false, which is
        // then written out, e.g. a null model clears the title and passes null to every include.
        boolean modelDetailsDescriptionNotEmpty = false;
        android.databinding.ObservableField<CharSequence> modelDetailsDescription = null;
        com.talnemex.baselib.parcelables.IImage modelDetailsPreviewGet = null;
        java.lang.String modelDetailsNameGet = null;
        android.databinding.ObservableField<java.lang.String> modelDetailsName = null;
        com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
        android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> modelDetailsPreview = null;
        com.talnemex.v3.view.MovieDetailsView model = mModel;
        com.talnemex.v3.view.VodDescription modelDetails = null;
        java.lang.CharSequence modelDetailsDescriptionGet = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x46 covers a full pass, a new model and a favorites change; the slot 1 listener is
            // moved to the object just read, or dropped when it is null.
            if ((dirtyFlags & 0x46L) != 0) {

                    if (model != null) {
                        // read model.favoritesView
                        modelFavoritesView = model.getFavoritesView();
                    }
                    updateRegistration(1, modelFavoritesView);
            }
            // 0x7d is every bit except 0x2, since preview, description and name all need details.
            if ((dirtyFlags & 0x7dL) != 0) {

                    if (model != null) {
                        // read model.details
                        modelDetails = model.getDetails();
                    }
                    updateRegistration(5, modelDetails);


                // 0x65 triggers a preview re-read on a full pass, new model, new details or
                // preview change.
                if ((dirtyFlags & 0x65L) != 0) {

                        if (modelDetails != null) {
                            // read model.details.preview
                            modelDetailsPreview = modelDetails.getPreview();
                        }
                        updateRegistration(0, modelDetailsPreview);


                        if (modelDetailsPreview != null) {
                            // read model.details.preview.get()
                            modelDetailsPreviewGet = modelDetailsPreview.get();
                        }
                }
                // Example: a name change alone sets 0x10; this block needs 0x6c and is skipped,
                // while 0x7d and 0x74 match, so only details and name are re-read and only the
                // toolbar title is rewritten.
                if ((dirtyFlags & 0x6cL) != 0) {

                        if (modelDetails != null) {
                            // read model.details.description
                            modelDetailsDescription = modelDetails.getDescription();
                        }
                        updateRegistration(3, modelDetailsDescription);


                        // With no description field, a null value or an empty one,
                        // TextUtils.isEmpty returns true and the not-empty value becomes false.
                        if (modelDetailsDescription != null) {
                            // read model.details.description.get()
                            modelDetailsDescriptionGet = modelDetailsDescription.get();
                        }


                        // read !TextUtils.isEmpty(model.details.description.get())
                        modelDetailsDescriptionNotEmpty = !android.text.TextUtils.isEmpty(modelDetailsDescriptionGet);
                }
                // 0x74 is the toolbar title's mask, re-reading the name field.
                if ((dirtyFlags & 0x74L) != 0) {

                        if (modelDetails != null) {
                            // read model.details.name
                            modelDetailsName = modelDetails.getName();
                        }
                        updateRegistration(4, modelDetailsName);


                        if (modelDetailsName != null) {
                            // read model.details.name.get()
                            modelDetailsNameGet = modelDetailsName.get();
                        }
                }
            }
        }
        if ((dirtyFlags & 0x46L) != 0) {

            this.mboundView31.setFavorites(modelFavoritesView);
        }
        // Both of the first two includes take the same details object under mask 0x64.
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView31.setModel(modelDetails);
            this.mboundView32.setModel(modelDetails);
        }
        // The third include gets the model only on a full pass or a new model.
        if ((dirtyFlags & 0x44L) != 0) {

            this.mboundView33.setModel(model);
        }
        if ((dirtyFlags & 0x6cL) != 0) {

            // Slots 4 and 5 share one visibility value, so they appear and disappear together.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, modelDetailsDescriptionNotEmpty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelDetailsDescriptionGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView5, modelDetailsDescriptionNotEmpty);
        }
        if ((dirtyFlags & 0x65L) != 0) {

            // The image passed may be null when the chain to preview.get() is broken.
            com.talnemex.utils.ModelUtils.loadImage(this.preview, modelDetailsPreviewGet);
        }
        if ((dirtyFlags & 0x74L) != 0) {

            this.toolbar.setTitle(modelDetailsNameGet);
        }
        // The included bindings execute last to apply what was set on them earlier in this pass.
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView32);
        executeBindingsOn(mboundView33);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.details.preview
        flag 1 (0x2L): model.favoritesView
        flag 2 (0x4L): model
        flag 3 (0x8L): model.details.description
        flag 4 (0x10L): model.details.name
        flag 5 (0x20L): model.details
        flag 6 (0x40L): null
    flag mapping end*/
}
