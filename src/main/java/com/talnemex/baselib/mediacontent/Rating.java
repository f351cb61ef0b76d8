/*
 * A rating from a named source, with the user's value, the overall value, the maximum value and
 * the vote count; the constants name the sources.
 */
package com.talnemex.baselib.mediacontent;

public interface Rating {
    public static final String PRODUCT = "product";
    public static final String IMDB = "imdb";
    public static final String KINOPOISK = "kinopoisk";
    public static final String ROTTEN_TOMATOES = "rotten_tomatoes";
    public static final String METACRITIC = "metacritic";

    float getUserValue();

    float getValue();

    String getSource();

    int getMaxValue();

    int getTotalRates();
}
