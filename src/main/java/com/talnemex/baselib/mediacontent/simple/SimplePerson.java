package com.talnemex.baselib.mediacontent.simple;

import com.talnemex.baselib.mediacontent.ImageMap;
import com.talnemex.baselib.mediacontent.Person;

/**
 * A person known by name only (and an id where given); it has no images.
 */
public class SimplePerson implements Person {
    private final String mFullName;
    private final String mId;

    public SimplePerson(String fullName) {
        this(fullName, fullName);
    }

    public SimplePerson(String fullName, String id) {
        mFullName = fullName;
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getFullName() {
        return mFullName;
    }

    @Override
    public ImageMap getImages() {
        return null;
    }
}
