/*
 * A person known by id, full name and images, none of them null.
 */
package com.talnemex.baselib.mediacontent;

import android.support.annotation.NonNull;

public interface Person {

    @NonNull
    String getId();

    @NonNull
    String getFullName();

    @NonNull
    ImageMap getImages();
}
