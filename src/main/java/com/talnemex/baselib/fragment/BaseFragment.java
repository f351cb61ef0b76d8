/*
 * Base fragment giving subclasses a local broadcast manager fetched in onAttach and a queue of Rx
 * subscriptions cleaned up in onDetach. It also offers a checked cast of the host activity and
 * helpers that run code on the UI thread only while an activity is attached.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.SubscriptionsQueue;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class BaseFragment extends Fragment {
    /**
     * Null until onAttach, so sendLocalBroadcast and subclasses that use it need the fragment
     * attached first.
     */
    protected TvLocalBroadcastManager mLocalBroadcast;
    /**
     * Receives subscriptions from subscribeTo; its cleanup runs in onDetach.
     */
    private final SubscriptionsQueue delegate = new SubscriptionsQueue();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLocalBroadcast = TvLocalBroadcastManager.getInstance();
    }

    protected <T> T castActivity(final Class<T> clazz) {
        // Null when detached or when the activity is not of the given type; the second case is
        // logged.
        T result = null;
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!clazz.isInstance(activity)) {
                LogTv.d(this, " Should implement ", clazz.getCanonicalName());
            } else {
                result = clazz.cast(activity);
            }
        }
        return result;
    }

    protected void subscribeTo(@NonNull final Subscription subscription) {
        delegate.enqueue(subscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Workaround for Android issue 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    protected void handleTiledBack(final View viewParent) {
        if (viewParent != null) {
            final Drawable originDrawable = viewParent.getBackground();
            // Only bitmap backgrounds are tiled, repeating in both axes; other drawables are left
            // as they are.
            if (originDrawable != null && originDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) originDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    @Override
    public void onDetach() {
        // The queued subscriptions are cleaned up before the framework detach.
        delegate.cleanup();
        super.onDetach();
    }

    protected void runOnUiThread(final Runnable runnable) {
        if (runnable != null) {
            final Activity activity = getActivity();
            // Without an activity the runnable is dropped silently.
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    protected void runOnUiThread(final Runnable runnable, final TimeUnit timeUnit, final long timeout) {
        if (runnable != null) {
            // A null unit or a timeout of zero or less runs the runnable without delay.
            if (timeUnit != null && timeout > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside the UI-thread runnable, so it binds to
                        // that thread's looper; SECONDS with 2 posts after 2000 ms, and if no
                        // activity is attached nothing is scheduled.
                        new Handler().postDelayed(runnable, timeUnit.toMillis(timeout));
                    }
                });
            } else {
                runOnUiThread(runnable);
            }
        }
    }

    public void sendLocalBroadcast(Intent intent) {
        mLocalBroadcast.sendBroadcast(intent);
    }
}
