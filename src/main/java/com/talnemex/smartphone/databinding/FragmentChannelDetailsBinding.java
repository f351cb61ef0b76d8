/*
 * Binds a channel-details screen to a ChannelDetailsView model through the Android data binding
 * library. The constructor locates the laid-out views. setModel stores the model and marks it
 * dirty, and onFieldChange turns change notices from the model's observable fields into bits of
 * mDirtyFlags. When executeBindings runs later, it copies and clears those bits, re-reads only the
 * model values whose masks match, re-registers observers on the field objects it reads, and then
 * updates only the matching views. Six click callbacks feed _internalCallbackOnClick, which
 * forwards taps to the model's favorites actions or its description toggle, while productsBinding
 * drives the included products layout.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.smartphone.R;
import com.talnemex.utils.PagerBinder;
import com.talnemex.v3.view.ChannelDetailsView;

/**
 * Bit layout of mDirtyFlags as set by setModel and the onChange handlers: 0x1 descriptionExpanded,
 * 0x2 pages, 0x4 favoritesView, 0x8 description, 0x10 descriptionExpandable, 0x20 the model
 * itself, 0x40 logo, 0x80 addActionVisible, 0x100 removeActionVisible, 0x200 productsListView,
 * 0x400 name and 0x800 full invalidation. Bits 0x1000 and 0x2000 exist only in the local copy
 * inside executeBindings. The listener interface lets the six callback objects call back into
 * _internalCallbackOnClick.
 */
public class FragmentChannelDetailsBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Describes one included layout: the view at binding index 2 (contentLayout) holds
     * item_products_by_content, whose root takes binding index 17. The 20 is the size of the
     * binding array that mapBindings fills.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id instead of by binding tag: tab_layout goes to index 18 and
     * tab_and_pager to 19, the last two slots of the 20-entry array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(2, 
            new String[] {"item_products_by_content"},
            new int[] {17},
            new int[] {com.talnemex.smartphone.R.layout.item_products_by_content});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnemex.tva.R.id.tab_layout, 18);
        sViewsWithIds.put(R.id.tab_and_pager, 19);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout frameLayout;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final com.talnemex.widgets.BaseImageView backgroundImage;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.ImageView addFavoriteButton;
    @NonNull
    private final android.widget.ImageView removeFavoriteButton;
    @NonNull
    private final android.widget.TextView descriptionView;
    @NonNull
    private final android.widget.Button toggleDescriptionButton;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    /**
     * Child binding for the included products layout. The constructor links it with
     * setContainedBinding, and invalidateAll, hasPendingBindings and executeBindings each forward
     * to it.
     */
    @NonNull
    private final com.talnemex.smartphone.databinding.ItemProductsByContentBinding productsBinding;
    @NonNull
    private final com.talnemex.widgets.BaseImageView logoImage;
    @NonNull
    private final android.widget.TextView nameView;
    @NonNull
    private final android.widget.ImageView addFavoriteIcon;
    @NonNull
    private final android.widget.ImageView removeFavoriteIcon;
    @NonNull
    private final android.widget.TextView descriptionEllipsizedView;
    @NonNull
    private final android.widget.Button expandDescriptionButton;
    /**
     * Rebound through PagerBinder.bindPager whenever bit 0x2, 0x20 or 0x800 is dirty.
     */
    @NonNull
    public final com.talnemex.widgets.ViewPagerTv6 pager;
    /**
     * Found through sViewsWithIds, keeps its tag because the constructor never clears it, and
     * executeBindings never touches it.
     */
    @NonNull
    public final android.widget.LinearLayout tabAndPager;
    /**
     * Located by id at index 18. executeBindings does not use this field directly; it passes the
     * tab layout's resource id to bindPager.
     */
    @NonNull
    public final android.support.design.widget.TabLayout tabLayout;
    // variables
    @Nullable
    private ChannelDetailsView mModel;
    /**
     * Pending-change bits, read and written only inside synchronized(this) blocks. The field
     * starts with every bit set, but the constructor's call to invalidateAll replaces that with
     * 0x800 before any binding pass.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.databinding.generated.callback.OnClickListener mCallback43;
    /**
     * The number passed to each callback in the constructor, not the field name, picks the action
     * in _internalCallbackOnClick: 41 carries 1, 42 carries 2, 43 carries 3, 44 carries 4, 45
     * carries 5 and 46 carries 6.
     */
    private final android.databinding.generated.callback.OnClickListener mCallback42;
    private final android.databinding.generated.callback.OnClickListener mCallback44;
    private final android.databinding.generated.callback.OnClickListener mCallback41;
    private final android.databinding.generated.callback.OnClickListener mCallback45;
    private final android.databinding.generated.callback.OnClickListener mCallback46;

    /**
     * Expects root to be the inflated channel-details layout. mapBindings returns 20 view slots,
     * filled from binding tags, the included layout and sViewsWithIds, and the casts below assume
     * each slot holds that type. The 11 passed to super is the number of observer slots, which
     * matches local field ids 0 to 10 used by updateRegistration and onFieldChange.
     */
    public FragmentChannelDetailsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 11);
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        // Each view found through a tag has its tag cleared here. The included binding at 17 and
        // the id-mapped views at 18 and 19 are left alone.
        this.frameLayout.setTag(null);
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[10];
        this.scrollView.setTag(null);
        this.backgroundImage = (com.talnemex.widgets.BaseImageView) bindings[11];
        this.backgroundImage.setTag(null);
        this.titleView = (android.widget.TextView) bindings[12];
        this.titleView.setTag(null);
        this.addFavoriteButton = (android.widget.ImageView) bindings[13];
        this.addFavoriteButton.setTag(null);
        this.removeFavoriteButton = (android.widget.ImageView) bindings[14];
        this.removeFavoriteButton.setTag(null);
        this.descriptionView = (android.widget.TextView) bindings[15];
        this.descriptionView.setTag(null);
        this.toggleDescriptionButton = (android.widget.Button) bindings[16];
        this.toggleDescriptionButton.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.productsBinding = (com.talnemex.smartphone.databinding.ItemProductsByContentBinding) bindings[17];
        // Links the child binding to this one. Its values are pushed later in executeBindings
        // through setModel and executeBindingsOn.
        setContainedBinding(this.productsBinding);
        this.logoImage = (com.talnemex.widgets.BaseImageView) bindings[3];
        this.logoImage.setTag(null);
        this.nameView = (android.widget.TextView) bindings[4];
        this.nameView.setTag(null);
        this.addFavoriteIcon = (android.widget.ImageView) bindings[5];
        this.addFavoriteIcon.setTag(null);
        this.removeFavoriteIcon = (android.widget.ImageView) bindings[6];
        this.removeFavoriteIcon.setTag(null);
        this.descriptionEllipsizedView = (android.widget.TextView) bindings[7];
        this.descriptionEllipsizedView.setTag(null);
        this.expandDescriptionButton = (android.widget.Button) bindings[8];
        this.expandDescriptionButton.setTag(null);
        this.pager = (com.talnemex.widgets.ViewPagerTv6) bindings[9];
        this.pager.setTag(null);
        this.tabAndPager = (android.widget.LinearLayout) bindings[19];
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[18];
        // Stores this binding on the root view so DataBindingUtil can find the binding for that
        // view later.
        setRootTag(root);
        // listeners
        mCallback43 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback42 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback44 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback41 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback45 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback46 = new android.databinding.generated.callback.OnClickListener(this, 6);
        // Must come last, after the callbacks exist: it sets bit 0x800, so the first
        // executeBindings pass fills every view and attaches the six click listeners, which are
        // only set under that bit.
        invalidateAll();
    }

    /**
     * Assigns 0x800 instead of OR-ing it in. 0x800 is part of every mask tested in
     * executeBindings, so any narrower bits already pending are covered by it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // The included binding keeps its own flags apart from mDirtyFlags, so it has to be
        // invalidated separately to stay in step.
        productsBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true when this binding has any dirty bit or when the included products binding
     * reports pending work. The lock covers only the read of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (productsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes variable id 47 to setModel. For any other id it stores nothing and returns false. A
     * value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 47 :
                setModel((ChannelDetailsView) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    /**
     * Slot 5 observes the model object itself, so later whole-object change notices from it set
     * bit 0x20 through onChangeModel. Bit 0x20 is in every mask except the bare 0x800 one, so
     * every model-derived block re-reads its field. Null is accepted: executeBindings then leaves
     * every model value null or false, which clears texts and passes false to every visibility
     * setter.
     */
    public void setModel(@Nullable ChannelDetailsView Model) {
        updateRegistration(5, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of this binding that property 47 changed, before the rebind is
        // requested.
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public ChannelDetailsView getModel() {
        return mModel;
    }

    /**
     * Receives the slot number that was given to updateRegistration. Each slot maps to one
     * handler, and the cast follows the type registered in that slot. An unknown slot returns
     * false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelDescriptionExpanded((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelPages((android.databinding.ObservableField<PagerBinder>) object, fieldId);
            case 2 :
                return onChangeModelFavoritesView((com.talnemex.v3.view.BindableFavoritesView) object, fieldId);
            case 3 :
                return onChangeModelDescription((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelDescriptionExpandable((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModel((com.talnemex.v3.view.ChannelDetailsView) object, fieldId);
            case 6 :
                return onChangeModelLogo((android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage>) object, fieldId);
            case 7 :
                return onChangeModelFavoritesViewAddActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeModelFavoritesViewRemoveActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelProductsListView((com.talnemex.v3.view.ProductsByContentView) object, fieldId);
            case 10 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Like every handler below, only fieldId 0 sets a dirty bit and returns true; a change
     * reported for any other property id is ignored. Here the bit is 0x1, which executeBindings
     * matches through mask 0x821.
     */
    private boolean onChangeModelDescriptionExpanded(android.databinding.ObservableBoolean ModelDescriptionExpanded, int fieldId) {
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
    /**
     * Bit 0x2 is matched by mask 0x822, which re-reads pages and rebinds the pager.
     */
    private boolean onChangeModelPages(android.databinding.ObservableField<PagerBinder> ModelPages, int fieldId) {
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
    /**
     * Bit 0x4 re-reads the favorites view and, through masks 0x8a4 and 0x924, both of its
     * visibility flags.
     */
    private boolean onChangeModelFavoritesView(com.talnemex.v3.view.BindableFavoritesView ModelFavoritesView, int fieldId) {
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
     * Bit 0x8 re-reads the description through mask 0x838 and resets both description text views
     * through mask 0x828.
     */
    private boolean onChangeModelDescription(android.databinding.ObservableField<java.lang.CharSequence> ModelDescription, int fieldId) {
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
     * Bit 0x10 also falls inside mask 0x838, so the description is re-read first and
     * descriptionExpandable is consulted only if that text is not empty.
     */
    private boolean onChangeModelDescriptionExpandable(android.databinding.ObservableBoolean ModelDescriptionExpandable, int fieldId) {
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
    /**
     * Same bit that setModel sets, so a whole-model notice refreshes every model-derived view.
     */
    private boolean onChangeModel(com.talnemex.v3.view.ChannelDetailsView Model, int fieldId) {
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
    /**
     * Bit 0x40 reloads both images from the logo field through mask 0x860.
     */
    private boolean onChangeModelLogo(android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> ModelLogo, int fieldId) {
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
    /**
     * Bit 0x80 refreshes only the add button and add icon visibility.
     */
    private boolean onChangeModelFavoritesViewAddActionVisible(android.databinding.ObservableBoolean ModelFavoritesViewAddActionVisible, int fieldId) {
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
    /**
     * Bit 0x100 refreshes only the remove button and remove icon visibility.
     */
    private boolean onChangeModelFavoritesViewRemoveActionVisible(android.databinding.ObservableBoolean ModelFavoritesViewRemoveActionVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x200 passes a new products list view to the included binding through mask 0xa20.
     */
    private boolean onChangeModelProductsListView(com.talnemex.v3.view.ProductsByContentView ModelProductsListView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x400 rebinds the text and visibility of both name views.
     */
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> ModelName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one binding pass. The flags are copied and cleared under the lock, so a change that
     * arrives mid-pass sets a fresh bit and needs another pass instead of being lost. The first
     * phase reads model values for matched masks and re-registers observers, and the second phase
     * writes views. Example: if only the name changed, dirtyFlags is 0x400, only the 0xc20 blocks
     * match, and only titleView and nameView are touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Default values used when the model or a field is null: objects stay null and booleans
        // false, so views get cleared text or a false visibility flag.
        android.databinding.ObservableBoolean modelDescriptionExpanded = null;
        java.lang.String modelName = null;
        com.talnemex.utils.ModelUtils.OnEllipsizedListener modelOnDescriptionEllipsizedListener = null;
        java.lang.CharSequence modelDescription = null;
        com.talnemex.v3.view.ProductsByContentView modelProductsListView = null;
        // The model is read once into a local, so the whole pass works with one model even if
        // setModel runs during it.
        com.talnemex.v3.view.ChannelDetailsView model = mModel;
        boolean modelDescriptionExpandedGet = false;
        boolean modelNotDescriptionExpandedGet = false;
        android.databinding.ObservableField<PagerBinder> modelPages1 = null;
        com.talnemex.utils.PagerBinder modelPages = null;
        boolean modelDescriptionExpandableGet = false;
        android.databinding.ObservableField<com.talnemex.baselib.parcelables.IImage> modelLogo1 = null;
        com.talnemex.baselib.parcelables.IImage modelLogo = null;
        boolean modelFavoritesViewAddActionVisibleGet = false;
        com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
        android.databinding.ObservableBoolean modelDescriptionExpandable = null;
        android.databinding.ObservableBoolean modelFavoritesViewRemoveActionVisible = null;
        boolean modelFavoritesViewRemoveActionVisibleGet = false;
        android.databinding.ObservableField<java.lang.String> modelName1 = null;
        android.databinding.ObservableBoolean modelFavoritesViewAddActionVisible = null;
        android.databinding.ObservableField<java.lang.CharSequence> modelDescription1 = null;
        boolean modelDescriptionNotEmpty = false;
        boolean modelNameNotEmpty = false;
        boolean expandDescriptionButtonVisible = false;

        // 0xfff covers all twelve stored bits. With none set, the read phase is skipped.
        if ((dirtyFlags & 0xfffL) != 0) {


            if ((dirtyFlags & 0x821L) != 0) {
                        if (model != null) {
                            // read model.descriptionExpanded
                            modelDescriptionExpanded = model.isDescriptionExpanded();
                        }
                        // Points slot 0 at the object just read, so if the model returns a
                        // different ObservableBoolean, that object is observed instead of the old
                        // one.
                        updateRegistration(0, modelDescriptionExpanded);
                if (modelDescriptionExpanded != null) {
                    // read model.descriptionExpanded.get()
                    modelDescriptionExpandedGet = modelDescriptionExpanded.get();
                }


                        // read !model.descriptionExpanded.get()
                        modelNotDescriptionExpandedGet = !modelDescriptionExpandedGet;
            }
            if ((dirtyFlags & 0x822L) != 0) {
                        if (model != null) {
                            // read model.pages
                            modelPages1 = model.getPages();
                        }
                        updateRegistration(1, modelPages1);
                if (modelPages1 != null) {
                    // read model.pages.get()
                    modelPages = modelPages1.get();
                }
            }
            // Mask 0x9a4 is the union of the two inner masks, so favoritesView is read whenever
            // either visibility flag needs refreshing. Example: a change to removeActionVisible
            // alone (0x100) passes 0x9a4 and 0x924 but not 0x8a4, so addActionVisible is neither
            // re-read nor re-registered, and the add views keep their state.
            if ((dirtyFlags & 0x9a4L) != 0) {
                        if (model != null) {
                            // read model.favoritesView
                            modelFavoritesView = model.getFavoritesView();
                        }
                        updateRegistration(2, modelFavoritesView);


                if ((dirtyFlags & 0x8a4L) != 0) {

                        if (modelFavoritesView != null) {
                            // read model.favoritesView.addActionVisible
                            modelFavoritesViewAddActionVisible = modelFavoritesView.getAddActionVisible();
                        }
                        updateRegistration(7, modelFavoritesViewAddActionVisible);
                if (modelFavoritesViewAddActionVisible != null) {
                    // read model.favoritesView.addActionVisible.get()
                    modelFavoritesViewAddActionVisibleGet = modelFavoritesViewAddActionVisible.get();
                }
                }
                if ((dirtyFlags & 0x924L) != 0) {

                        if (modelFavoritesView != null) {
                            // read model.favoritesView.removeActionVisible
                            modelFavoritesViewRemoveActionVisible = modelFavoritesView.getRemoveActionVisible();
                        }
                        updateRegistration(8, modelFavoritesViewRemoveActionVisible);
                if (modelFavoritesViewRemoveActionVisible != null) {
                    // read model.favoritesView.removeActionVisible.get()
                    modelFavoritesViewRemoveActionVisibleGet = modelFavoritesViewRemoveActionVisible.get();
                }
                }
            }
            // Mask 0x838 includes 0x10, so a change to descriptionExpandable also recomputes
            // modelDescriptionNotEmpty, which the expand button's visibility depends on.
            if ((dirtyFlags & 0x838L) != 0) {
                        if (model != null) {
                            // read model.description
                            modelDescription1 = model.getDescription();
                        }
                        updateRegistration(3, modelDescription1);
                if (modelDescription1 != null) {
                    // read model.description.get()
                    modelDescription = modelDescription1.get();
                }
                // read !TextUtils.isEmpty(model.description.get())
                modelDescriptionNotEmpty = !android.text.TextUtils.isEmpty(modelDescription);
                // Picks one of two bits that live only in this local copy: 0x2000 when the
                // description has text, and 0x1000 when it is null or empty. Only 0x2000 is tested
                // below, where it decides whether descriptionExpandable is read at all.
                if((dirtyFlags & 0x838L) != 0) {
                    if(modelDescriptionNotEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x860L) != 0) {
                        if (model != null) {
                            // read model.logo
                            modelLogo1 = model.getLogo();
                        }
                        updateRegistration(6, modelLogo1);
                if (modelLogo1 != null) {
                    // read model.logo.get()
                    modelLogo = modelLogo1.get();
                }
            }
            // No slot is registered for the ellipsize listener, so it is re-read only when the
            // model itself changes or everything is invalidated.
            if ((dirtyFlags & 0x820L) != 0) {

                        if (model != null) {
                            // read model.onDescriptionEllipsizedListener
                            modelOnDescriptionEllipsizedListener = model.getOnDescriptionEllipsizedListener();
                        }
            }
            // Slot 9 watches the products list view object itself. Its bit 0x200, together with
            // 0x20 and 0x800, decides when the included binding gets a new model.
            if ((dirtyFlags & 0xa20L) != 0) {

                        if (model != null) {
                            // read model.productsListView
                            modelProductsListView = model.getProductsListView();
                        }
                        updateRegistration(9, modelProductsListView);
            }
            // A null or empty name makes modelNameNotEmpty false, and that value goes to the
            // visibility setter of both name views.
            if ((dirtyFlags & 0xc20L) != 0) {
                        if (model != null) {
                            // read model.name
                            modelName1 = model.getName();
                        }
                        updateRegistration(10, modelName1);
                if (modelName1 != null) {
                    // read model.name.get()
                    modelName = modelName1.get();
                }
                // read !TextUtils.isEmpty(model.name.get())
                modelNameNotEmpty = !android.text.TextUtils.isEmpty(modelName);
            }
        }

        // model.descriptionExpandable is only read when the description is not empty
        if ((dirtyFlags & 0x2000L) != 0) {

                if (model != null) {
                    // read model.descriptionExpandable
                    modelDescriptionExpandable = model.isDescriptionExpandable();
                }
                updateRegistration(4, modelDescriptionExpandable);
                if (modelDescriptionExpandable != null) {
                    // read model.descriptionExpandable.get()
                    modelDescriptionExpandableGet = modelDescriptionExpandable.get();
                }
        }
        // Example: a description of "Hi" with descriptionExpandable true gives true && true for
        // the expand button. With an empty description, the expandable flag is never read, stays
        // false, and the button gets false.
        if ((dirtyFlags & 0x838L) != 0) {

                // read !TextUtils.isEmpty(model.description.get()) && model.descriptionExpandable.get()
                expandDescriptionButtonVisible = modelDescriptionNotEmpty && modelDescriptionExpandableGet;
        }
        // coordinatorLayout and scrollView receive opposite flags from descriptionExpanded, and a
        // null field counts as false. So flipping that flag swaps which of the two gets true.
        if ((dirtyFlags & 0x821L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.coordinatorLayout, modelNotDescriptionExpandedGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.scrollView, modelDescriptionExpandedGet, true);
        }
        if ((dirtyFlags & 0x860L) != 0) {

            // The same logo image feeds both the background view and the logo view.
            com.talnemex.utils.ModelUtils.loadImage(this.backgroundImage, modelLogo);
            com.talnemex.utils.ModelUtils.loadImage(this.logoImage, modelLogo);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelName);
            com.talnemex.utils.ModelUtils.setVisibility(this.titleView, modelNameNotEmpty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, modelName);
            com.talnemex.utils.ModelUtils.setVisibility(this.nameView, modelNameNotEmpty);
        }
        // Click listeners are attached only under the full-invalidation bit, so a normal field
        // change does not reattach them. The callbacks read mModel at click time, so a later
        // setModel needs no reattachment.
        if ((dirtyFlags & 0x800L) != 0) {

            this.addFavoriteButton.setOnClickListener(mCallback44);
            this.removeFavoriteButton.setOnClickListener(mCallback45);
            this.toggleDescriptionButton.setOnClickListener(mCallback46);
            this.addFavoriteIcon.setOnClickListener(mCallback41);
            this.removeFavoriteIcon.setOnClickListener(mCallback42);
            this.expandDescriptionButton.setOnClickListener(mCallback43);
        }
        if ((dirtyFlags & 0x8a4L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.addFavoriteButton, modelFavoritesViewAddActionVisibleGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.addFavoriteIcon, modelFavoritesViewAddActionVisibleGet);
        }
        if ((dirtyFlags & 0x924L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.removeFavoriteButton, modelFavoritesViewRemoveActionVisibleGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.removeFavoriteIcon, modelFavoritesViewRemoveActionVisibleGet);
        }
        // Mask 0x828 leaves out 0x10: a descriptionExpandable change leaves the text views alone
        // and affects only the expand button further down.
        if ((dirtyFlags & 0x828L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, modelDescription);
            com.talnemex.utils.ModelUtils.setVisibility(this.descriptionView, modelDescriptionNotEmpty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionEllipsizedView, modelDescription);
            com.talnemex.utils.ModelUtils.setVisibility(this.descriptionEllipsizedView, modelDescriptionNotEmpty);
        }
        // Passes the products list view, possibly null, to the child binding. Its views update
        // when executeBindingsOn runs at the end of this method.
        if ((dirtyFlags & 0xa20L) != 0) {

            this.productsBinding.setModel(modelProductsListView);
        }
        // Hooks the model's ellipsize listener to the ellipsized description view, so that view's
        // listener changes only with the model or a full invalidation.
        if ((dirtyFlags & 0x820L) != 0) {

            com.talnemex.utils.ModelUtils.setOnEllipsizeListener(this.descriptionEllipsizedView, modelOnDescriptionEllipsizedListener);
        }
        if ((dirtyFlags & 0x838L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.expandDescriptionButton, expandDescriptionButtonVisible);
        }
        // Passes the current pages value (possibly null), the tab layout's resource id, and the
        // model as converted by AdapterUtils.toItemHandlerArg.
        if ((dirtyFlags & 0x822L) != 0) {

            com.talnemex.utils.PagerBinder.bindPager(this.pager, modelPages, com.talnemex.tva.R.id.tab_layout, com.talnemex.adapters.AdapterUtils.toItemHandlerArg(model));
        }
        // Runs the included binding's pending work after its model was set above, so both bindings
        // finish within the same pass.
        executeBindingsOn(productsBinding);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids come from the callback objects built in the constructor: 1 and 4 add to
        // favorites, 2 and 5 remove from favorites, and 3 and 6 toggle the description. Each case
        // does nothing when the model is null or, for the favorites cases, when its favoritesView
        // is null.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.toggleDescriptionExpand();
                }
                break;
            }
            // Removal fired from removeFavoriteIcon. Case 5 does the same for
            // removeFavoriteButton.
            case 2: {
                // localize variables for thread safety
                // model.favoritesView != null
                boolean modelFavoritesViewJavaLangObjectNull = false;
                // model.favoritesView
                com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    modelFavoritesView = model.getFavoritesView();

                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {




                        modelFavoritesView.remove();
                    }
                }
                break;
            }
            // Adding fired from addFavoriteIcon. Case 4 repeats it for addFavoriteButton.
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model.favoritesView
                com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
                // model.favoritesView != null
                boolean modelFavoritesViewJavaLangObjectNull = false;
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    modelFavoritesView = model.getFavoritesView();

                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {




                        modelFavoritesView.add();
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model.favoritesView
                com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
                // model.favoritesView != null
                boolean modelFavoritesViewJavaLangObjectNull = false;
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    modelFavoritesView = model.getFavoritesView();

                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {




                        modelFavoritesView.add();
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model.favoritesView != null
                boolean modelFavoritesViewJavaLangObjectNull = false;
                // model.favoritesView
                com.talnemex.v3.view.BindableFavoritesView modelFavoritesView = null;
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    modelFavoritesView = model.getFavoritesView();

                    modelFavoritesViewJavaLangObjectNull = (modelFavoritesView) != (null);
                    if (modelFavoritesViewJavaLangObjectNull) {




                        modelFavoritesView.remove();
                    }
                }
                break;
            }
            // Same action as case 3, fired from toggleDescriptionButton instead of
            // expandDescriptionButton.
            case 6: {
                // localize variables for thread safety
                // model
                com.talnemex.v3.view.ChannelDetailsView model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.toggleDescriptionExpand();
                }
                break;
            }
        }
    }
    /**
     * Inflates fragment_channel_details with whatever default component DataBindingUtil currently
     * holds.
     */
    @NonNull
    public static FragmentChannelDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflation goes through DataBindingUtil with the layout id. The cast assumes that layout
     * produces this binding class.
     */
    @NonNull
    public static FragmentChannelDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentChannelDetailsBinding)android.databinding.DataBindingUtil.<com.talnemex.smartphone.databinding.FragmentChannelDetailsBinding>inflate(inflater, com.talnemex.tva.R.layout.fragment_channel_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentChannelDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then hands the root to bind, which checks the
     * root's tag.
     */
    @NonNull
    public static FragmentChannelDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.tva.R.layout.fragment_channel_details, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentChannelDetailsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root whose tag equals "layout/fragment_channel_details_0". Any other tag,
     * including null, throws a RuntimeException that quotes the tag in its message.
     */
    @NonNull
    public static FragmentChannelDetailsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_channel_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChannelDetailsBinding(bindingComponent, view);
    }
}
