/*
 * Feeds the ad presenter parameters for two pre-rolls and one mid-roll at 60. It records each
 * state handed to the attached view and to the constructor callback, and plays through the active
 * state's ad callbacks. After the pre-rolls complete, the state returns to idle. Progress past 60
 * then brings an active state with one ad, and both recorded sequences must match.
 */
package com.talnemex.ad;

import com.talnemex.advertisement.AdSettings;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.dto.AdsParamsItem;
import com.talnemex.v3.presenter.AdPlayerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdPlayerPresenterTest {
    /**
     * Collects the states the attached view receives; last() and waitForActive() read it.
     */
    private final List<AdPlayerState> rendered = new ArrayList<>();

    @Test
    public void preRollsPlayBeforeTheContentAndAMidRollWhenPlaybackPassesIt() throws Exception {
        BackendStub server = BackendStub.start();
        try {
            ServerUrl.getInstance().setValue(server.url());
            List<AdPlayerState> handed = new ArrayList<>();
            AdPlayerPresenter presenter = new AdPlayerPresenter(false, state -> {
                handed.add(state);
                return Unit.INSTANCE;
            });
            presenter.attach(rendered::add);
            // An empty ad URL, a pre-roll count of 2, and a single mid-roll point at 60.
            presenter.onStreamLoaded("m1", new AdsParamsItem("", 2, new AdsParamsItem.MidRollParams(Collections.singletonList(60))));

            AdPlayerState.Active preRoll = waitForActive();
            assertEquals(2, preRoll.getParams().getPreRollCount());
            // The ad URL starts with the stored ad-server preference; the message shows the actual
            // URL if this fails.
            assertTrue(preRoll.getParams().getAdUrl(), preRoll.getParams().getAdUrl().startsWith(AdSettings.getInstance().getServerPreference().getValue()));
            assertEquals(AdPlayerUrlPreference.INSTANCE.getValue(), preRoll.getUrl());
            // Invoked in the order a player reports them: the ads start, one ad starts, then the
            // ads complete.
            preRoll.getOnAdsStarted().invoke();
            preRoll.getOnAdStarted().invoke();
            preRoll.getOnAdsCompleted().invoke();
            // Idle(true) is the state the presenter returns to after the pre-rolls.
            Streams.waitFor(() -> last().equals(new AdPlayerState.Idle(true)));

            presenter.updatePlaybackState(true);
            presenter.updateVodProgress(30);
            // 30 is still before the mid-roll point of 60; 61 passes it, which raises an active
            // state with a count of 1.
            presenter.updateVodProgress(61);
            assertEquals(1, waitForActive().getParams().getPreRollCount());
            // The constructor callback and the attached view received the same sequence of states.
            assertEquals(rendered, handed);
        } finally {
            server.stop();
        }
    }

    private AdPlayerState last() {
        // Returns null while nothing has been rendered yet.
        return rendered.isEmpty() ? null : rendered.get(rendered.size() - 1);
    }

    private AdPlayerState.Active waitForActive() throws Exception {
        Streams.waitFor(() -> last() instanceof AdPlayerState.Active);
        return (AdPlayerState.Active) last();
    }
}
