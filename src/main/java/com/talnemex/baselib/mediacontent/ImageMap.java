package com.talnemex.baselib.mediacontent;

/**
 * The images of an item, by type.
 */
public interface ImageMap {
}
