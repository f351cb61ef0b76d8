package com.talnemex.tv.player;

import android.os.Bundle;

/**
 * Base of the players: the settings a player was prepared with, as a Bundle.
 */
public abstract class IMediaPlayerSettings {

    public abstract Bundle getParams();
}
