/*
 * Declares the data-binding class for the activity_channel_details_stub layout. Its public final
 * fields hold the layout's views, mModel holds the bound ChannelDetailsView, and setModel is left
 * to the implementation. Every static inflate and bind method goes through DataBindingUtil with
 * R.layout.activity_channel_details_stub. The overloads that take no component use
 * DataBindingUtil's default component, and the casts rely on DataBindingUtil returning a binding
 * of this type for that layout.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.tva.R;
import com.talnemex.v3.view.ChannelDetailsView;
import com.talnemex.widgets.BaseImageView;

public abstract class ActivityChannelDetailsStubBinding extends ViewDataBinding {

    @NonNull
    public final BaseImageView channelLogo;

    @NonNull
    public final TextView channelName;

    @NonNull
    public final TextView description;

    @NonNull
    public final CoordinatorLayout detailsContainer;

    @NonNull
    public final BaseImageView preview;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Marked Bindable so that notifyPropertyChanged for this property reaches the binding's
     * observers; only the implementation's setModel assigns it.
     */
    @Bindable
    protected ChannelDetailsView mModel;

    /**
     * The view arguments come from the implementation's mapped bindings array, and
     * _localFieldCount is the number of observable slots that the implementation registers.
     */
    protected ActivityChannelDetailsStubBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                                BaseImageView channelLogo, TextView channelName, TextView description, CoordinatorLayout detailsContainer, BaseImageView preview, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelLogo = channelLogo;
        this.channelName = channelName;
        this.description = description;
        this.detailsContainer = detailsContainer;
        this.preview = preview;
        this.toolbar = toolbar;
    }

    public abstract void setModel(@Nullable ChannelDetailsView model);

    public ChannelDetailsView getModel() {
        return mModel;
    }

    /**
     * With attachToRoot false, the root only supplies layout parameters and the new views are not
     * added to it.
     */
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChannelDetailsStubBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload ends here or in the parentless version below, each with the same
     * layout id.
     */
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityChannelDetailsStubBinding) DataBindingUtil.inflate(inflater, R.layout.activity_channel_details_stub, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view itself.
     */
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (ActivityChannelDetailsStubBinding) DataBindingUtil.inflate(inflater, R.layout.activity_channel_details_stub, null, false, component);
    }

    public static ActivityChannelDetailsStubBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Binds views already inflated from this layout instead of inflating new ones.
        return (ActivityChannelDetailsStubBinding) bind(component, view, R.layout.activity_channel_details_stub);
    }
}
