/*
 * Holds the screen context a view model receives at construction and resolves strings through that
 * context's activity. The nested interfaces let a view model declare which screen events it takes:
 * saved state, connection changes, favorites changes, resume and pause, and show and hide.
 */
package com.talnemex.viewmodel;

import android.databinding.BaseObservable;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Observable view model bound to a screen's context.
 */
public abstract class ContextDependentViewModel extends BaseObservable {
    private final ViewModelContextDeprecated mContext;

    protected ContextDependentViewModel(@NonNull ViewModelContextDeprecated context) {
        mContext = context;
    }

    public ViewModelContextDeprecated getContext() {
        return mContext;
    }

    public String getString(int resId) {
        // The context's activity must be non-null at call time.
        return mContext.getActivity().getString(resId);
    }

    public interface StateSavable {
        void saveInstanceState(@NonNull Bundle outState);

        void restoreInstanceState(@NonNull Bundle inState);
    }

    public interface ConnectionDependent {
        void onConnectionRestored();

        void onConnectionDropped();
    }

    public interface FavoritesDependent {
        void onFavoritesChanged();
    }

    /**
     * Told when its screen resumes and pauses.
     */
    public interface LifecycleDependent {
        void onResume();

        void onPause();
    }

    public interface VisibilityDependent {
        void onShow();

        void onHide();
    }
}
