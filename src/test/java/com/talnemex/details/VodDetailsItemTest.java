/*
 * Builds MovieDetailsItem objects from JSON that Gson parses into MovieData, each with an id and a
 * name plus the fields under test. The tests check the derived display strings: year with the
 * first country, genres cut to a limit, ratings by source with one decimal, and actors and
 * directors taken from cast members by role.
 */
package com.talnemex.details;

import com.google.gson.Gson;
import com.talnemex.data.MovieData;
import com.talnemex.v3.items.MovieDetailsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * How the details of a movie read its backend fields: year and country, genres, ratings, people.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDetailsItemTest {
    /**
     * The fields are spliced in right after the name, so the argument must start with a comma or
     * be empty.
     */
    private static MovieDetailsItem movie(String fields) {
        return new MovieDetailsItem(new Gson().fromJson("{\"id\": \"m\", \"name\": \"M\"" + fields + "}", MovieData.class));
    }

    @Test
    public void yearAndCountryShowWhatIsKnown() {
        // With two countries, only the first follows the year.
        assertEquals("2019, USA", movie(", \"production_year\": 2019, \"countries\": [{\"name\": \"USA\"}, {\"name\": \"France\"}]").getYearAndProductionCountries());
        assertEquals("2019", movie(", \"production_year\": 2019").getYearAndProductionCountries());
        // A production year of 0 is left out, just as a missing one is.
        assertEquals("USA", movie(", \"production_year\": 0, \"countries\": [{\"name\": \"USA\"}]").getYearAndProductionCountries());
        // With neither a year nor countries the result is null, not an empty string.
        assertNull(movie("").getYearAndProductionCountries());
    }

    @Test
    public void genresRatingsAndPeopleAreReadFromTheirLists() {
        MovieDetailsItem item = movie(", \"genres\": [{\"name\": \"Drama\"}, {\"name\": \"Comedy\"}, {\"name\": \"Drama\"}, {\"name\": \"Crime\"}],"
                + " \"ratings\": [{\"source\": \"kinopoisk\", \"value\": 8.16}],"
                + " \"cast_members\": [{\"role\": \"actor\", \"person\": {\"full_name\": \"A\"}}, {\"role\": \"actor\", \"person\": {\"full_name\": \"B\"}}]");
        // With a limit of 2 the first two names are kept and the rest is marked with "...".
        assertEquals("Drama, Comedy, ...", item.getGenresString(2));
        // 8.16 is shown rounded to one decimal; the expected text comes from String.format, so
        // both sides use the default locale's decimal separator.
        assertEquals(String.format("%.1f", 8.2), item.getKinopoiskRating());
        assertNull(item.getImdbRating());
        assertEquals("A, B", item.getActors());
        // A cast list without director roles gives an empty string, while no cast list at all
        // gives null.
        assertEquals("", item.getDirectors());
        assertNull(movie("").getDirectors());
    }
}
