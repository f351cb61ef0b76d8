package com.talnemex.data;

import java.io.Serializable;

/**
 * A rating of a movie or series by one source ("imdb", "kinopoisk").
 */
public class RatingData implements Serializable {
    String source;
    float value;

    public String getSource() {
        return source;
    }

    public float getValue() {
        return value;
    }
}
