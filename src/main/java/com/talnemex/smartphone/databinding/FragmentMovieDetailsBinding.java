/*
 * Binds a movie details screen to a MovieDetailsView: five included layouts receive parts of the
 * model, and two TextViews show the details description or are hidden when it is empty.
 * onFieldChange maps changes on six observable slots to dirty bits. executeBindings recomputes
 * each value only when its mask contains a set bit, then passes it to the matching view or child
 * binding. Every mask includes bit 0x40, so a full invalidation refreshes everything, while a
 * single observable change touches only the values that read it. Child bindings are invalidated,
 * checked for pending work and executed together with this one.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMovieDetailsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    public final android.widget.FrameLayout detailsContainer;
    private final android.widget.FrameLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final com.talnemex.smartphone.databinding.VodDetailsTitleWithBookmarkBinding mboundView21;
    private final com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding mboundView22;
    private final com.talnemex.smartphone.databinding.ItemProductsByContentBinding mboundView23;
    private final com.talnemex.smartphone.databinding.ItemTrailersHorizontalBinding mboundView24;
    private final com.talnemex.smartphone.databinding.MovieExpandedInfoBinding mboundView25;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    public final android.widget.ScrollView scrollview;
    // variables
    private com.talnemex.v3.view.MovieDetailsView mModel;

    static {
        // Eleven binding slots: indices 0 to 4 are tagged views, 5 to 9 are the five layouts
        // included inside the LinearLayout at index 2, in the order of the name list, and 10 is
        // the ScrollView.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(2,new String[]{"vod_details_title_with_bookmark", "vod_details_header_v3", "item_products_by_content", "item_trailers_horizontal", "movie_expanded_info"}, new int[]{5, 6, 7, 8, 9}, new int[]{com.talnemex.smartphone.R.layout.vod_details_title_with_bookmark,com.talnemex.smartphone.R.layout.vod_details_header_v3,com.talnemex.smartphone.R.layout.item_products_by_content,com.talnemex.smartphone.R.layout.item_trailers_horizontal,com.talnemex.smartphone.R.layout.movie_expanded_info});
        sViewsWithIds = new android.util.SparseIntArray();
        // The ScrollView is found by its id and gets index 10; executeBindings never writes to it.
        sViewsWithIds.put(com.talnemex.smartphone.R.id.scrollview, 10);
    }

    public FragmentMovieDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six observable slots, 0 to 5, matching the six cases handled in onFieldChange.
        super(bindingComponent, root, 6);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.detailsContainer = (android.widget.FrameLayout) bindings[0];
        this.detailsContainer.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (com.talnemex.smartphone.databinding.VodDetailsTitleWithBookmarkBinding) bindings[5];
        setContainedBinding(this.mboundView21);
        this.mboundView22 = (com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding) bindings[6];
        setContainedBinding(this.mboundView22);
        this.mboundView23 = (com.talnemex.smartphone.databinding.ItemProductsByContentBinding) bindings[7];
        setContainedBinding(this.mboundView23);
        this.mboundView24 = (com.talnemex.smartphone.databinding.ItemTrailersHorizontalBinding) bindings[8];
        setContainedBinding(this.mboundView24);
        this.mboundView25 = (com.talnemex.smartphone.databinding.MovieExpandedInfoBinding) bindings[9];
        setContainedBinding(this.mboundView25);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.scrollview = (android.widget.ScrollView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x40 survives, and because every mask contains it, each value is
                // recomputed; the child calls below make each included layout rebind fully as
                // well.
                mDirtyFlags = 0x40L;
        }
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        mboundView23.invalidateAll();
        mboundView24.invalidateAll();
        mboundView25.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included layout counts as pending here; the children are consulted
        // only once this binding's own flags are zero.
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        if (mboundView23.hasPendingBindings()) {
            return true;
        }
        if (mboundView24.hasPendingBindings()) {
            return true;
        }
        if (mboundView25.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only variable 47 is routed to setModel; a value that is not a MovieDetailsView fails
            // the cast with a ClassCastException.
            case 47 :
                setModel((com.talnemex.v3.view.MovieDetailsView) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.talnemex.v3.view.MovieDetailsView Model) {
        // Moves the slot 2 listener to the new model, so the old one stops dirtying this binding.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 is in every mask, so a new model causes every derived value to be reread.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public com.talnemex.v3.view.MovieDetailsView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slots follow the registrations in executeBindings: 0 favorites view, 1 trailers
                // view, 2 model, 3 description field, 4 products list view and 5 details; unknown
                // slots return false.
                return onChangeModelFavoritesView((com.talnemex.v3.view.BindableFavoritesView) object, fieldId);
            case 1 :
                return onChangeModelTrailersView((com.talnemex.v3.view.ListItemsView) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.MovieDetailsView) object, fieldId);
            case 3 :
                return onChangeModelDetailsDescription((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelProductsListView((com.talnemex.v3.view.ProductsByContentView) object, fieldId);
            case 5 :
                return onChangeModelDetails((com.talnemex.v3.view.VodDescription) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelFavoritesView(com.talnemex.v3.view.BindableFavoritesView ModelFavoritesView, int fieldId) {
        switch (fieldId) {
            // In each handler only field id 0 sets a bit; other ids return false and leave the
            // flags unchanged.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTrailersView(com.talnemex.v3.view.ListItemsView ModelTrailersView, int fieldId) {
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
                    // A description change sets 0x8, which only the 0x6c masks contain, so the
                    // details and text are reread without resetting the other children.
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelProductsListView(com.talnemex.v3.view.ProductsByContentView ModelProductsListView, int fieldId) {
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
        synchronized(this) {
            // Copying and clearing under the lock lets changes made during this pass land in the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelDetailsDescriptionGet = null;
        com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
        boolean modelDetailsDescriptionNotEmpty = false;
        com.talnemex.v3.view.ListItemsView modelTrailersView = null;
        com.talnemex.v3.view.MovieDetailsView model = mModel;
        com.talnemex.v3.view.ProductsByContentView modelProductsListView = null;
        com.talnemex.v3.view.VodDescription modelDetails = null;

        // 0x45 joins bit 0x40, the model bit and the favorites bit; each block below uses its own
        // such mask, so a value is fetched only when something it reads has changed.
        if ((dirtyFlags & 0x45L) != 0) {

                    // read model != null ? model.getFavoritesView() : null
                    modelFavoritesView = ((model) != (null)) ? model.getFavoritesView() : null;
                    updateRegistration(0, modelFavoritesView);
        }
        if ((dirtyFlags & 0x46L) != 0) {

                    // read model != null ? model.getTrailersView() : null
                    modelTrailersView = ((model) != (null)) ? model.getTrailersView() : null;
                    updateRegistration(1, modelTrailersView);
        }
        if ((dirtyFlags & 0x54L) != 0) {

                    // read model != null ? model.getProductsListView() : null
                    modelProductsListView = ((model) != (null)) ? model.getProductsListView() : null;
                    updateRegistration(4, modelProductsListView);
        }
        // 0x6c joins bit 0x40 with the model, description and details bits, so the details object,
        // its description field and the text are recomputed together.
        if ((dirtyFlags & 0x6cL) != 0) {

                    // read model != null ? model.getDetails() : null
                    modelDetails = ((model) != (null)) ? model.getDetails() : null;
                    updateRegistration(5, modelDetails);
                    // read model.getDetails().getDescription()
                    android.databinding.ObservableField<java.lang.CharSequence> modelDetailsDescription = null;

                    if (modelDetails != null) {
                            // read model.getDetails().getDescription()
                            modelDetailsDescription = modelDetails.getDescription();
                    }

                    // Registering the description field even when null removes the listener from a
                    // field that is no longer current.
                    updateRegistration(3, modelDetailsDescription);


                    // TextUtils.isEmpty treats null and zero length alike: a null field or null
                    // text gives false and hides both TextViews, while a one-character description
                    // shows them.
                    if (modelDetailsDescription != null) {
                            // read model.getDetails().getDescription().get()
                            modelDetailsDescriptionGet = modelDetailsDescription.get();
                    }


                    // read !(android.text.TextUtils.isEmpty(model.getDetails().getDescription().get()))
                    modelDetailsDescriptionNotEmpty = !(android.text.TextUtils.isEmpty(modelDetailsDescriptionGet));
        }
        // Runs only on a full invalidation, because these settings read no model value.
        if ((dirtyFlags & 0x40L) != 0) {

                com.talnemex.utils.ModelUtils.blockFocusInTouchMode(this.mboundView1, true);
                this.mboundView4.setMaxLines(100);
        }
        if ((dirtyFlags & 0x45L) != 0) {

                this.mboundView21.setFavorites(modelFavoritesView);
        }
        // 0x64 lacks the description bit but is a subset of 0x6c, so modelDetails has always been
        // read above when this runs. For example, flags of 0x8 alone match 0x6c but not 0x64,
        // which skips setModel on the first two children.
        if ((dirtyFlags & 0x64L) != 0) {

                this.mboundView21.setModel(modelDetails);
                this.mboundView22.setModel(modelDetails);
        }
        if ((dirtyFlags & 0x54L) != 0) {

                this.mboundView23.setModel(modelProductsListView);
        }
        if ((dirtyFlags & 0x46L) != 0) {

                this.mboundView24.setModel(modelTrailersView);
        }
        // The expanded-info include receives the whole model and updates only on bit 0x40 or the
        // model bit.
        if ((dirtyFlags & 0x44L) != 0) {

                this.mboundView25.setModel(model);
        }
        if ((dirtyFlags & 0x6cL) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView3, modelDetailsDescriptionNotEmpty);
            // mboundView3 only has its visibility toggled, while mboundView4 also receives the
            // text, null included, before its visibility is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelDetailsDescriptionGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, modelDetailsDescriptionNotEmpty);
        }
        // The children execute after the setters above, so their bindings apply the values just
        // passed in during this same pass.
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView22);
        executeBindingsOn(mboundView23);
        executeBindingsOn(mboundView24);
        executeBindingsOn(mboundView25);
    }

    public static FragmentMovieDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMovieDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (FragmentMovieDetailsBinding) DataBindingUtil.inflate(inflater,
                com.talnemex.tva.R.layout.fragment_movie_details, root, attachToRoot, bindingComponent);
    }

    public static FragmentMovieDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMovieDetailsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and passes the view through bind, so the tag check
        // still runs.
        return bind(inflater.inflate(com.talnemex.tva.R.layout.fragment_movie_details, null, false), bindingComponent);
    }

    public static FragmentMovieDetailsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMovieDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this one, null included, throws a RuntimeException that names the tag
        // found.
        if (!"layout/fragment_movie_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMovieDetailsBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.favoritesView
        flag 1 (0x2L): model.trailersView
        flag 2 (0x4L): model
        flag 3 (0x8L): model.details.description
        flag 4 (0x10L): model.productsListView
        flag 5 (0x20L): model.details
        flag 6 (0x40L): null
    flag mapping end*/
}
