package com.talnemex.advertisement;

import android.media.MediaPlayer;

/**
 * The player of video ads. The host gives it the surface to draw on (setDisplay) and hands it to
 * AdView.setAdMediaPlayer; AdView reads its position and duration while an ad plays.
 */
public class AdMediaPlayer extends MediaPlayer {
}
