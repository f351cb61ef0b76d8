/*
 * Holds listeners through weak references, so registering a listener does not keep it alive, and
 * passes a value to each live listener through the subclass's handleListener. Each new listener is
 * added at the front and so is called first. Entries whose referent was collected are removed
 * during the next handleListeners pass.
 */
package com.talnemex.utils;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ReferenceListeners<T,V> {
    private final LinkedList<ComparableReference<T>> mListeners = new LinkedList<>();

    public void addListener(final T listener) {
        if (listener != null) {
            final ComparableReference<T> listenerReference = new ComparableReference<>(listener);
            mListeners.addFirst(listenerReference);
        }
    }

    public void removeListener(final T listener) {
        final ComparableReference<T> listenerReference = new ComparableReference<>(listener);
        // Equality compares referents by identity, so this removes the first entry holding the
        // same object; a listener added twice needs two removals.
        mListeners.remove(listenerReference);
    }

    public void handleListeners(final V param) {
        final Iterator<ComparableReference<T>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            final T listener = iterator.next().get();
            if (listener == null) {
                iterator.remove();
            } else {
                // handleListener must not add or remove listeners on this instance, because the
                // LinkedList iterator would then throw ConcurrentModificationException.
                handleListener(listener, param);
            }
        }
    }

    protected abstract void handleListener(final T listener, final V param);

    private static class ComparableReference<R> extends WeakReference<R> {
        ComparableReference(@NonNull R referent) {
            super(referent);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(final Object other) {
            return this == other || other instanceof ComparableReference && get() == ((ComparableReference) other).get();
        }
    }
}
