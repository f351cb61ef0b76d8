/*
 * Checks data binding lookup. Inflating about_activity gives its binding class, and
 * DataBinderMapper maps view tags to layout ids. getDataBinder refuses a view whose tag names
 * neither variant of the requested layout.
 */
package android.databinding;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.AboutActivityBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
    @Test
    public void layoutIdGivesItsBinding() {
        // Inflates through a context themed with AppTheme, so theme attributes used by the layout
        // can resolve.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)),
                R.layout.about_activity, null, false);
        assertTrue(binding instanceof AboutActivityBinding);
    }

    @Test
    public void tagGivesItsLayoutAndBothVariantsShareOne() {
        DataBinderMapper mapper = new DataBinderMapper();
        // The layout and layout-land tags of activity_event_details both map to its single id. A
        // tag with a suffix the mapper doesn't know gives 0.
        assertEquals(R.layout.about_activity, mapper.getLayoutId("layout/about_activity_0"));
        assertEquals(R.layout.activity_event_details, mapper.getLayoutId("layout-land/activity_event_details_0"));
        assertEquals(R.layout.activity_event_details, mapper.getLayoutId("layout/activity_event_details_0"));
        assertEquals(0, mapper.getLayoutId("layout/about_activity_1"));
    }

    @Test
    public void variantLayoutRejectsATagNamingNeither() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The tag names about_activity while activity_event_details is requested, so the call must
        // throw IllegalArgumentException; fail() runs only if it returns.
        view.setTag("layout/about_activity_0");
        try {
            new DataBinderMapper().getDataBinder(null, view, R.layout.activity_event_details);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
