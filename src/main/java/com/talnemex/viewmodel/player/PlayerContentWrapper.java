/*
 * Holds the content to play and the stream loaded for it, and reports each load to a callback.
 * loadStream counts every attempt, cancels any load still running and subscribes to StreamLoader
 * with results delivered on the main thread. On success it stores the stream before calling
 * onStreamLoaded; on failure it calls onStreamError. The attempt counter goes back to 0 only
 * through resetTryToPlayContentTimes.
 */
package com.talnemex.viewmodel.player;

import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.items.StreamItem;
import com.talnemex.widgets.IImageBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The content being played and its stream, loaded through {@link StreamLoader}. Counts the loads
 * since the last successful start, so that errors stop reloading after {@link #MAX_PLAY_TIMES}.
 */
public class PlayerContentWrapper {
    /**
     * Three loads without a reset make isTooMuchPlayContentTimes true: after one or two loads it
     * reads false, after three it reads true.
     */
    static final int MAX_PLAY_TIMES = 3;

    private final PlayableContent mContent;
    private final Callback mCallback;
    private final StreamLoader mLoader = new StreamLoader();
    private StreamItem mStream;
    private int mPlayTimes;
    private Subscription mLoading;

    public PlayerContentWrapper(PlayableContent content, Callback callback) {
        mContent = content;
        mCallback = callback;
    }

    public PlayableContent getPlayableContent() {
        return mContent;
    }

    public String getId() {
        return mContent.getId();
    }

    public IImageBase getLogo() {
        return mContent.getPreview();
    }

    public StreamItem getStream() {
        return mStream;
    }

    public boolean hasStream() {
        return mStream != null;
    }

    public String getStreamUrl() {
        return mStream == null ? null : mStream.getUrl();
    }

    public void resetTryToPlayContentTimes() {
        mPlayTimes = 0;
    }

    public boolean isTooMuchPlayContentTimes() {
        return mPlayTimes >= MAX_PLAY_TIMES;
    }

    public void loadStream(boolean remote) {
        // The count rises before the load starts, whether the load then succeeds or fails.
        mPlayTimes++;
        if (mLoading != null) {
            // Unsubscribing the earlier load means only the latest request can replace mStream or
            // reach the callback.
            mLoading.unsubscribe();
        }
        mLoading = mLoader.load(mContent, remote, 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StreamItem>() {
                    @Override
                    public void call(StreamItem stream) {
                        // Stored before the callback runs, so a callback that plays finds
                        // hasStream true.
                        mStream = stream;
                        mCallback.onStreamLoaded();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        mCallback.onStreamError(error);
                    }
                });
    }

    public interface Callback {
        void onStreamLoaded();

        void onStreamError(Throwable error);
    }
}
