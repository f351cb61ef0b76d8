/*
 * Binds an event-details model to its layout: a RecyclerView listing the model's sections, plus a
 * preview image and toolbar title taken from the current details item. Five observables are
 * tracked as local fields, each with its own bit in mDirtyFlags, and 0x20 marks a full rebind.
 * executeBindings takes and clears the bits, then re-reads the sections path, the details path or
 * both, depending on which masks the bits hit. It updates only the views those paths feed.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityEventDetailsBindingImpl extends ActivityEventDetailsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // appBar and the share button carry no binding expression, so mapBindings finds them by id
        // and puts them in slots 4 and 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnemex.smartphone.R.id.appBar, 4);
        sViewsWithIds.put(com.talnemex.tva.R.id.share_floating_button, 5);
    }
    /**
     * Bits: 0x1 sections, 0x2 sections items, 0x4 model, 0x8 current details item, 0x10 details
     * field, and 0x20 for a full rebind from invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityEventDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityEventDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 5 covers the observables registered with ids 0 to 4.
        super(bindingComponent, root, 5
            , (android.support.design.widget.AppBarLayout) bindings[4]
            , (android.support.design.widget.CollapsingToolbarLayout) null
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            , (com.talnemex.widgets.BaseImageView) bindings[1]
            , (android.support.design.widget.FloatingActionButton) bindings[5]
            , (android.support.v7.widget.Toolbar) bindings[2]
            );
        // Only views found by binding tag have their tag cleared; appBar and the share button were
        // found by id.
        this.detailsContainer.setTag(null);
        this.nextEvents.setTag(null);
        this.preview.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask tested in executeBindings: 0x3f, 0x27, 0x3c, and alone for
                // the layout manager. Setting it therefore forces a full pass.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            // 47 is the model variable id; any other id returns false.
            case 47 :
                setModel((com.talnemex.v3.view.EventDetailsView) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talnemex.v3.view.EventDetailsView Model) {
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler sets a bit for its local field and returns true on the property ids it
        // accepts. Unknown local ids change nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModelSections((com.talnemex.viewmodel.SectionedList) object, fieldId);
            case 1 :
                return onChangeModelSectionsItems((android.databinding.ObservableList) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.EventDetailsView) object, fieldId);
            case 3 :
                return onChangeModelDetailsGet((com.talnemex.v3.view.items.EventDetailsItemView) object, fieldId);
            case 4 :
                return onChangeModelDetails((android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSections(com.talnemex.viewmodel.SectionedList ModelSections, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Property id 38 of the sections list sets 0x2, the same bit as a change in its items
            // list, so the list branch re-reads the items and the selector.
            case 38: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelSectionsItems(android.databinding.ObservableList ModelSectionsItems, int fieldId) {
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
    private boolean onChangeModel(com.talnemex.v3.view.EventDetailsView Model, int fieldId) {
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
     * The current details item (slot 3) and the field holding it (slot 4) are tracked separately.
     * Replacing the item sets 0x10, and a change reported by the item sets 0x8. Both bits fall
     * under mask 0x3c.
     */
    private boolean onChangeModelDetailsGet(com.talnemex.v3.view.items.EventDetailsItemView ModelDetailsGet, int fieldId) {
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
    private boolean onChangeModelDetails(android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView> ModelDetails, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive during this pass mark
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.baselib.parcelables.IImage modelDetailsGetPreview = null;
        com.talnemex.viewmodel.SectionedList modelSections = null;
        com.talnemex.v3.view.EventDetailsView model = mModel;
        android.databinding.ObservableList modelSectionsItems = null;
        me.tatarka.bindingcollectionadapter.BaseItemViewSelector<Object> modelSectionsItemViewSelector = null;
        java.lang.String modelDetailsGetName = null;
        boolean modelSectionsItemsNotEmpty = false;
        android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView> modelDetails = null;
        com.talnemex.v3.view.items.EventDetailsItemView modelDetailsGet = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x27 = 0x20|0x4|0x2|0x1: the sections, their selector and their items are re-read
            // when the model, the sections object or its items changed.
            if ((dirtyFlags & 0x27L) != 0) {
                    // read model.sections
                    modelSections = (model != null) ? model.getSections() : null;
                    updateRegistration(0, modelSections);

                    // With no sections, both the selector and the items stay null, and slot 1 is
                    // left with no registration.
                    if (modelSections != null) {
                        // read model.sections.itemViewSelector
                        modelSectionsItemViewSelector = modelSections.getItemViewSelector();
                        // read model.sections.items
                        modelSectionsItems = modelSections.getItems();
                    }
                    updateRegistration(1, modelSectionsItems);


                    // the list stays visible while its items are unknown
                    modelSectionsItemsNotEmpty = (modelSectionsItems != null) ? !modelSectionsItems.isEmpty() : true;
            }
            // 0x3c = 0x20|0x10|0x8|0x4. Example: setting details to a new item gives 0x10. 0x10 &
            // 0x3c is nonzero but 0x10 & 0x27 is 0, so only the preview and title are refreshed
            // and the list keeps its adapter.
            if ((dirtyFlags & 0x3cL) != 0) {


                    // read model.details
                    modelDetails = (model != null) ? model.getDetails() : null;
                    updateRegistration(4, modelDetails);


                    // read model.details.get()
                    modelDetailsGet = (modelDetails != null) ? modelDetails.get() : null;
                    // Registering the item itself means a change it reports sets 0x8 and re-reads
                    // the preview and name.
                    updateRegistration(3, modelDetailsGet);


                    if (modelDetailsGet != null) {
                        // read model.details.get().preview
                        modelDetailsGetPreview = modelDetailsGet.getPreview();
                        // read model.details.get().name
                        modelDetailsGetName = modelDetailsGet.getName();
                    }
            }
        }

        // The layout manager depends on no model value, so it is set only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters.setLayoutManager(this.nextEvents, com.talnemex.adapters.LayoutManagers.linearWrapContent());
        }
        if ((dirtyFlags & 0x27L) != 0) {
            com.talnemex.utils.ModelUtils.setVisibility(this.nextEvents, modelSectionsItemsNotEmpty);
                    // The adapter is rebuilt from the current selector and items, with null passed
                    // for the item handler, the idle scroll handler and the drawable.
                    com.talnemex.adapters.AdapterUtils.setAdapter(this.nextEvents, (com.talnemex.adapters.ItemEventHandlerViewArg) null,
                    (com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler) null,
                    me.tatarka.bindingcollectionadapter.BindingCollectionAdapters.toItemViewArg(modelSectionsItemViewSelector),
                    modelSectionsItems, (android.graphics.drawable.Drawable) null);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
            // A null details item leaves the preview and name null, so a null image and a null
            // title are applied.
            com.talnemex.utils.ModelUtils.loadImage(this.preview, modelDetailsGetPreview);
            this.toolbar.setTitle(modelDetailsGetName);
        }
    }
}
