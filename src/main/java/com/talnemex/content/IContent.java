/*
 * Parcelable content with an id, a name and an appropriateness check; the int constants number
 * content kinds from 0 to 6.
 */
package com.talnemex.content;

import android.os.Parcelable;

import com.talnemex.difflist.WithId;

public interface IContent extends Parcelable, WithId {

    int CHANNEL = 0;
    int MOVIE = 1;
    int EVENT = 2;
    int SERIAL = 3;
    int TRAILER = 4;
    int EPISODE = 5;
    int EPISODE_INFO = 6;

    String getName();

    boolean mayBeInappropriate();
}
