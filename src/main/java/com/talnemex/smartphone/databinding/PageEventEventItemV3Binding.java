/*
 * Binds one event row to an EventItemView model: the row shows the model's time, full date,
 * channel name and hit icon, and a tap on the whole row calls the model's toggleReminder.
 * Instances come from the static inflate and bind methods, which require this layout's tag on the
 * root view. setModel, setVariable and change notices arriving through onFieldChange only set bits
 * in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits and
 * copies the model's values into the views, so the views change on the next binding pass, not at
 * once.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.tva.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.items.EventItemView;
import com.talnemex.widgets.BaseImageView;

public class PageEventEventItemV3Binding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView channel;

    public final TextView fulldate;
    private EventItemView mModel;
    // Bit 1: model changed, bit 2: full rebind
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;
    private final BaseImageView mboundView4;
    public final TextView time;

    /**
     * Calls _internalCallbackOnClick with source id 1; it is attached to the root layout only when
     * the full-rebind bit is set.
     */
    private final View.OnClickListener mCallback34;

    public PageEventEventItemV3Binding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves a single observed slot, slot 0, which setModel fills through
        // updateRegistration and onFieldChange dispatches on.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // The five views are found by index: 0 root, 1 full date, 2 time, 3 channel, 4 icon; the
        // casts below depend on that order.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.channel = (TextView) bindings[3];
        this.channel.setTag(null);
        this.fulldate = (TextView) bindings[1];
        this.fulldate.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (BaseImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.time = (TextView) bindings[2];
        this.time.setTag(null);
        setRootTag(root);
        this.mCallback34 = new OnClickListener(this, 1);
        // Marks everything dirty so the first pass fills the views and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, leaving only bit 2; executeBindings tests 3 & flags for the
            // values, so every view is still refreshed.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 47 is handled; any other id returns false, telling the caller this layout has no
        // variable with that id.
        boolean z = true;
        switch (variableId) {
            case 47:
                setModel((EventItemView) variable);
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    public void setModel(EventItemView model) {
        // Moves the slot 0 listener to the new model so its notifications reach onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // Sets only bit 1, so the next pass rewrites the texts and icon but not the click
            // listener, which reads mModel at tap time anyway.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public EventItemView getModel() {
        return this.mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((EventItemView) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModel(EventItemView model, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the row dirty; any other field id returns false and causes no
            // rebind.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        String timeStr = null;
        String channelNameStr;
        String fullDateStr = null;
        Drawable hitIcon;
        String channelNameStr2 = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean propertyChannelNameEmpty = false;
        Drawable hitIconJavaLangObjectNull = null;
        EventItemView model = this.mModel;
        // Example: after setModel the flags are 1 and 3 & 1 is nonzero; after invalidateAll they
        // are 2 and 3 & 2 is nonzero too. A null model leaves all four values null, clearing the
        // texts and icon.
        if ((3 & dirtyFlags) != 0) {
            if (model != null) {
                timeStr = model.getTime();
                channelNameStr = model.getChannelName();
                fullDateStr = model.getFullDate();
                hitIcon = model.getHitIcon();
            } else {
                hitIcon = null;
                channelNameStr = null;
                timeStr = null;
                fullDateStr = null;
            }
            // Despite its name this is true when the channel name has text, and false for null or
            // an empty name, as with a null model.
            propertyChannelNameEmpty = !TextUtils.isEmpty(channelNameStr);
            channelNameStr2 = channelNameStr;
            hitIconJavaLangObjectNull = hitIcon;
        }
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.channel, channelNameStr2);
            ModelUtils.setVisibility(this.channel, propertyChannelNameEmpty);
            TextViewBindingAdapter.setText(this.fulldate, fullDateStr);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView4, hitIconJavaLangObjectNull);
            TextViewBindingAdapter.setText(this.time, timeStr);
        }
        // With flags 1, 2 & 1 is 0, so a plain model change skips this.
        if ((2 & dirtyFlags) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback34);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        EventItemView eventItemView = this.mModel;
        // True only when a model is set; with none a tap does nothing. The source id goes
        // unchecked, as the row has one callback.
        boolean modelJavaLangObjectNull = eventItemView != null;
        if (modelJavaLangObjectNull) {
            eventItemView.toggleReminder();
        }
    }

    public static PageEventEventItemV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PageEventEventItemV3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PageEventEventItemV3Binding) DataBindingUtil.inflate(inflater, R.layout.page_event_event_item_v3, root, attachToRoot, bindingComponent);
    }

    public static PageEventEventItemV3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PageEventEventItemV3Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.page_event_event_item_v3, null, false), bindingComponent);
    }

    public static PageEventEventItemV3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PageEventEventItemV3Binding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this exact tag, including one with no tag, makes this throw
        // RuntimeException naming the tag found.
        if ("layout/page_event_event_item_v3_0".equals(view.getTag())) {
            return new PageEventEventItemV3Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
