// Stand-in for the newer player library's HudContextMetadata (libhud/libmediaplayercommon, which the tree does
// not hold and no registry serves): only what AudioPlayerStartingHelper calls, handed on to the
// built HUD player (utils.hud.HudPlayer).
package com.talnemex.libhud;

/**
 * What the HUD is told of the content it plays: its id, picture, title and subtitle. The built HUD
 * shows the picture alone.
 */
public class HudContextMetadata {
    private final String mContentId;
    private String mImageUri;
    private String mTitle;
    private String mSubtitle;

    public HudContextMetadata(String contentId) {
        mContentId = contentId;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }
}
