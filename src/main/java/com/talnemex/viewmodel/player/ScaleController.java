package com.talnemex.viewmodel.player;

/**
 * Fits the video into the player area keeping the video's aspect ratio.
 */
public class ScaleController {
    private final PlayerController.Overlay mOverlay;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mPlayerWidth;
    private int mPlayerHeight;

    public ScaleController(PlayerController.Overlay overlay) {
        mOverlay = overlay;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setPlayerSize(int width, int height) {
        mPlayerWidth = width;
        mPlayerHeight = height;
    }

    /**
     * Width and height of the video fitted into the player, or the player size while either is unknown.
     */
    public int[] getFittedSize() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || mPlayerWidth <= 0 || mPlayerHeight <= 0) {
            return new int[]{mPlayerWidth, mPlayerHeight};
        }
        if ((long) mVideoWidth * mPlayerHeight > (long) mPlayerWidth * mVideoHeight) {
            return new int[]{mPlayerWidth, mPlayerWidth * mVideoHeight / mVideoWidth};
        }
        return new int[]{mPlayerHeight * mVideoWidth / mVideoHeight, mPlayerHeight};
    }
}
