/*
 * Smoke test that Robolectric creates TvApplication as the application, that getInstance returns
 * that same object, and that PageContainerActivity can be set up and brought to RESUMED.
 */
package com.talnemex.app;

import android.support.v7.app.AppCompatActivity;

import com.talnemex.activity.PageContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TvApplicationTest {
    @Test
    public void appStartsAndLauncherResumes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TvApplication);
        assertSame(RuntimeEnvironment.getApplication(), TvApplication.getInstance());
        // setup moves the activity through create, start and resume.
        ActivityController<PageContainerActivity> controller = Robolectric.buildActivity(PageContainerActivity.class).setup();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED));
    }
}
