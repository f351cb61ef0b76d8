/*
 * Fans each IMediaPlayerEventsListener event out to a list of child listeners, calling them in the
 * order they were added and passing the arguments unchanged. It remembers the current player,
 * first from the constructor and then from onAttachMediaPlayer, so a listener added later is
 * attached to that player before it is stored. Every dispatch loops over a synchronized copy of
 * the list, so listeners may add or remove others while an event is being delivered.
 */
package com.talnemex.tv.player;

import com.talnemex.tv.states.IMediaPlayerEventsListener;

import java.util.ArrayList;

/**
 * Implementation of {@link IMediaPlayerEventsListener} interface that broadcasts
 * {@link TalneMexMediaPlayer} events to a number of its own children.
 */
public final class MediaPlayerEventsListenersCollector implements IMediaPlayerEventsListener {

    /**
     * Duplicates are not filtered: a listener added twice receives every event twice.
     */
    private final ArrayList<IMediaPlayerEventsListener> mListeners = new ArrayList<IMediaPlayerEventsListener>(4);
    /**
     * Replayed to each newly added listener; no replay happens while it is null.
     */
    private IMediaPlayer mPlayer;

    /**
     * Constructor.
     *
     * @param mediaPlayer - {@link TalneMexMediaPlayer} instance.
     */
    public MediaPlayerEventsListenersCollector(final TalneMexMediaPlayer mediaPlayer) {
        // Stored before any attach event arrives, so listeners added early still get
        // onAttachMediaPlayer.
        mPlayer = mediaPlayer;
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onAttachMediaPlayer(IMediaPlayer)
     */
    @Override
    public void onAttachMediaPlayer(final IMediaPlayer player) {
        // Updated before dispatch so a listener added from inside one of these callbacks is
        // attached to the new player rather than the old one.
        mPlayer = player;
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        // Null means there are no listeners, and the loop is skipped.
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                // If a listener throws, later listeners do not receive this event; the same holds
                // for every dispatch below.
                listener.onAttachMediaPlayer(player);
            }
        }
    }

    /**
     * Adds some listener to a collection of listeners.
     *
     * @param listener - instance of {@link IMediaPlayerEventsListener} interface.
     */
    public void addListener(final IMediaPlayerEventsListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            if (mPlayer != null) {
                // Called before the add, so a listener whose onAttachMediaPlayer throws is never
                // stored; with no player yet, it is attached later by onAttachMediaPlayer.
                listener.onAttachMediaPlayer(mPlayer);
            }
            mListeners.add(listener);
        }
    }

    public void removeListener(final IMediaPlayerEventsListener listener) {
        // Removes only the first equal entry: for a listener added twice, one copy stays, and an
        // unknown or null listener changes nothing.
        mListeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onReset()
     */
    @Override
    public void onReset() {
        // The copy is taken before the loop, so a listener removed during dispatch still gets this
        // event, and one added during it waits for the next.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onReset();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onSetDataSource(String, int)
     */
    @Override
    public void onSetDataSource(final String liveUrl, final int trackType) {
        // Both values are passed through as received.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onSetDataSource(liveUrl, trackType);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onPrepareAsync()
     */
    @Override
    public void onPrepareAsync() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onPrepareAsync();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onPrepareSync()
     */
    @Override
    public void onPrepareSync() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onPrepareSync();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onStart()
     */
    @Override
    public void onStart() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onStop()
     */
    @Override
    public void onStop() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onPause()
     */
    @Override
    public void onPause() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onPause();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onBufferingUpdate(int)
     */
    @Override
    public void onBufferingUpdate(final int percent) {
        // The percentage is not stored here; each child receives it only as it arrives.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onBufferingUpdate(percent);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onCompletion()
     */
    @Override
    public void onCompletion() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onCompletion();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onError(int, int)
     */
    @Override
    public void onError(final int what, final int extra) {
        // onError returns nothing, so no child can report that it handled the error.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onError(what, extra);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onInfo(int, int)
     */
    @Override
    public void onInfo(final int what, final int extra) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onInfo(what, extra);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onPrepared()
     */
    @Override
    public void onPrepared() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onPrepared();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onSeekComplete()
     */
    @Override
    public void onSeekComplete() {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onSeekComplete();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onVideoSizeChanged(int, int)
     */
    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onVideoSizeChanged(width, height);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnemex.tv.states.IMediaPlayerEventsListener#onRelease()
     */
    @Override
    public void onRelease() {
        // The list is kept after release, so the same children also receive later events.
        final IMediaPlayerEventsListener[] listeners = collectListeners();
        if (listeners != null) {
            for (final IMediaPlayerEventsListener listener : listeners) {
                listener.onRelease();
            }
        }
    }

    /**
     * Synchronized on this collector, and the array is sized from the count read just before; for
     * example, three listeners give a three-element array, and an empty list gives null instead of
     * an empty array.
     */
    private final synchronized IMediaPlayerEventsListener[] collectListeners() {
        final int size = mListeners.size();
        return (size > 0) ? mListeners.toArray(new IMediaPlayerEventsListener[size]) : null;
    }
}
