/*
 * Tests of the player's access check and of the player controller's accessibility. statusOf feeds
 * one programme into ObserveChangeableContentInteractor, runs ObserveWatchAvailabilityInteractor
 * on it and blocks for the first status that is not LOADING. Each test sets up the conditions
 * first: a backend with or without sign-in, the profile's age limit, parental control and the
 * stored PIN. The last test builds a PlayerController for a movie and polls its Accessibility
 * until a purchase is required. tearDown stops whichever backend the test started.
 */
package com.talnemex.v3;

import com.google.gson.Gson;
import com.talnemex.activity.PageContainerActivity;
import com.talnemex.api.Api;
import com.talnemex.api.ApiUser;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.mvp.interactors.NoParams;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.utils.PlayerContent;
import com.talnemex.v3.entities.SecurityManager;
import com.talnemex.v3.interactors.accessability.ObserveChangeableContentInteractor;
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityInteractor;
import com.talnemex.v3.items.WatchAvailabilityStatus;
import com.talnemex.viewmodel.player.Accessibility;
import com.talnemex.viewmodel.player.PlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;

/**
 * What the player's access check asks first: sign-in, the profile's age limit, the parental PIN;
 * and the player controller's accessibility that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAvailabilityTest {
    private BackendStub server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** A programme on the free channel ch1 today, rated for the given age. */
    private static EventData eventRated(String tag) {
        // Gson fills EventData from JSON: an id of "ch1~<today's day index>~0" and one
        // certification rating with the given tag.
        return new Gson().fromJson("{\"id\": \"ch1~" + System.currentTimeMillis() / 86_400_000L + "~0\", \"name\": \"Late Show\","
                + " \"certification_ratings\": [{\"tag\": \"" + tag + "\", \"may_be_inappropriate\": true}]}", EventData.class);
    }

    /**
     * Blocks the calling thread; toBlocking().first() throws if the stream completes before any
     * non-LOADING status is emitted.
     */
    private static WatchAvailabilityStatus statusOf(EventData event) {
        ObserveChangeableContentInteractor content = new ObserveChangeableContentInteractor();
        content.changeContent(event);
        return new ObserveWatchAvailabilityInteractor(content).interact(new NoParams())
                .filter(state -> state.getStatus() != WatchAvailabilityStatus.LOADING)
                .toBlocking().first().getStatus();
    }

    @Test
    public void guestMustSignIn() {
        server = BackendStub.start();
        ServerUrl.getInstance().setValue(server.url());

        // The backend is started without signing in, so the first check stops at sign-in.
        assertEquals(WatchAvailabilityStatus.AUTH_REQUIRED, statusOf(eventRated("12+")));
    }

    @Test
    public void underParentalControlAProgrammeAboveTheProfilesAgeIsBlockedAndOneWithinAsksForThePin() throws Exception {
        server = DetailsTestSupport.startSignedIn();
        // The profile's age limit is saved through the API and awaited, so it is in place before
        // the checks run.
        new ApiUser().saveProfile("prof-main", Collections.singletonMap("age_restriction", "16")).toBlocking().first();
        SecurityManager.INSTANCE.getParentalControl().setValue(true);
        new StringPreference("security_pin").setValue("1234");

        // With a limit of 16 and parental control on, an 18+ programme is blocked outright, and a
        // 16+ one is allowed only after the PIN.
        assertEquals(WatchAvailabilityStatus.BLOCKED_BY_AGE_RESTRICTION, statusOf(eventRated("18+")));
        assertEquals(WatchAvailabilityStatus.READY_BUT_PIN_REQUIRED, statusOf(eventRated("16+")));

        new StringPreference("security_pin").setValue("");
        // With the PIN preference cleared, the same 16+ programme needs no PIN.
        assertEquals(WatchAvailabilityStatus.READY_TO_WATCH, statusOf(eventRated("16+")));
    }

    @Test
    public void playerControllersAccessibilityAsksToBuyAMovieOfAProductTheUserLacks() throws Exception {
        server = DetailsTestSupport.startSignedIn();
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        PlayerContent content = new PlayerContent();
        // The movie is fetched from the backend and awaited, so the content holds m2's data before
        // the controller is built.
        content.setContent(new Api().getMovie("m2").toBlocking().first().getData(), null);

        Accessibility accessibility = new PlayerController(activity, content).getAccessibility();
        // Accessibility is resolved asynchronously, so the test polls until it reports that m2
        // must be purchased.
        DetailsTestSupport.waitFor(accessibility::isNeedToPurchase);
    }
}
