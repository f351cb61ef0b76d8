/*
 * Shows one day's guide row from a ChannelDayGuideItemView using dirty bits. Each setter or
 * observed change sets one bit. executeBindings takes and clears the flags under the lock, then
 * redoes only the parts whose mask meets a set bit. The model bit and the full-rebind bit appear
 * in all four masks, so a new model or invalidateAll redoes every part, while a new handler only
 * resets the adapter. Slots 0 to 3 watch the model, isLoading, isUnavailable and
 * currentEventIndex.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.adapters.AdapterUtils;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.items.ChannelDayGuideItemView;

/**
 * Binding for R.layout.item_daily_events, one day of a channel's guide: a progress bar while the
 * day loads, a notice when it has no guide, else its events, scrolled to the current one. Dirty
 * bits: 0x1 model, 0x2 isLoading, 0x4 isUnavailable, 0x8 currentEventIndex, 0x10 handler, 0x20
 * full rebind.
 */
public class ItemDailyEventsBinding extends ViewDataBinding {
    @NonNull
    private final ProgressBar progress;
    @NonNull
    private final TextView unavailable;
    @NonNull
    public final RecyclerView events;
    @Nullable
    private ChannelDayGuideItemView mModel;
    @Nullable
    private Object mHandler;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x20.
     */
    private long mDirtyFlags = -1L;

    public ItemDailyEventsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 4);
        // Four slots (root, progress bar, notice and list), with no includes and no id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        ((View) bindings[0]).setTag(null);
        this.progress = (ProgressBar) bindings[1];
        this.progress.setTag(null);
        this.unavailable = (TextView) bindings[2];
        this.unavailable.setTag(null);
        this.events = (RecyclerView) bindings[3];
        this.events.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed: 0x20 on its own selects every part, so older bits add
            // nothing.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * 47 is model, 30 is handler.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 47:
                setModel((ChannelDayGuideItemView) variable);
                return true;
            case 30:
                setHandler(variable);
                return true;
            default:
                return false;
        }
    }

    public void setModel(@Nullable ChannelDayGuideItemView model) {
        // Moves slot 0 to the new model before storing it, so whole-object notifications from the
        // model set bit 0x1.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setHandler(@Nullable Object handler) {
        this.mHandler = handler;
        synchronized (this) {
            // The handler is not observed, so this bit is its only route to a rebind, and only the
            // adapter mask 0x31 reads it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Slot n marks bit 1 << n, on a change of the whole object only.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A slot outside 0 to 3, or a notification for a single property (fieldId not 0), marks
        // nothing and returns false. For example, slot 3 (currentEventIndex) sets 1 << 3 = 0x8,
        // which only the 0x29 mask reads.
        if (localFieldId < 0 || localFieldId > 3 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // bind sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelDayGuideItemView model = mModel;
        // 0x23 stands for model, isLoading or full rebind. Re-registering slot 1 each time follows
        // a replaced ObservableBoolean, and a null model hides the progress bar.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableBoolean loading = model != null ? model.isLoading() : null;
            updateRegistration(1, loading);
            ModelUtils.setVisibility(this.progress, loading != null && loading.get());
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableBoolean unavailable = model != null ? model.isUnavailable() : null;
            updateRegistration(2, unavailable);
            ModelUtils.setVisibility(this.unavailable, unavailable != null && unavailable.get());
        }
        // 0x31 stands for model, handler or full rebind. The adapter gets the handler, the item
        // layout and the model's items, or null items when there is no model.
        if ((dirtyFlags & 0x31L) != 0) {
            AdapterUtils.setAdapter(this.events, AdapterUtils.toItemHandlerArg(mHandler), null,
                    ModelUtils.toItemViewArg(R.layout.item_event_in_day_guide), model != null ? model.getItems() : null, null);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableInt current = model != null ? model.getCurrentEventIndex() : null;
            updateRegistration(3, current);
            // Index 0 and negative values cause no scroll. For example, index 5 asks the list to
            // scroll so that position 5 is shown.
            if (current != null && current.get() > 0) {
                this.events.scrollToPosition(current.get());
            }
        }
    }

    @NonNull
    public static ItemDailyEventsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged by this layout. Any other tag, or none, throws before any
        // view is cast.
        if (!"layout/item_daily_events_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDailyEventsBinding(bindingComponent, view);
    }
}
