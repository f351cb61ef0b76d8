/*
 * Fills three text views from the EventDetailsItem reached through an EventDetailsView, then its
 * details ObservableField, then the item view that field holds. Each executeBindings re-registers
 * slot 0 on the field and slot 1 on the item view it holds at that moment, so a replaced item view
 * is the one watched afterwards. Any notification sets the single dirty flag, and all three texts
 * are rewritten on every bind.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.talnemex.smartphone.BR;
import com.talnemex.v3.items.EventDetailsItem;
import com.talnemex.v3.view.EventDetailsView;
import com.talnemex.v3.view.items.EventDetailsItemView;

/**
 * Binds the item_event_header_v3 layout to an EventDetailsView: the event's name, channel and
 * description, following the view's details field.
 */
public class ItemEventHeaderV3Binding extends ViewDataBinding {
    public final TextView name;
    public final TextView channel;
    public final TextView description;
    private EventDetailsView mModel;
    private boolean mDirty;

    public ItemEventHeaderV3Binding(DataBindingComponent bindingComponent, View root) {
        // slot 0 follows the details field, slot 1 the details item
        super(bindingComponent, root, 2);
        // Four views (root, name, channel, description) and two observed slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        ((View) bindings[0]).setTag(null);
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        this.channel = (TextView) bindings[2];
        this.channel.setTag(null);
        this.description = (TextView) bindings[3];
        this.description.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.model) {
            return false;
        }
        // A value of another type fails the cast. Null is accepted and clears all three texts on
        // the next bind.
        mModel = (EventDetailsView) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        ObservableField<EventDetailsItemView> details = mModel != null ? mModel.getDetails() : null;
        updateRegistration(0, details);
        // Read after slot 0 is registered, so a later change of the field triggers a bind that
        // picks up the new item view.
        EventDetailsItemView itemView = details != null ? details.get() : null;
        updateRegistration(1, itemView);
        // A null anywhere in the chain of model, field, item view and item leaves all three views
        // with null text, which TextView shows as empty.
        EventDetailsItem item = itemView != null ? itemView.getItem() : null;
        name.setText(item != null ? item.getName() : null);
        channel.setText(item != null ? item.getChannelName() : null);
        description.setText(item != null ? item.getDescription() : null);
    }

    public static ItemEventHeaderV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this layout's, or none, throws.
        if (!"layout/item_event_header_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventHeaderV3Binding(bindingComponent, view);
    }
}
