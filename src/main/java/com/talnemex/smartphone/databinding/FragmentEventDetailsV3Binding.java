/*
 * Keeps a single RecyclerView in step with an EventDetailsView model: it lists the model's section
 * items and hides the list when those items are known to be empty. Changes from the model, its
 * SectionedList and that list's ObservableList arrive through onFieldChange, which sets bits in
 * mDirtyFlags. executeBindings then takes and clears those bits under the lock and reapplies the
 * layout manager, visibility and adapter as the bits require. A full invalidation sets only bit
 * 0x8, which still passes the 0xf mask, so every step runs at least once. Instances come from
 * inflate or bind, which first check the root view's layout tag.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.tva.R;

public class FragmentEventDetailsV3Binding extends ViewDataBinding {

    /**
     * With no included layouts and no id lookups, mapBindings fills only the one tagged
     * RecyclerView at index 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.support.v7.widget.RecyclerView nextEvents;
    // variables
    private com.talnemex.v3.view.EventDetailsView mModel;

    /**
     * Three observable slots back onFieldChange: slot 0 for the sections, 1 for their item list
     * and 2 for the model.
     */
    public FragmentEventDetailsV3Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.nextEvents = (android.support.v7.widget.RecyclerView) bindings[0];
        this.nextEvents.setTag(null);
        setRootTag(root);
        // Schedules a first pass so the layout manager and adapter are applied even before any
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only bit 0x8 remains; the 0xf mask in
                // executeBindings still matches it, so everything is recomputed.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 47 is accepted; any other id returns false and the value is
            // ignored.
            case 47 :
                setModel((com.talnemex.v3.view.EventDetailsView) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.talnemex.v3.view.EventDetailsView Model) {
        // Re-registering slot 2 drops the listener on a previous model, so its later changes no
        // longer reach this binding.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public com.talnemex.v3.view.EventDetailsView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelSections((com.talnemex.viewmodel.SectionedList) object, fieldId);
            case 1 :
                return onChangeModelSectionsItems((android.databinding.ObservableList) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.EventDetailsView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSections(com.talnemex.viewmodel.SectionedList ModelSections, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks the sections dirty and id 38 marks the items dirty; any other id
            // returns false, so nothing is marked.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change that arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelSectionsItemsIsEmptyJavaLangBooleanFalse = false;
        android.databinding.ObservableList modelSectionsItems = null;
        me.tatarka.bindingcollectionadapter.BaseItemViewSelector modelSectionsItemViewSelector = null;
        com.talnemex.v3.view.EventDetailsView model = mModel;

        // 0xf covers all four bits, so a change to any one of them rereads the whole chain from
        // the model down to the items.
        if ((dirtyFlags & 0xfL) != 0) {

                // read model != null ? model.getSections() : null
                com.talnemex.viewmodel.SectionedList modelSections = ((model) != (null)) ? model.getSections() : null;
                // Registering on every pass moves the listener to whichever sections object is
                // current, or clears it when the model or its sections are null.
                updateRegistration(0, modelSections);

                if (modelSections != null) {
                    // read model.getSections().getItemViewSelector()
                    modelSectionsItemViewSelector = modelSections.getItemViewSelector();
                    // read model.getSections().getItems()
                    modelSectionsItems = modelSections.getItems();
                }
                // The item list is registered at slot 1 even when null, which unregisters any
                // previous list.
                updateRegistration(1, modelSectionsItems);

                // shown unless the items are known to be empty
                modelSectionsItemsIsEmptyJavaLangBooleanFalse = !((modelSectionsItems != null) && modelSectionsItems.isEmpty());
        }
        // Only bit 0x8 reaches this block, so the layout manager is set on a full invalidation and
        // not on model changes.
        if ((dirtyFlags & 0x8L) != 0) {

                me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters.setLayoutManager(this.nextEvents, com.talnemex.adapters.LayoutManagers.linearWrapContent());
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // With null items the flag is true and the list shows; with an empty list it is
                // false and the list is hidden; with one item it is true again.
                com.talnemex.utils.ModelUtils.setVisibility(this.nextEvents, modelSectionsItemsIsEmptyJavaLangBooleanFalse);
                com.talnemex.adapters.AdapterUtils.setAdapter(this.nextEvents, (com.talnemex.adapters.ItemEventHandlerViewArg)null, (com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler)null, me.tatarka.bindingcollectionadapter.BindingCollectionAdapters.toItemViewArg(modelSectionsItemViewSelector), modelSectionsItems, (android.graphics.drawable.Drawable)null);
        }
    }

    public static FragmentEventDetailsV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventDetailsV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (FragmentEventDetailsV3Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_event_details_v3,
                root, attachToRoot, bindingComponent);
    }

    public static FragmentEventDetailsV3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventDetailsV3Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.fragment_event_details_v3, null, false), bindingComponent);
    }

    public static FragmentEventDetailsV3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventDetailsV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag; any other tag, null included, throws a
        // RuntimeException naming the tag found.
        if (!"layout/fragment_event_details_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventDetailsV3Binding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.sections
        flag 1 (0x2L): model.sections.items
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
