/*
 * Declares the typed view fields and model slot for the event-details layout, together with static
 * factories that inflate or bind that layout through DataBindingUtil. A concrete subclass fills
 * the fields from the view hierarchy and implements setModel. The factories that take no component
 * argument pass DataBindingUtil's default component.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.v3.view.EventDetailsView;

/**
 * getModel returns only mModel, so a subclass must store the model there in setModel.
 */
public abstract class ActivityEventDetailsBinding extends ViewDataBinding {

    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout detailsContainer;
    @NonNull
    public final android.support.v7.widget.RecyclerView nextEvents;
    @NonNull
    public final com.talnemex.widgets.BaseImageView preview;
    @NonNull
    public final android.support.design.widget.FloatingActionButton shareFloatingButton;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    /**
     * Written by the subclass's setModel, and read by getModel and by the subclass's binding pass.
     */
    protected EventDetailsView mModel;

    protected ActivityEventDetailsBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.support.design.widget.AppBarLayout appBar, android.support.design.widget.CollapsingToolbarLayout collapsingToolbar,
        android.support.design.widget.CoordinatorLayout detailsContainer, android.support.v7.widget.RecyclerView nextEvents,
        com.talnemex.widgets.BaseImageView preview, android.support.design.widget.FloatingActionButton shareFloatingButton,
        android.support.v7.widget.Toolbar toolbar) {
        // _localFieldCount fixes how many observables the subclass may register through
        // updateRegistration.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.detailsContainer = detailsContainer;
        this.nextEvents = nextEvents;
        this.preview = preview;
        this.shareFloatingButton = shareFloatingButton;
        this.toolbar = toolbar;
    }

    /**
     * Null is accepted. The implementation in this document registers the model for change
     * tracking and requests a rebind.
     */
    public abstract void setModel(@Nullable EventDetailsView Model);

    @Nullable
    public EventDetailsView getModel() {
        return mModel;
    }

    @NonNull
    public static ActivityEventDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Convenience overloads forward to the four-argument forms with the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityEventDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityEventDetailsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityEventDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root; otherwise root only
        // supplies layout parameters.
        return android.databinding.DataBindingUtil.<ActivityEventDetailsBinding>inflate(inflater, com.talnemex.tva.R.layout.activity_event_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityEventDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent and no attach, so the caller must place the returned binding's root view in a
        // hierarchy.
        return android.databinding.DataBindingUtil.<ActivityEventDetailsBinding>inflate(inflater, com.talnemex.tva.R.layout.activity_event_details, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityEventDetailsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds an already inflated view; the cast expects that view to come from
        // activity_event_details.
        return (ActivityEventDetailsBinding)bind(bindingComponent, view, com.talnemex.tva.R.layout.activity_event_details);
    }
}
