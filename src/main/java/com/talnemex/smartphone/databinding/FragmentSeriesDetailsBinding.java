/*
 * Connects a series-details screen's views to one SeriesDetailsView model. The constructor finds
 * the layout's own views and eight bindings for included sub-layouts, then calls invalidateAll to
 * schedule a first full pass. The model and six values reached from it are watched in seven
 * observable slots. A change in any slot reaches onFieldChange and sets one bit in mDirtyFlags.
 * executeBindings takes and clears those bits, re-reads only the model paths whose bits are set,
 * pushes the values to views and included bindings, and then runs each included binding. Two click
 * callbacks call expandDetails or collapseDetails on whatever model is current, and the expanded
 * flag drives the visibility calls for the detail containers.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.talnemex.smartphone.R;

/**
 * Implements the callback Listener so that the two click listeners built in the constructor call
 * back into _internalCallbackOnClick, each carrying its own source id.
 */
public class FragmentSeriesDetailsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table has 23 binding slots, indexes 0 to 22, matching the size of the array that
        // mapBindings fills in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // The three layouts included under view slot 3 get binding slots 13, 14 and 15, in the
        // order of the name array. The casts of bindings[13] to bindings[15] in the constructor
        // depend on this order.
        sIncludes.setIncludes(3, new String[] {"vod_details_title", "vod_details_header_v3", "item_products_by_content"},
            new int[] {13, 14, 15},
            new int[] {R.layout.vod_details_title, R.layout.vod_details_header_v3, R.layout.item_products_by_content});
        // The five layouts included under slot 9 take slots 16 to 20. The first three are the same
        // layouts included under slot 3, so the details and products values are each pushed into
        // two copies.
        sIncludes.setIncludes(9, new String[] {"vod_details_title", "vod_details_header_v3", "item_products_by_content", "series_expanded_info_v3", "item_trailers_horizontal"},
            new int[] {16, 17, 18, 19, 20},
            new int[] {R.layout.vod_details_title, R.layout.vod_details_header_v3, R.layout.item_products_by_content, R.layout.series_expanded_info_v3, R.layout.item_trailers_horizontal});
        // These views are found by resource id rather than by tag: tab_layout goes to slot 21 and
        // tab_and_pager to slot 22. For that reason the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talnemex.tva.R.id.tab_layout, 21);
        sViewsWithIds.put(R.id.tab_and_pager, 22);
    }
    // views
    public final android.widget.FrameLayout detailsContainer;
    /**
     * A field named mboundViewN holds the view in slot N. The two-digit names from 31 to 95 are
     * the included bindings under slot 3 or slot 9 in include order; for example, mboundView92 is
     * the second layout included under slot 9.
     */
    private final android.widget.FrameLayout mboundView1;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.Button mboundView12;
    private final android.support.design.widget.CoordinatorLayout mboundView2;
    private final android.widget.LinearLayout mboundView3;
    private final com.talnemex.smartphone.databinding.VodDetailsTitleBinding mboundView31;
    private final com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding mboundView32;
    private final com.talnemex.smartphone.databinding.ItemProductsByContentBinding mboundView33;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.Button mboundView6;
    private final android.widget.LinearLayout mboundView9;
    private final com.talnemex.smartphone.databinding.VodDetailsTitleBinding mboundView91;
    private final com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding mboundView92;
    private final com.talnemex.smartphone.databinding.ItemProductsByContentBinding mboundView93;
    private final com.talnemex.smartphone.databinding.SeriesExpandedInfoV3Binding mboundView94;
    private final com.talnemex.smartphone.databinding.ItemTrailersHorizontalBinding mboundView95;
    public final com.talnemex.widgets.ViewPagerTv6 pager;
    public final android.widget.ScrollView scrollview;
    public final android.widget.LinearLayout tabAndPager;
    public final android.support.design.widget.TabLayout tabLayout;
    // variables
    private com.talnemex.v3.view.SeriesDetailsView mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    /**
     * mCallback4 has source id 1 and is attached to mboundView6; mCallback5 has source id 2 and is
     * attached to mboundView12. The source id chooses the branch in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback4;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentSeriesDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 is the number of observable slots. They are numbered 0 to 6 both in onFieldChange
        // and in the updateRegistration calls of executeBindings and setModel.
        super(bindingComponent, root, 7);
        // Every view and included binding of the layout lands in this 23-entry array, at the slot
        // index the static tables and layout tags give it.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.detailsContainer = (android.widget.FrameLayout) bindings[0];
        // Each view found by tag has that tag cleared once it is stored, so the tag does not stay
        // on the view. Slots 21 and 22 are found by id and are left as they are.
        this.detailsContainer.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.support.design.widget.CoordinatorLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.talnemex.smartphone.databinding.VodDetailsTitleBinding) bindings[13];
        // Registers the included binding as contained by this one, so that its rebind requests go
        // through this binding.
        setContainedBinding(this.mboundView31);
        this.mboundView32 = (com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding) bindings[14];
        setContainedBinding(this.mboundView32);
        this.mboundView33 = (com.talnemex.smartphone.databinding.ItemProductsByContentBinding) bindings[15];
        setContainedBinding(this.mboundView33);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView91 = (com.talnemex.smartphone.databinding.VodDetailsTitleBinding) bindings[16];
        setContainedBinding(this.mboundView91);
        this.mboundView92 = (com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding) bindings[17];
        setContainedBinding(this.mboundView92);
        this.mboundView93 = (com.talnemex.smartphone.databinding.ItemProductsByContentBinding) bindings[18];
        setContainedBinding(this.mboundView93);
        this.mboundView94 = (com.talnemex.smartphone.databinding.SeriesExpandedInfoV3Binding) bindings[19];
        setContainedBinding(this.mboundView94);
        this.mboundView95 = (com.talnemex.smartphone.databinding.ItemTrailersHorizontalBinding) bindings[20];
        setContainedBinding(this.mboundView95);
        this.pager = (com.talnemex.widgets.ViewPagerTv6) bindings[7];
        this.pager.setTag(null);
        this.scrollview = (android.widget.ScrollView) bindings[8];
        this.scrollview.setTag(null);
        this.tabAndPager = (android.widget.LinearLayout) bindings[22];
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[21];
        // Stores this binding on the root view so that DataBindingUtil can find it again from the
        // view.
        setRootTag(root);
        // listeners
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the starting all-ones flag value (-1L) with the single full-pass bit and
        // schedules the first binding pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x80 is part of every mask tested in executeBindings, so it forces every
                // block to run. Assigning it, rather than OR-ing it in, drops the other pending
                // bits because 0x80 already covers them. For example, 0x80 & 0x89 is not zero, so
                // the pager is bound on the first pass.
                mDirtyFlags = 0x80L;
        }
        // The included bindings are invalidated too, so their own full passes run when
        // executeBindingsOn reaches them.
        mboundView31.invalidateAll();
        mboundView32.invalidateAll();
        mboundView33.invalidateAll();
        mboundView91.invalidateAll();
        mboundView92.invalidateAll();
        mboundView93.invalidateAll();
        mboundView94.invalidateAll();
        mboundView95.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set, including 0x80 left by invalidateAll, means a pass is pending.
            // Only after that are the included bindings asked, one at a time, stopping at the
            // first one with work.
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
        if (mboundView91.hasPendingBindings()) {
            return true;
        }
        if (mboundView92.hasPendingBindings()) {
            return true;
        }
        if (mboundView93.hasPendingBindings()) {
            return true;
        }
        if (mboundView94.hasPendingBindings()) {
            return true;
        }
        if (mboundView95.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 47 is the only id accepted, and it goes to setModel. Any other id returns false and
     * changes nothing. An object of the wrong type under id 47 fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                case 47 :
                    setModel((com.talnemex.v3.view.SeriesDetailsView) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
            return variableSet;
    }
    /**
     * Every onChange handler works the same way. For field id 0 it sets its slot's bit under the
     * lock and returns true, which tells the base class to rebind. Any other field id returns
     * false and is ignored. Here the bit is 0x1, for model.pages.
     */
    private boolean onChangeModelPages(android.databinding.ObservableField<com.talnemex.utils.PagerBinder> ModelPages, int fieldId) {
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
    private boolean onChangeModelDetailsExpanded(android.databinding.ObservableBoolean ModelDetailsExpanded, int fieldId) {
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
    private boolean onChangeModelTrailersView(com.talnemex.v3.view.ListItemsView ModelTrailersView, int fieldId) {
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
    /**
     * The model's own bit 0x8 is in every mask tested in executeBindings. A change reported on the
     * model object itself therefore re-reads every path.
     */
    private boolean onChangeModel(com.talnemex.v3.view.SeriesDetailsView Model, int fieldId) {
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
     * Bit 0x10 for the description is part of mask 0xd8 but not of 0xc8. A description-only change
     * updates the texts and visibilities but does not push the details object to the title and
     * header bindings again.
     */
    private boolean onChangeModelDetailsDescription(android.databinding.ObservableField<java.lang.CharSequence> ModelDetailsDescription, int fieldId) {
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
    private boolean onChangeModelProductsListView(com.talnemex.v3.view.ProductsByContentView ModelProductsListView, int fieldId) {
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
    private boolean onChangeModelDetails(com.talnemex.v3.view.VodDescription ModelDetails, int fieldId) {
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number used in updateRegistration: 0 pages, 1 detailsExpanded,
        // 2 trailersView, 3 model, 4 description, 5 productsListView, 6 details.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPages((android.databinding.ObservableField<com.talnemex.utils.PagerBinder>) object, fieldId);
            case 1 :
                return onChangeModelDetailsExpanded((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelTrailersView((com.talnemex.v3.view.ListItemsView) object, fieldId);
            case 3 :
                return onChangeModel((com.talnemex.v3.view.SeriesDetailsView) object, fieldId);
            case 4 :
                return onChangeModelDetailsDescription((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 5 :
                return onChangeModelProductsListView((com.talnemex.v3.view.ProductsByContentView) object, fieldId);
            case 6 :
                return onChangeModelDetails((com.talnemex.v3.view.VodDescription) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock. A change that arrives while binding is
        // under way sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals start as false or null. When the model or any link in a path is null, the
        // views receive false or null instead of a stale value.
        boolean ModelDetailsExpandedBooleanGet = false;
        com.talnemex.utils.PagerBinder ModelPagesGet = null;
        com.talnemex.v3.view.SeriesDetailsView Model = mModel;
        boolean JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0 = false;
        android.databinding.ObservableField<com.talnemex.utils.PagerBinder> ModelPages = null;
        java.lang.CharSequence ModelDetailsDescriptionGetModelDetailsDescription = null;
        boolean ModelDetailsExpandedBoolean = false;
        com.talnemex.v3.view.ListItemsView ModelTrailersViewModelTrailersView = null;
        com.talnemex.v3.view.ProductsByContentView ModelProductsListViewModelProductsListView = null;
        com.talnemex.v3.view.VodDescription ModelDetails = null;
        android.databinding.ObservableBoolean ModelDetailsExpanded = null;
        android.databinding.ObservableField<java.lang.CharSequence> ModelDetailsDescription = null;

        // 0xff is the union of all eight bits, so the whole read phase is skipped when nothing is
        // dirty.
        if ((dirtyFlags & 0xffL) != 0) {
            // Mask 0x89 is pages (0x1), model (0x8) and the full pass (0x80). It runs when the
            // pages field fires, when the model is replaced, or on invalidateAll.
            if ((dirtyFlags & 0x89L) != 0) {
                    if (Model != null) {
                        // read Model.Pages
                        ModelPages = Model.getPages();
                    }
                    // This call runs even when ModelPages is null. It removes the listener from
                    // the previous observable in slot 0 and attaches one to the current
                    // observable, if any, so a field no longer reachable from the model stops
                    // causing rebinds.
                    updateRegistration(0, ModelPages);


                    if (ModelPages != null) {
                        // read Model.Pages.get()
                        ModelPagesGet = ModelPages.get();
                    }
            }
            // Mask 0x8a is detailsExpanded (0x2), model (0x8) and the full pass (0x80).
            if ((dirtyFlags & 0x8aL) != 0) {

                    if (Model != null) {
                        // read Model.DetailsExpanded
                        ModelDetailsExpanded = Model.isDetailsExpanded();
                    }
                    updateRegistration(1, ModelDetailsExpanded);


                    // If the expanded observable is missing, the get value stays false and its
                    // negation becomes true.
                    if (ModelDetailsExpanded != null) {
                        // read Model.DetailsExpanded.get()
                        ModelDetailsExpandedBooleanGet = ModelDetailsExpanded.get();
                    }


                    // read !Model.DetailsExpanded.get()
                    ModelDetailsExpandedBoolean = !ModelDetailsExpandedBooleanGet;
            }
            // Mask 0x8c is trailersView (0x4), model and the full pass. The trailers object is
            // registered in slot 2 so that changes reported on it also cause a rebind.
            if ((dirtyFlags & 0x8cL) != 0) {

                    if (Model != null) {
                        // read Model.TrailersView
                        ModelTrailersViewModelTrailersView = Model.getTrailersView();
                    }
                    updateRegistration(2, ModelTrailersViewModelTrailersView);
            }
            // Mask 0xa8 is productsListView (0x20), model and the full pass.
            if ((dirtyFlags & 0xa8L) != 0) {

                    if (Model != null) {
                        // read Model.ProductsListView
                        ModelProductsListViewModelProductsListView = Model.getProductsListView();
                    }
                    updateRegistration(5, ModelProductsListViewModelProductsListView);
            }
            // Mask 0xd8 is description (0x10), model (0x8), details (0x40) and the full pass.
            // Details and its description are read together because a new details object brings a
            // different description observable.
            if ((dirtyFlags & 0xd8L) != 0) {

                    if (Model != null) {
                        // read Model.Details
                        ModelDetails = Model.getDetails();
                    }
                    updateRegistration(6, ModelDetails);


                    if (ModelDetails != null) {
                        // read Model.Details.Description
                        ModelDetailsDescription = ModelDetails.getDescription();
                    }
                    // The description is registered in its own slot 4. A value set on the same
                    // details object then triggers a rebind even though the details reference has
                    // not changed.
                    updateRegistration(4, ModelDetailsDescription);


                    // TextUtils.isEmpty treats null and "" as empty, so both give false here. A
                    // description such as "Pilot" gives true.
                    if (ModelDetailsDescription != null) {
                        // read Model.Details.Description.get()
                        ModelDetailsDescriptionGetModelDetailsDescription = ModelDetailsDescription.get();
                    }


                    // read !TextUtils.isEmpty(Model.Details.Description.get())
                    JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0 = !android.text.TextUtils.isEmpty(ModelDetailsDescriptionGetModelDetailsDescription);
            }
        }
        // This block runs only on a full pass. The focus setting and the two click listeners do
        // not depend on the model, so setting them once per invalidateAll is enough.
        if ((dirtyFlags & 0x80L) != 0) {

            com.talnemex.utils.ModelUtils.blockFocusInTouchMode(this.mboundView1, true);
            this.mboundView12.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback4);
        }
        // One non-empty-description flag drives the visibility calls of mboundView4, 5, 10 and 11.
        // The description text itself goes to mboundView5 and mboundView11. For example, a null
        // description sets the texts to null and passes false for all four views.
        if ((dirtyFlags & 0xd8L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView10, JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, ModelDetailsDescriptionGetModelDetailsDescription);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView11, JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, ModelDetailsDescriptionGetModelDetailsDescription);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView5, JavaLangStringNullJavaLangObjectNullModelDetailsDescriptionGetJavaLangObjectNullModelDetailsDescriptionInt0);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

            // The negated flag goes to mboundView2, and the plain flag goes to the scrollview and
            // to the layout-change animation of mboundView9. For example, when the flag is true,
            // mboundView2 gets false and scrollview gets true.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView2, ModelDetailsExpandedBoolean);
            android.databinding.adapters.ViewGroupBindingAdapter.setAnimateLayoutChanges(this.mboundView9, ModelDetailsExpandedBooleanGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.scrollview, ModelDetailsExpandedBooleanGet, true);
        }
        // Mask 0xc8 leaves out 0x10. The title and header bindings in both include groups get the
        // details object only when details, the model or the full pass is dirty.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.mboundView31.setModel(ModelDetails);
            this.mboundView32.setModel(ModelDetails);
            this.mboundView91.setModel(ModelDetails);
            this.mboundView92.setModel(ModelDetails);
        }
        // Both product bindings, in the slot 3 group and the slot 9 group, receive the same
        // products view object.
        if ((dirtyFlags & 0xa8L) != 0) {

            this.mboundView33.setModel(ModelProductsListViewModelProductsListView);
            this.mboundView93.setModel(ModelProductsListViewModelProductsListView);
        }
        // Mask 0x88 runs only on model replacement or a full pass. This included binding takes the
        // whole SeriesDetailsView rather than a value reached from it.
        if ((dirtyFlags & 0x88L) != 0) {

            this.mboundView94.setModel(Model);
        }
        if ((dirtyFlags & 0x8cL) != 0) {

            this.mboundView95.setModel(ModelTrailersViewModelTrailersView);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // The pager is bound with the current PagerBinder value, which may be null, the tab
            // layout's resource id, and the model wrapped by toItemHandlerArg.
            com.talnemex.utils.PagerBinder.bindPager(this.pager, ModelPagesGet, com.talnemex.tva.R.id.tab_layout, com.talnemex.adapters.AdapterUtils.toItemHandlerArg(Model));
        }
        // The included bindings run after this binding has pushed their new models above, so they
        // bind against values from the same pass.
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView32);
        executeBindingsOn(mboundView33);
        executeBindingsOn(mboundView91);
        executeBindingsOn(mboundView92);
        executeBindingsOn(mboundView93);
        executeBindingsOn(mboundView94);
        executeBindingsOn(mboundView95);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source id 1, from mboundView6, expands the details. The model is read at click time,
            // and a click with no model does nothing.
            case 1: {
                // localize variables for thread safety
                // Model
                com.talnemex.v3.view.SeriesDetailsView Model = mModel;
                // Model != null
                boolean ModelJavaLangObjectNull = false;



                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {


                    Model.expandDetails();
                }
                break;
            }
            // Source id 2, from mboundView12, collapses the details. It uses the same null check
            // on the model as case 1.
            case 2: {
                // localize variables for thread safety
                // Model
                com.talnemex.v3.view.SeriesDetailsView Model = mModel;
                // Model != null
                boolean ModelJavaLangObjectNull = false;



                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {


                    Model.collapseDetails();
                }
                break;
            }
        }
    }

    /**
     * Setter for <code>model</code> variable.
     */
    public void setModel(com.talnemex.v3.view.SeriesDetailsView model) {
        // Moves the slot 3 listener from the old model to the new one and sets bit 0x8, which
        // makes the next pass re-read every model path. It then announces id 47 and schedules the
        // pass.
        updateRegistration(3, model);
        this.mModel = model;
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    /**
     * Getter for <code>model</code> variable.
     */
    public com.talnemex.v3.view.SeriesDetailsView getModel() {
        return this.mModel;
    }

    /**
     * The inflate and bind overloads without a component use DataBindingUtil's default component
     * and delegate to the overloads that take one.
     */
    public static FragmentSeriesDetailsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSeriesDetailsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSeriesDetailsBinding)android.databinding.DataBindingUtil.<FragmentSeriesDetailsBinding>inflate(inflater, com.talnemex.tva.R.layout.fragment_series_details, root, attachToRoot, bindingComponent);
    }
    public static FragmentSeriesDetailsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSeriesDetailsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and not attached, then hands the root to bind, which
        // checks the tag.
        return bind(inflater.inflate(com.talnemex.tva.R.layout.fragment_series_details, null, false), bindingComponent);
    }
    public static FragmentSeriesDetailsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSeriesDetailsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/fragment_series_details_0" is accepted. Any other tag,
        // including null, throws a RuntimeException that names the tag found.
        if (!"layout/fragment_series_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSeriesDetailsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model.pages
        flag 1 (0x2L): model.detailsExpanded
        flag 2 (0x4L): model.trailersView
        flag 3 (0x8L): model
        flag 4 (0x10L): model.details.description
        flag 5 (0x20L): model.productsListView
        flag 6 (0x40L): model.details
        flag 7 (0x80L): null
    flag mapping end*/
}
