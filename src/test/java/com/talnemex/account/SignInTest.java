/*
 * Starts a stub, points the server URL and subscription API at it, registers a fake stream for
 * movie m1, and builds the main container. The single test plays m1 as a guest and presses the
 * overlay's action. It opens the sign-in page from the started intent, with the container paused
 * and stopped around it. An empty form, a refused password and then the right one are submitted.
 * The container is brought back to the front and the test waits for the local player to play.
 * Finally the router is given a phone number, which fills the login field.
 */
package com.talnemex.account;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.api.ApiSubscriptions;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.activity.SignInActivity;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.ContentIdentity;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.view.PlayerScreenView;
import com.talnemex.viewmodel.player.LocalPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router's sign-in page: a guest asked to sign in by the player signs in there with the data
 * file's user, and the movie plays; what the page says to an empty field or a refused password, and
 * the phone the router is given in the login field.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendStub stub;
    private ActivityController<PageContainerActivity> home;
    private ActivityController<SignInActivity> signIn;

    @Before
    public void setUp() {
        // Clears loaded streams, so none from an earlier test is reused.
        StreamLoader.Companion.clearCache();
        stub = BackendStub.start();
        ServerUrl.getInstance().setValue(stub.url());
        // Recreated after the URL changes, so the subscription API calls the stub's address.
        ApiSubscriptions.recreateApi();
        Streams.add(stub.url() + "media/m1.mp4", 600_000);
        home = Robolectric.buildActivity(PageContainerActivity.class).setup();
    }

    @After
    public void tearDown() {
        home.destroy();
        stub.stop();
    }

    /** The page the router started, opened over the screen that asked (paused and stopped). */
    private SignInActivity openSignIn() {
        // Takes the started intent instead of starting it, and checks its target.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        // Pausing before building the new page and stopping after it matches the order Android
        // uses when one activity covers another.
        home.pause();
        signIn = Robolectric.buildActivity(SignInActivity.class, started).setup();
        home.stop();
        return signIn.get();
    }

    private TextInputLayout field(int id) {
        return signIn.get().findViewById(id);
    }

    private void submit(String login, String password) {
        field(R.id.login).getEditText().setText(login);
        field(R.id.password).getEditText().setText(password);
        signIn.get().findViewById(R.id.signIn).performClick();
    }

    private LocalPlayer localPlayer() {
        // Reads the private playerScreen field by reflection; returns null while the player view
        // has no player, which the waits treat as not playing.
        PlayerScreenView screen = ReflectionHelpers.getField(home.get(), "playerScreen");
        return screen.getPlayerView().getPlayer() == null ? null : screen.getPlayerView().getPlayer().getLocalPlayer();
    }

    /**
     * One test: the app's process-wide sign-in state (AuthStatus) follows the preferences of the
     * first application of the JVM, as one process runs one application.
     */
    @Test
    public void guestSignsInFromThePlayersOverlayAfterAnEmptyFieldAndARefusedPasswordAndTheMoviePlays() throws Exception {
        PageContainerActivity activity = home.get();
        new RouterImpl(activity).showPlayer(new ContentIdentity("m1", ContentIdentity.Type.MOVIE));
        // For the guest the movie shows the overlay, whose action asks them to sign in.
        Streams.waitFor(() -> activity.findViewById(R.id.accessibilityOverlay).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.accessibilityAction).performClick();
        SignInActivity page = openSignIn();

        // A blank login and an empty password draw an error on each field, and no sign-in request
        // is sent.
        submit(" ", "");
        assertEquals("Enter the e-mail or phone", String.valueOf(field(R.id.login).getError()));
        assertEquals("Enter the password", String.valueOf(field(R.id.password).getError()));
        assertFalse(stub.requests().toString().contains("/v1/auth/tokens"));

        submit("demo@example.com", "demo4321");
        AccountTestSupport.waitFor(() -> "Wrong login or password".equals(String.valueOf(field(R.id.password).getError())));
        // The refused password is shown on the password field only, and the page stays open.
        assertNull(field(R.id.login).getError());
        assertFalse(page.isFinishing());

        submit("demo@example.com", "demo1234");
        AccountTestSupport.waitFor(page::isFinishing);
        // Returns the lifecycle in Android's order: sign-in paused, the container restarted and
        // resumed, then sign-in stopped and destroyed.
        signIn.pause();
        home.restart().resume();
        signIn.stop().destroy();
        Streams.waitFor(() -> localPlayer() != null && localPlayer().getState().isPlaying());
        // After sign-in the overlay is hidden while the movie plays.
        assertEquals(View.GONE, activity.findViewById(R.id.accessibilityOverlay).getVisibility());

        new RouterImpl(activity).signIn("+15550000001");
        openSignIn();
        assertEquals("+15550000001", field(R.id.login).getEditText().getText().toString());
        // This second page is destroyed here, because tearDown destroys only the container.
        signIn.destroy();
    }
}
