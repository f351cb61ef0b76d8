/*
 * Drives video output through a TextureView. The adapter registers itself as the view's
 * SurfaceTextureListener, forwards texture created, changed and destroyed events to an
 * IPlayerSurfaceTextureCallback, and gives the player a Surface built from the current texture.
 * Each new texture starts a fresh FPSCounter, which is fed on every frame update, so getFPS
 * reports a measured rate; the counter is dropped when the texture is destroyed. A plain
 * SurfaceHolder.Callback plugs in through SurfaceCallbackAdapter.
 */
package com.talnemex.tv.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.utils.LogTv;

@TargetApi(14)
public class SurfaceAdapterTexture extends SurfaceAdapterAbstract implements TextureView.SurfaceTextureListener {
    /**
     * Counts rendered frames and publishes a rate once per second of timestamps. Only mFPS and
     * mFrameCount are read under the lock; newFrame itself is not synchronized and guards only the
     * mFPS write.
     */
    public static class FPSCounter {
        private int mFPSCounter = 0;
        private int mFrameCount = 0;

        private long mTimestampMs = 0;
        /**
         * Stays -1 until the first full second has been measured.
         */
        private int mFPS = -1;

        public synchronized int getFPS() {
            return mFPS;
        }

        public synchronized int getFrameCount() {
            return mFrameCount;
        }

        public void newFrame(long timestampMs) {
            // The first frame, or a timestamp earlier than the baseline, only sets the baseline
            // and is not counted, so a clock that jumps backwards restarts the window.
            if (mTimestampMs == 0 || timestampMs < mTimestampMs) {
                mTimestampMs = timestampMs;
                return;
            }

            // Runs through 1 to 24 and then returns to 0, because the value is reset once it has
            // passed 24.
            if (mFrameCount++ == SURFACE_VIDEO_FPS)
                mFrameCount = 0;

            if (mFPSCounter++ >= Integer.MAX_VALUE)
                mFPSCounter = 0;

            // Example: with a baseline of 1000 ms and frames every 40 ms up to 2000 ms, 25 frames
            // are counted, so mFPS becomes 25 and the baseline moves to 2000.
            long diffMs = timestampMs - mTimestampMs;
            // check time diff
            if (diffMs >= 1000) {
                LogTv.v(this, "[FPSCounter] rendering fps=", mFPSCounter, " diffMs=", diffMs);
                mTimestampMs = timestampMs;
                synchronized (this) {
                    mFPS = mFPSCounter;
                }
                mFPSCounter = 0;
            }
        }
    }

    private FPSCounter mCounter = null;

    public static final SurfaceAdapterAbstract init(View surface, SurfaceHolder.Callback callback) {
        if (surface instanceof TextureView) {
            return new SurfaceAdapterTexture((TextureView) surface, callback);
        }
        return null;
    }

    private final TextureView mTextureView;
    private IPlayerSurfaceTextureCallback mCallback;

    public SurfaceAdapterTexture(TextureView surface, SurfaceHolder.Callback callback) {
        this(surface, new SurfaceCallbackAdapter(callback));
    }

    public SurfaceAdapterTexture(TextureView surface, IPlayerSurfaceTextureCallback callback) {
        super();
        mTextureView = surface;
        mCallback = callback;
        mTextureView.setSurfaceTextureListener(this);
    }

    public TextureView getTexture() {
        return mTextureView;
    }

    @Override
    public void setToPlayer(IMediaPlayer player) {
        final TextureView textureView = mTextureView;
        // Does nothing until a texture exists, so this must follow onSurfaceTextureAvailable; each
        // call wraps the texture in a new Surface.
        if (textureView != null && textureView.getSurfaceTexture() != null)
            player.setSurface(new Surface(textureView.getSurfaceTexture()));
    }

    @Override
    public boolean hasHolder() {
        return true;
    }

    @Override
    public void recreateSurface(Activity activity) {
        if (activity == null || mTextureView == null)
            return;

        // Inside the Runnable, this refers to the Runnable, so the adapter is captured here to
        // re-register itself as listener.
        final SurfaceAdapterTexture self = this;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTextureView == null)
                    return;

                LogTv.d(this, " >> SurfaceAdapterTexture.recreateSurface");
                // A fresh counter discards the old rate; getFPS returns -1 until a full second of
                // new frames has been counted.
                mCounter = new FPSCounter();

                // re-attach the view to its parent so a new surface texture gets created
                final ViewGroup.LayoutParams lparams = mTextureView.getLayoutParams();
                final ViewGroup parent = (ViewGroup) mTextureView.getParent();
                if (parent != null && lparams != null) {
                    parent.removeView(mTextureView);
                    parent.addView(mTextureView, lparams);
                }
                mTextureView.setSurfaceTextureListener(self);
                LogTv.d(this, " << SurfaceAdapterTexture.recreateSurface");
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getFPS() {
        return mCounter != null ? mCounter.getFPS() : -1;
    }

    @Override
    public View getSurface() {
        return mTextureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogTv.d(this, "onSurfaceTextureAvailable");
        if (mCallback != null)
            mCallback.surfaceCreated();

        mCounter = new FPSCounter();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogTv.d(this, "onSurfaceTextureDestroyed");

        if (mCallback != null)
            mCallback.surfaceDestroyed();

        if (surface != null)
            surface.release();
        // With the counter cleared, frame updates are ignored and getFPS reports -1 until the next
        // texture becomes available.
        mCounter = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mCallback != null)
            mCallback.surfaceChanged(width, height);
    }

    @TargetApi(14)
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mCounter != null) {
            // SurfaceTexture timestamps are in nanoseconds, so for example 5,000,000,000 ns
            // becomes 5000 ms; a zero timestamp falls back to wall-clock time.
            long newTimestamp = surface.getTimestamp() / 1000000L;
            long timestampMs = newTimestamp == 0 ? System.currentTimeMillis() : newTimestamp;
            mCounter.newFrame(timestampMs);
        }
    }

    public interface IPlayerSurfaceTextureCallback {
        void surfaceCreated();

        void surfaceDestroyed();

        void surfaceChanged(int width, int height);
    }

    public static final class SurfaceCallbackAdapter implements IPlayerSurfaceTextureCallback {
        private final SurfaceHolder.Callback callback;

        public SurfaceCallbackAdapter(SurfaceHolder.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void surfaceCreated() {
            // The wrapped SurfaceHolder.Callback always receives a null holder from this adapter,
            // so it must not depend on that argument.
            callback.surfaceCreated(null);
        }

        @Override
        public void surfaceDestroyed() {
            callback.surfaceDestroyed(null);
        }

        @Override
        public void surfaceChanged(int width, int height) {
            // The texture's pixel format is not known here, so PixelFormat.UNKNOWN is passed.
            callback.surfaceChanged(null, PixelFormat.UNKNOWN, width, height);
        }
    }
}
