/*
 * Holds the typed views and static factories for the activity_movie_details_stub layout. Each
 * inflate and bind overload ends in DataBindingUtil with this layout's id. Because this class is
 * abstract, the object they return is always a concrete subclass made by the data binding library.
 * The four view fields are final and set once in the constructor; mModel is the only mutable
 * state, and getModel reads it back.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.tva.R;

/**
 * Base binding for activity_movie_details_stub. Subclasses implement setModel and pass the four
 * views to this constructor.
 */
public abstract class ActivityMovieDetailsStubBinding extends ViewDataBinding {
    @NonNull
    public final android.support.design.widget.CoordinatorLayout detailsContainer;
    @NonNull
    public final com.talnemex.widgets.BaseImageView preview;
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollview;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Written by the subclass setModel. getModel returns whatever was stored, which is null before
     * the first call.
     */
    @Bindable
    protected com.talnemex.v3.view.MovieDetailsView mModel;

    /**
     * Hands the component, root and local field count to ViewDataBinding, where the count is the
     * number of observable slots the subclass will fill through updateRegistration. It then stores
     * views that the subclass has already found in the layout.
     */
    protected ActivityMovieDetailsStubBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.support.design.widget.CoordinatorLayout detailsContainer,
        com.talnemex.widgets.BaseImageView preview,
        android.support.v4.widget.NestedScrollView scrollview,
        android.support.v7.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailsContainer = detailsContainer;
        this.preview = preview;
        this.scrollview = scrollview;
        this.toolbar = toolbar;
    }
    /**
     * A null model is accepted, and getModel then returns null again.
     */
    public abstract void setModel(@Nullable com.talnemex.v3.view.MovieDetailsView Model);
    @Nullable
    public com.talnemex.v3.view.MovieDetailsView getModel() {
        return mModel;
    }
    /**
     * This overload and the next two fill in the default component from DataBindingUtil.
     */
    @NonNull
    public static ActivityMovieDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated root view is added to root. With false, root only
        // supplies layout parameters, and a null root gives the view none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMovieDetailsStubBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the two-argument overload below with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMovieDetailsStubBinding bind(@NonNull android.view.View view) {
        // Binds a view that is already inflated instead of inflating a new one, using the default
        // component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMovieDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout by its id and returns the binding it creates for
        // that root. The type argument only sets the declared return type.
        return android.databinding.DataBindingUtil.<ActivityMovieDetailsStubBinding>inflate(inflater, R.layout.activity_movie_details_stub, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMovieDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, so the caller adds the root view itself.
        return android.databinding.DataBindingUtil.<ActivityMovieDetailsStubBinding>inflate(inflater, R.layout.activity_movie_details_stub, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityMovieDetailsStubBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast assumes the view was inflated from activity_movie_details_stub.
        return (ActivityMovieDetailsStubBinding)bind(bindingComponent, view, R.layout.activity_movie_details_stub);
    }
}
