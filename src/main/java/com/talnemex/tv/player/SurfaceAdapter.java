/*
 * Wraps a SurfaceView so the player can render into it. The constructor registers the holder
 * callback and shows the view, and setToPlayer hands the view to an IMediaPlayer. onDestroy undoes
 * the constructor by hiding the view and unregistering the same callback.
 */
package com.talnemex.tv.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceAdapter extends SurfaceAdapterAbstract {
    private final SurfaceView mSurfaceView;
    private SurfaceHolder.Callback mCallback;

    public static final SurfaceAdapterAbstract init(View surface, SurfaceHolder.Callback callback) {
        // The cast requires a SurfaceView; a null view yields null instead of an adapter.
        SurfaceView s = ((SurfaceView) surface);
        return s == null ? null : new SurfaceAdapter(s, callback);
    }

    public SurfaceAdapter(SurfaceView surface, SurfaceHolder.Callback callback) {
        super();
        mSurfaceView = surface;

        mSurfaceView.getHolder().addCallback(callback);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setVisibility(View.VISIBLE);
        // The callback is kept so onDestroy can remove, and recreateSurface can pass on, the very
        // same instance that was registered.
        mCallback = callback;
    }

    @Override
    public void setToPlayer(IMediaPlayer player) {
        player.setSurfaceView(mSurfaceView);
        player.setScreenOnWhilePlaying(true);
    }

    @Override
    public boolean hasHolder() {
        return getHolder() != null;
    }

    @Override
    public void recreateSurface(Activity activity) {
        PlayerUtils.recreateSurfaceHolder(activity, mSurfaceView, mCallback);
    }

    @Override
    public void onDestroy() {
        mSurfaceView.setVisibility(View.INVISIBLE);
        mSurfaceView.getHolder().removeCallback(mCallback);
    }

    /**
     * Reports the fixed constant of 24 rather than a measured rate, unlike the texture adapter.
     */
    public int getFPS() {
        return SurfaceAdapterAbstract.SURFACE_VIDEO_FPS;
    }

    public View getSurface() {
        return mSurfaceView;
    }

    public SurfaceHolder getHolder() {
        return mSurfaceView == null ? null : mSurfaceView.getHolder();
    }
}
