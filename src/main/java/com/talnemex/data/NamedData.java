package com.talnemex.data;

import java.io.Serializable;

/**
 * A named thing a movie or series refers to: a country, a studio, the catalog that provides it.
 */
public class NamedData implements Serializable {
    String id;
    String name;
    ImagesData images;

    public String getName() {
        return name;
    }

    public ImagesData getImages() {
        return images;
    }
}
