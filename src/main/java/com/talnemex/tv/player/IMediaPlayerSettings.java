package com.talnemex.tv.player;

import android.os.Bundle;

/**
 * Base of the players: the settings a player was prepared with, as a Bundle.
 */
public abstract class IMediaPlayerSettings {

    public abstract Bundle getParams();

    /**
     * Audio post-processing of a player: whether it has one, whether it is on, its name, and
     * whether an output (headphones) for it is plugged in.
     */
    public static class Info {
        public boolean mHasPostprocess;
        public boolean mEnablePostprocess;
        public String mName;
        public boolean mHasOutput;
    }
}
