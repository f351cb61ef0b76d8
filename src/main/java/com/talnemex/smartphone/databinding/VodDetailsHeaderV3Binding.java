/*
 * Binds a details header layout to a VodDescription model. It watches eight observables (the model
 * itself plus seven of its ObservableField<String> values) and records each change as one bit in
 * mDirtyFlags. setModel and the field callbacks routed through onFieldChange set bits and request
 * a rebind. executeBindings later takes and clears the bits under the lock and refreshes only the
 * views whose mask overlaps them. Bit 0x100 stands for a full refresh and 0x10 for a new model, so
 * both reach every view. The static inflate and bind methods build an instance from the layout,
 * and bind rejects a root whose tag does not match.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ContentDetailsUtils;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.VodDescription;

public class VodDetailsHeaderV3Binding extends ViewDataBinding {

    /**
     * Both are null, so the layout has no included sub-bindings and no views found by id alone;
     * every view comes from the tag-indexed array that mapBindings returns.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Public rating views at binding indices 2 and 3; each gets text and a visibility flag from
     * its own rating field.
     */
    public final TextView imdbRating;
    public final TextView kinopoiskRating;

    /**
     * Root of the layout at index 0; the private mboundViewN fields are views reached only through
     * their binding index.
     */
    private final LinearLayout mboundView0;

    /**
     * Row container whose visibility flag is true when either rating has text.
     */
    private final RelativeLayout mboundView1;

    /**
     * Space whose flag is the emptiness of the original name, not its presence.
     */
    private final Space mboundView4;

    /**
     * Indices 5 to 8 show year and countries, genres, catalog name and studios, in that order.
     */
    private final TextView mboundView5;

    private final TextView mboundView6;

    private final TextView mboundView7;

    private final TextView mboundView8;

    /**
     * May be null; executeBindings then leaves every field read as null, so all text is null and
     * every presence flag is false.
     */
    private VodDescription mModel;

    /**
     * Starts with every bit set, then the constructor's invalidateAll replaces it with 0x100. Bits
     * 0x1 to 0x80 pair with local field ids 0 to 7 (id 0 gives 0x1, id 7 gives 0x80).
     */
    private long mDirtyFlags = -1L;

    public VodDetailsHeaderV3Binding(DataBindingComponent bindingComponent, View root) {
        // 8 is the count of observable slots, local field ids 0 to 7, that updateRegistration may
        // fill.
        super(bindingComponent, root, 8);
        // Nine views, indices 0 to 8, each of which has its binding tag cleared after the cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imdbRating = (TextView) bindings[2];
        this.imdbRating.setTag(null);
        this.kinopoiskRating = (TextView) bindings[3];
        this.kinopoiskRating.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (Space) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills every view even if no model
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough here, because the 0x100 bit already overlaps every mask
            // in executeBindings.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit not yet consumed by executeBindings counts as pending, including the
            // full-refresh bit.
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
            // Only variable id 47 is handled, and it goes through setModel. Any other id returns
            // false so the caller knows it was not taken. A value that is not a VodDescription
            // throws ClassCastException.
            case 47:
                setModel((com.talnemex.v3.view.VodDescription) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setModel(com.talnemex.v3.view.VodDescription Model) {
        // Slot 4 watches the model object. Registering a new model moves that slot off the
        // previous one, so the old model's changes stop arriving.
        updateRegistration(4, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x10 is part of every view mask, so a new model re-reads all seven fields and
            // re-registers slots 0 to 3 and 5 to 7.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public com.talnemex.v3.view.VodDescription getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot number given to updateRegistration in executeBindings. An
        // unknown id returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModelYearAndProductionCountries((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelGenres((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeModelCatalogName((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeModelStudios((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeModel((com.talnemex.v3.view.VodDescription) object, fieldId);
            case 5 :
                return onChangeModelImdbRating((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeModelKinopoiskRating((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeModelOriginalName((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelYearAndProductionCountries(android.databinding.ObservableField<String> ModelYearAndProductionCountries, int fieldId) {
        // Only fieldId 0, which an ObservableField reports when its whole value changes, sets the
        // bit. Returning true tells the base class to schedule a rebind.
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
    private boolean onChangeModelGenres(android.databinding.ObservableField<String> ModelGenres, int fieldId) {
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
    private boolean onChangeModelCatalogName(android.databinding.ObservableField<String> ModelCatalogName, int fieldId) {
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
    private boolean onChangeModelStudios(android.databinding.ObservableField<String> ModelStudios, int fieldId) {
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
    /**
     * A whole-object change on the model sets the same bit as setModel, so every view is
     * refreshed.
     */
    private boolean onChangeModel(com.talnemex.v3.view.VodDescription Model, int fieldId) {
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
    private boolean onChangeModelImdbRating(android.databinding.ObservableField<String> ModelImdbRating, int fieldId) {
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
    private boolean onChangeModelKinopoiskRating(android.databinding.ObservableField<String> ModelKinopoiskRating, int fieldId) {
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
    private boolean onChangeModelOriginalName(android.databinding.ObservableField<String> ModelOriginalName, int fieldId) {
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
        // Copying and clearing under the lock means a change that arrives while views are being
        // written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelYearAndProductionCountriesGet = null;
        boolean modelYearAndProductionCountriesModelYearAndProductionCountriesGetIsEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelGenres = null;
        boolean modelGenresGetIsEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelYearAndProductionCountries = null;
        android.databinding.ObservableField<java.lang.String> modelCatalogName = null;
        java.lang.String catalogNameText = null;
        android.databinding.ObservableField<java.lang.String> modelStudios = null;
        java.lang.String modelStudiosGet = null;
        java.lang.String modelKinopoiskRatingGet = null;
        java.lang.CharSequence kinopoiskRatingText = null;
        boolean modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmpty = false;
        java.lang.String modelGenresGet = null;
        android.databinding.ObservableField<java.lang.String> modelImdbRating = null;
        java.lang.CharSequence imdbText = null;
        java.lang.String modelCatalogNameGet = null;
        boolean modelCatalogNameGetIsEmpty = false;
        com.talnemex.v3.view.VodDescription model = mModel;
        java.lang.String modelImdbRatingGet = null;
        boolean modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyAndModelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyViewVISIBLEViewGONE = false;
        android.databinding.ObservableField<java.lang.String> modelKinopoiskRating = null;
        boolean modelKinopoiskRatingGetIsEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelOriginalName = null;
        java.lang.String modelOriginalNameGet = null;
        boolean modelOriginalNameGetIsEmpty = false;

        // 0x1ff covers bits 0x1 through 0x100.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x111 is the year-and-countries bit, the model bit and the full-refresh bit; each
            // later block follows the same field | 0x10 | 0x100 pattern.
            if ((dirtyFlags & 0x111L) != 0) {
                if (model != null) {
                        // read model.yearAndProductionCountries
                        modelYearAndProductionCountries = model.getYearAndProductionCountries();
                }
                // Called on every pass through this block, so slot 0 follows the current model's
                // field; a null field empties the slot.
                updateRegistration(0, modelYearAndProductionCountries);


                if (modelYearAndProductionCountries != null) {
                    // read model.yearAndProductionCountries.get()
                    modelYearAndProductionCountriesGet = modelYearAndProductionCountries.get();
                }


                // read !TextUtils.isEmpty(model.yearAndProductionCountries.get())
                modelYearAndProductionCountriesModelYearAndProductionCountriesGetIsEmpty = !TextUtils.isEmpty(modelYearAndProductionCountriesGet);
            }
            // Same steps as the previous block, for genres in slot 1 under mask 0x112.
            if ((dirtyFlags & 0x112L) != 0) {
                if (model != null) {
                    // read model.genres
                    modelGenres = model.getGenres();
                }
                updateRegistration(1, modelGenres);


                if (modelGenres != null) {
                    // read model.genres.get()
                    modelGenresGet = modelGenres.get();
                }


                // read !TextUtils.isEmpty(model.genres.get())
                modelGenresGetIsEmpty = !TextUtils.isEmpty(modelGenresGet);
            }
            // Catalog name in slot 2. Its text is the value placed into
            // R.string.content_provided_by rather than the raw field value.
            if ((dirtyFlags & 0x114L) != 0) {
                if (model != null) {
                    // read model.catalogName
                    modelCatalogName = model.getCatalogName();
                }
                updateRegistration(2, modelCatalogName);


                if (modelCatalogName != null) {
                    // read model.catalogName.get()
                    modelCatalogNameGet = modelCatalogName.get();
                }


                // read !TextUtils.isEmpty(model.catalogName.get())
                modelCatalogNameGetIsEmpty = !TextUtils.isEmpty(modelCatalogNameGet);


                    // read @string/content_provided_by
                    catalogNameText = mboundView7.getResources().getString(R.string.content_provided_by, modelCatalogNameGet);
            }
            // Studios in slot 3. No presence flag is computed, because its view takes only the raw
            // string through setTextOrHide.
            if ((dirtyFlags & 0x118L) != 0) {
                if (model != null) {
                    // read model.studios
                    modelStudios = model.getStudios();
                }
                updateRegistration(3, modelStudios);


                if (modelStudios != null) {
                    // read model.studios.get()
                    modelStudiosGet = modelStudios.get();
                }
            }
            // Mask 0x170 includes both rating bits, because the row flag depends on both ratings;
            // a change to either one re-reads the IMDb value here.
            if ((dirtyFlags & 0x170L) != 0) {
                if (model != null) {
                    // read model.imdbRating
                    modelImdbRating = model.getImdbRating();
                }
                updateRegistration(5, modelImdbRating);


                if (modelImdbRating != null) {
                    // read model.imdbRating.get()
                    modelImdbRatingGet = modelImdbRating.get();
                }


                // The narrower 0x130 mask rebuilds the IMDb text only when the IMDb field, the
                // model or everything changed, not when only Kinopoisk changed.
                if ((dirtyFlags & 0x130L) != 0) {
                    // read ContentDetailsUtils.getBoldTitleWithValue(@string/imdb, model.imdbRating.get())
                    imdbText = ContentDetailsUtils.getBoldTitleWithValue(this.imdbRating.getResources().getString(R.string.imdb), modelImdbRatingGet);
                }


                // read !TextUtils.isEmpty(model.imdbRating.get())
                modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmpty = !TextUtils.isEmpty(modelImdbRatingGet);
                // Adds bit 0x400 to the local snapshot when IMDb has text, or 0x200 when it is
                // empty. Only the copy changes, not mDirtyFlags, so the bit lasts for this pass
                // only.
                if((dirtyFlags & 0x170L) != 0) {
                    if(modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            // Kinopoisk in slot 6 under mask 0x150: text, presence flag, and a later write to its
            // own view.
            if ((dirtyFlags & 0x150L) != 0) {
                if (model != null) {
                    // read model.kinopoiskRating
                    modelKinopoiskRating = model.getKinopoiskRating();
                }
                updateRegistration(6, modelKinopoiskRating);


                if (modelKinopoiskRating != null) {
                    // read model.kinopoiskRating.get()
                    modelKinopoiskRatingGet = modelKinopoiskRating.get();
                }


                    // read ContentDetailsUtils.getBoldTitleWithValue(@string/kinopoisk, model.kinopoiskRating.get())
                    kinopoiskRatingText = ContentDetailsUtils.getBoldTitleWithValue(this.kinopoiskRating.getResources().getString(R.string.kinopoisk), modelKinopoiskRatingGet);


                // read !TextUtils.isEmpty(model.kinopoiskRating.get())
                modelKinopoiskRatingGetIsEmpty = !TextUtils.isEmpty(modelKinopoiskRatingGet);
            }
            // Original name in slot 7 under mask 0x190, used only for the Space's flag.
            if ((dirtyFlags & 0x190L) != 0) {
                if (model != null) {
                    // read model.originalName
                    modelOriginalName = model.getOriginalName();
                }
                updateRegistration(7, modelOriginalName);


                if (modelOriginalName != null) {
                    // read model.originalName.get()
                    modelOriginalNameGet = modelOriginalName.get();
                }


                // read TextUtils.isEmpty(model.originalName.get())
                modelOriginalNameGetIsEmpty = TextUtils.isEmpty(modelOriginalNameGet);
            }
        }
        // the kinopoisk rating is needed for the rating row when the imdb rating is empty
        if ((dirtyFlags & 0x200L) != 0) {

                // Example: only the IMDb field changed (0x20) and it is now empty. Mask 0x150 was
                // clear, so Kinopoisk was not read above. Bit 0x200 pulls it in here, and a value
                // of "7.1" gives a presence flag of true.
                if (model != null) {
                    // read model.kinopoiskRating
                    modelKinopoiskRating = model.getKinopoiskRating();
                }
                // Registering slot 6 again with the same observable keeps its single listener.
                updateRegistration(6, modelKinopoiskRating);


                if (modelKinopoiskRating != null) {
                    // read model.kinopoiskRating.get()
                    modelKinopoiskRatingGet = modelKinopoiskRating.get();
                }


                // read !TextUtils.isEmpty(model.kinopoiskRating.get())
                modelKinopoiskRatingGetIsEmpty = !TextUtils.isEmpty(modelKinopoiskRatingGet);
        }

        // If IMDb has text the flag is true without looking at Kinopoisk; otherwise it takes the
        // Kinopoisk flag. Example: IMDb "8.0" gives true; both empty gives false.
        if ((dirtyFlags & 0x170L) != 0) {

                // read !TextUtils.isEmpty(model.imdbRating.get()) || !TextUtils.isEmpty(model.kinopoiskRating.get())
                modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyAndModelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyViewVISIBLEViewGONE = modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmpty ? true : modelKinopoiskRatingGetIsEmpty;
        }
        // Each write below uses the same mask that computed its value, so a view is never given
        // the default null or false from a block that did not run.
        if ((dirtyFlags & 0x130L) != 0) {

            TextViewBindingAdapter.setText(this.imdbRating, imdbText);
            ModelUtils.setVisibility(this.imdbRating, modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmpty);
        }
        if ((dirtyFlags & 0x150L) != 0) {

            TextViewBindingAdapter.setText(this.kinopoiskRating, kinopoiskRatingText);
            // Receives the presence flag read either in the 0x150 block or in the 0x200 block.
            ModelUtils.setVisibility(this.kinopoiskRating, modelKinopoiskRatingGetIsEmpty);
        }
        if ((dirtyFlags & 0x170L) != 0) {

            ModelUtils.setVisibility(this.mboundView1, modelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyAndModelImdbRatingModelKinopoiskRatingJavaLangStringIsEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Receives true when the original name is null or empty.
            ModelUtils.setVisibility(this.mboundView4, modelOriginalNameGetIsEmpty);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, modelYearAndProductionCountriesGet);
            ModelUtils.setVisibility(this.mboundView5, modelYearAndProductionCountriesModelYearAndProductionCountriesGetIsEmpty);
        }
        if ((dirtyFlags & 0x112L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, modelGenresGet);
            ModelUtils.setVisibility(this.mboundView6, modelGenresGetIsEmpty);
        }
        if ((dirtyFlags & 0x114L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView7, catalogNameText);
            ModelUtils.setVisibility(this.mboundView7, modelCatalogNameGetIsEmpty);
        }
        if ((dirtyFlags & 0x118L) != 0) {

            // Studios text goes through raw and may be null when the model or its field is null.
            ModelUtils.setTextOrHide(this.mboundView8, modelStudiosGet);
        }
    }
    public static VodDetailsHeaderV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsHeaderV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding type for it, attaching to
        // root only if attachToRoot is true.
        return android.databinding.DataBindingUtil.<VodDetailsHeaderV3Binding>inflate(inflater, com.talnemex.smartphone.R.layout.vod_details_header_v3, root, attachToRoot, bindingComponent);
    }
    public static VodDetailsHeaderV3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsHeaderV3Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then goes through the tag check in bind.
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.vod_details_header_v3, null, false), bindingComponent);
    }
    public static VodDetailsHeaderV3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsHeaderV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag. A different view, or a null tag, throws
        // RuntimeException before any field is mapped.
        if (!"layout/vod_details_header_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VodDetailsHeaderV3Binding(bindingComponent, view);
    }
}
