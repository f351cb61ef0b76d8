package com.talnemex.baselib.mediacontent;

/**
 * A person of the cast or crew.
 */
public interface Person {
    String getId();

    String getFullName();

    ImageMap getImages();
}
