// Stand-in for the newer player library's HudContext (libhud/libmediaplayercommon, which the tree does
// not hold and no registry serves): only what AudioPlayerStartingHelper calls, handed on to the
// built HUD player (utils.hud.HudPlayer).
package com.talnemex.libhud;

import android.content.Intent;
import android.os.Bundle;

import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.v3.items.PlayableContent;

import java.util.List;

/**
 * What the HUD player is opened with (see utils.hud.HudPlayer.showHUD(HudContext)): a stream,
 * what it shows of it, where it returns to, the listeners of its player and the stream's extras.
 * Related content is kept for the HUD's next-up list, which the built HUD does not have.
 */
public class HudContext {
    public enum HudUiMode {
        /** No HUD window: the stream plays in the background. */
        Hide
    }

    private final StreamSource mStreamSource;
    private HudContextMetadata mMetadata;
    private Intent mReturnIntent;
    private List<IMediaPlayerEventsListener> mEventsListeners;
    private boolean mMinimizeApplicationOnHudStart = true;
    private HudUiMode mUiMode;
    private Bundle mExtras;
    private List<PlayableContent> mRelatedContent;

    public HudContext(StreamSource streamSource) {
        mStreamSource = streamSource;
    }

    public StreamSource getStreamSource() {
        return mStreamSource;
    }

    public HudContextMetadata getMetadata() {
        return mMetadata;
    }

    public void setMetadata(HudContextMetadata metadata) {
        mMetadata = metadata;
    }

    public Intent getReturnIntent() {
        return mReturnIntent;
    }

    public void setReturnIntent(Intent returnIntent) {
        mReturnIntent = returnIntent;
    }

    public List<IMediaPlayerEventsListener> getEventsListeners() {
        return mEventsListeners;
    }

    public void setEventsListeners(List<IMediaPlayerEventsListener> eventsListeners) {
        mEventsListeners = eventsListeners;
    }

    public boolean isMinimizeApplicationOnHudStart() {
        return mMinimizeApplicationOnHudStart;
    }

    public void needMinimizeApplicationOnHudStart(boolean minimize) {
        mMinimizeApplicationOnHudStart = minimize;
    }

    public HudUiMode getUiMode() {
        return mUiMode;
    }

    public void setUiMode(HudUiMode uiMode) {
        mUiMode = uiMode;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public void setRelatedContent(List<PlayableContent> relatedContent) {
        mRelatedContent = relatedContent;
    }
}
