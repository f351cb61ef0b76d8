/*
 * Content that also carries its genres as a list of GenreData.
 */
package com.talnemex.content;

import com.talnemex.data.GenreData;

import java.util.List;

public interface IGenreContent extends IContent {

    List<GenreData> getGenres();
}
