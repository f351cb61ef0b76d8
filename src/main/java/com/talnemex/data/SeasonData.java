/*
 * A season number with its episode ids, turned into id-only EpisodeData on demand.
 */
package com.talnemex.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A season of a series: its number and its episodes, in order, known by their ids.
 */
public class SeasonData implements Serializable {
    int number;
    /**
     * May be null; getEpisodeIds then gives an empty list.
     */
    List<String> episode_ids;

    public int getNumber() {
        return number;
    }

    public List<String> getEpisodeIds() {
        // Returns the stored list itself, so changes made through it change the season.
        return episode_ids == null ? Collections.<String>emptyList() : episode_ids;
    }

    public List<EpisodeData> getEpisodes() {
        // Each call builds new id-only episodes, so two calls give different objects for the same
        // ids.
        final List<EpisodeData> episodes = new ArrayList<>();
        for (String id : getEpisodeIds()) {
            episodes.add(new EpisodeData(id));
        }
        return episodes;
    }

    @Nullable
    public EpisodeData findEpisodeById(String id) {
        for (String episodeId : getEpisodeIds()) {
            if (TextUtils.equals(episodeId, id)) {
                // Gives a new id-only episode, not a loaded one; returns null when the id is not
                // in this season.
                return new EpisodeData(episodeId);
            }
        }
        return null;
    }
}
