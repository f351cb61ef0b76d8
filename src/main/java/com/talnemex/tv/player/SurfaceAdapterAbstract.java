/*
 * Picks the rendering adapter for a view. createSurface returns null when either the view or the
 * callback is missing, and forces the view visible. It then tries the TextureView adapter only
 * when ApiHelper.api(14) is true, and falls back to the SurfaceView adapter when that attempt
 * yields null.
 */
package com.talnemex.tv.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.View;

import com.talnemex.utils.ApiHelper;

public abstract class SurfaceAdapterAbstract {
    public static final int SURFACE_VIDEO_FPS = 24;

    public static final SurfaceAdapterAbstract createSurface(View surface, SurfaceHolder.Callback callback) {
        if (surface == null || callback == null)
            return null;

        SurfaceAdapterAbstract surfaceAdapter = null;

        if (surface.getVisibility() != View.VISIBLE)
            surface.setVisibility(View.VISIBLE);

        // SurfaceAdapterTexture.init returns null for any view that is not a TextureView, which is
        // what lets the next line take over.
        if (ApiHelper.api(14))
            surfaceAdapter = surfaceAdapter == null ? SurfaceAdapterTexture.init(surface, callback) : surfaceAdapter;

        surfaceAdapter = surfaceAdapter == null ? SurfaceAdapter.init(surface, callback) : surfaceAdapter;

        return surfaceAdapter;
    }

    /**
     * Frame per seconds (rendering fps)
     *
     * @return fps
     */
    public abstract int getFPS();

    public abstract View getSurface();

    public abstract void setToPlayer(IMediaPlayer player);

    public abstract boolean hasHolder();

    public abstract void recreateSurface(Activity activity);

    public abstract void onDestroy();
}
