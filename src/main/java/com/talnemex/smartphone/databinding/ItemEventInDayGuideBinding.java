/*
 * Binds one guide row to an EventItemView and routes clicks through two OnClickListener callbacks.
 * These carry ids 1 and 2 into _internalCallbackOnClick. The model and handler setters set bits
 * 0x1 and 0x2. executeBindings copies and clears the flags, rewrites the texts, colour and icon on
 * a model change or full rebind when a model is present, and attaches both listeners only on a
 * full rebind. Slot 0, the model, is the only observed slot.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.v3.view.ItemViewClickListener;
import com.talnemex.v3.view.items.EventItemView;

/**
 * Binding for R.layout.item_event_in_day_guide, one event of a day's guide: time and title in the
 * event's colour and its catch-up or reminder icon. A tap on the row goes to the handler, a tap on
 * the icon toggles the reminder. Dirty bits: 0x1 model, 0x2 handler, 0x4 full rebind.
 */
public class ItemEventInDayGuideBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    private final View row;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView icon;
    @Nullable
    private EventItemView mModel;
    @Nullable
    private ItemViewClickListener mHandler;
    private final View.OnClickListener mRowClick;
    private final View.OnClickListener mIconClick;
    /**
     * -1 until the constructor's invalidateAll sets just 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemEventInDayGuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four views and one observed slot, the model.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        this.row = (View) bindings[0];
        this.row.setTag(null);
        this.time = (TextView) bindings[1];
        this.time.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.icon = (ImageView) bindings[3];
        this.icon.setTag(null);
        setRootTag(root);
        // Created once and reused. The number passed here is the sourceId that
        // _internalCallbackOnClick receives.
        mRowClick = new OnClickListener(this, 1);
        mIconClick = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
                setModel((EventItemView) variable);
                return true;
            case 30:
                setHandler((ItemViewClickListener) variable);
                return true;
            default:
                return false;
        }
    }

    public void setModel(@Nullable EventItemView model) {
        // Moves slot 0 to the new model, so its whole-object notifications reach onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setHandler(@Nullable ItemViewClickListener handler) {
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change of the model (slot 0, field 0) marks it dirty. A
        // single-property change returns false and is not bound.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EventItemView model = mModel;
        // 0x5 stands for model or full rebind. With a null model this block is skipped, so the
        // views keep their previous time, title, colour and icon.
        if ((dirtyFlags & 0x5L) != 0 && model != null) {
            // One colour from the model tints both the time and the title.
            final int color = model.getEventColor();
            final Drawable hitIcon = model.getHitIcon();
            TextViewBindingAdapter.setText(this.time, model.getTime());
            this.time.setTextColor(color);
            TextViewBindingAdapter.setText(this.title, model.getTitle());
            this.title.setTextColor(color);
            ImageViewBindingAdapter.setImageDrawable(this.icon, hitIcon);
        }
        // Set only on a full rebind, so the listeners are attached on the first bind and again
        // after each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.row.setOnClickListener(mRowClick);
            this.icon.setOnClickListener(mIconClick);
        }
    }

    /**
     * 1 is the row, 2 the icon. Nothing happens without a model (or, for the row, a handler).
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        EventItemView model = mModel;
        // Model and handler are read once, so a click uses the values current when it happens.
        ItemViewClickListener handler = mHandler;
        if (model == null) {
            return;
        }
        // Every id other than 1 goes to toggleReminder. The row needs a handler, and the icon does
        // not.
        if (sourceId == 1) {
            if (handler != null) {
                handler.onItemClick(model);
            }
        } else {
            model.toggleReminder();
        }
    }

    @NonNull
    public static ItemEventInDayGuideBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than this layout's, or none, throws.
        if (!"layout/item_event_in_day_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventInDayGuideBinding(bindingComponent, view);
    }
}
