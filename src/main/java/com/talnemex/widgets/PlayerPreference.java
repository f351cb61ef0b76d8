package com.talnemex.widgets;

/**
 * The two icons of a player level (brightness, volume): the empty end and the full end.
 */
public class PlayerPreference {
    public final int minIconId;
    public final int maxIconId;

    public PlayerPreference(int minIconId, int maxIconId) {
        this.minIconId = minIconId;
        this.maxIconId = maxIconId;
    }
}
