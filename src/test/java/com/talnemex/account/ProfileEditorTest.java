/*
 * Uses a bare host activity only as the context the router starts from. Each test calls a router
 * method, takes the intent it started, builds the editor or creation activity from that intent,
 * and waits until the name field holds the expected profile and loading is hidden. Clicks are
 * followed by idling the main looper, and results are checked by reading the stub's profiles back
 * through ApiUser. The tests cover a full edit, a delete, the main profile's limits and a new
 * profile.
 */
package com.talnemex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnemex.api.ApiUser;
import com.talnemex.smartphone.R;
import com.talnemex.v3.activity.ProfileCreationActivity;
import com.talnemex.v3.activity.ProfileEditorActivity;
import com.talnemex.v3.dto.ProfileDto;
import com.talnemex.v3.items.ProfileItem;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles edited, deleted and created on the backend from the editor the router opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {
    private BackendStub stub;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        stub = AccountTestSupport.startSignedIn();
        // Never shown itself; open() reads the intents started from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Asserts the router started the expected class, then waits for both the name and the hidden
     * loading view, so actions begin only after loading has ended.
     */
    private <T extends Activity> T open(Class<T> type, String name) throws Exception {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T editor = Robolectric.buildActivity(type, intent).setup().get();
        until(() -> name.equals(((EditText) editor.findViewById(R.id.name)).getText().toString())
                && editor.findViewById(R.id.loading).getVisibility() == View.GONE);
        return editor;
    }

    /**
     * Blocks for the first emission of the stub's profile list and returns null when no profile
     * has the id, which is how the delete test proves removal.
     */
    private static ProfileDto profile(String id) {
        for (ProfileDto profile : new ApiUser().getProfiles().toBlocking().first().getData())
            if (profile.getId().equals(id)) return profile;
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Lets the bindings' frames and the posted results run. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms, so delayed posts run as well as immediate
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each poll idles the looper first; without that, results posted to the main thread would not
     * run while the test waits.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        waitFor(() -> {
            settle();
            return done.call();
        });
    }

    @Test
    public void profileIsEditedAndSaved() throws Exception {
        new RouterImpl(host).showProfileEditor(new ProfileItem("prof-kid", "Kid", null, null));
        ProfileEditorActivity editor = open(ProfileEditorActivity.class, "Kid");

        ((EditText) editor.findViewById(R.id.name)).setText("Tom");
        click(editor, R.id.avatar);
        // The avatar picker opens as a dialog; once its grid holds four items, the one at index 1
        // is picked, and it is saved as "a2" below.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.avatars);
        until(() -> grid.getChildCount() == 4);
        grid.getChildAt(1).performClick();
        Spinner year = editor.findViewById(R.id.birth_year);
        // Moves one entry past the current year; with the stub's data this saves 2017, as asserted
        // below.
        year.setSelection(year.getSelectedItemPosition() + 1);
        ((Spinner) editor.findViewById(R.id.gender)).setSelection(0);
        ((Spinner) editor.findViewById(R.id.age_restriction)).setSelection(2);
        settle();
        // After this click the profile is saved with the kid flag false, as the assertion expects.
        click(editor, R.id.kid_profile);
        settle();
        click(editor, R.id.save);
        until(editor::isFinishing);

        ProfileDto saved = profile("prof-kid");
        assertEquals("Tom", saved.getName());
        assertEquals("a2", saved.getAvatar());
        assertEquals(Integer.valueOf(2017), saved.getBirthYear());
        assertEquals("female", saved.getGender());
        // Gender position 0 saves "female" and age-restriction position 2 saves 12, per the
        // spinners' entries.
        assertEquals(Integer.valueOf(12), saved.getAgeRestriction());
        assertEquals(false, saved.getKid());
    }

    @Test
    public void profileIsDeleted() throws Exception {
        new RouterImpl(host).showProfileEditor(new ProfileItem("prof-kid", "Kid", null, null));
        ProfileEditorActivity editor = open(ProfileEditorActivity.class, "Kid");
        click(editor, R.id.delete);
        until(editor::isFinishing);
        assertNull(profile("prof-kid"));
    }

    @Test
    public void mainProfileIsNeitherDeletedNorMadeKidAndNeedsAName() throws Exception {
        new RouterImpl(host).showCurrentProfileEditor();
        // The current profile is the main one, named "Demo" in the stub; its delete, kid and
        // create controls are hidden.
        ProfileEditorActivity editor = open(ProfileEditorActivity.class, "Demo");
        assertEquals(View.GONE, editor.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.kid_profile).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.create_profile).getVisibility());

        ((EditText) editor.findViewById(R.id.name)).setText(" ");
        settle();
        click(editor, R.id.save);
        settle();
        // Reads the error from the TextView that the TextInputLayout shows under the name field.
        assertEquals("Enter the profile name", String.valueOf(((TextView) editor.findViewById(R.id.name_layout)
                .findViewById(R.id.textinput_error)).getText()));
        assertTrue(!editor.isFinishing());
        // No profile update reached the stub.
        assertTrue(!stub.requests().toString().contains("PUT /v1/user/profiles"));
    }

    @Test
    public void newProfileIsCreated() throws Exception {
        new RouterImpl(host).showProfileCreation("tv-42");
        ProfileCreationActivity editor = open(ProfileCreationActivity.class, "");
        // The creation page hides save and creates the profile through the create_profile button.
        assertEquals(View.GONE, editor.findViewById(R.id.save).getVisibility());
        ((EditText) editor.findViewById(R.id.name)).setText("Guest");
        click(editor, R.id.create_profile);
        until(editor::isFinishing);

        List<ProfileDto> profiles = new ApiUser().getProfiles().toBlocking().first().getData();
        // The stub holds two profiles before this test, so the new one is appended third.
        assertEquals(3, profiles.size());
        assertEquals("Guest", profiles.get(2).getName());
    }
}
