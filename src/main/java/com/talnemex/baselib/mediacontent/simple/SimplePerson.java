/*
 * Builds a Person from a name alone, with an optional separate id and no images of its own.
 */
package com.talnemex.baselib.mediacontent.simple;

import android.support.annotation.NonNull;

import com.talnemex.baselib.mediacontent.ImageMap;
import com.talnemex.baselib.mediacontent.Person;
import com.talnemex.data.ImagesData;

/**
 * A person known by name only.
 */
public class SimplePerson implements Person {
    private final String mFullName;
    private final String mId;

    public SimplePerson(String fullName) {
        // Without an id, the full name serves as the id, so two people with the same name share an
        // id.
        this(fullName, fullName);
    }

    public SimplePerson(String fullName, String id) {
        mFullName = fullName;
        mId = id;
    }

    @NonNull
    @Override
    public String getId() {
        return mId;
    }

    @NonNull
    @Override
    public String getFullName() {
        return mFullName;
    }

    @NonNull
    @Override
    public ImageMap getImages() {
        // Always the shared empty image map, which keeps the non-null contract for a person
        // without pictures.
        return ImagesData.EMPTY;
    }
}
