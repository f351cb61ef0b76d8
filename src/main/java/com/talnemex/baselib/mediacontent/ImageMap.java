package com.talnemex.baselib.mediacontent;

/**
 * The images of a content item, by kind.
 */
public interface ImageMap {
}
