/*
 * Checks two view helpers. The first is a lookup that climbs from a view through its ancestors
 * until one of them contains a view with the requested id. The second sets a checkbox's listener
 * together with its checked state, and a state set this way must not be reported to any listener.
 */
package com.talnemex.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ModelUtilsTest {
    @Test
    public void viewIsFoundInTheNearestAncestorThatHoldsIt() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        FrameLayout tabsHolder = new FrameLayout(context);
        View tabs = new View(context);
        tabs.setId(7);
        View pager = new View(context);
        tabsHolder.addView(tabs);
        root.addView(tabsHolder);
        root.addView(pager);
        // pager and tabs are not siblings, so the lookup must climb to root and search its subtree
        // to find id 7; no view has id 8, which gives null.
        assertSame(tabs, ModelUtils.findViewById(pager, 7));
        assertNull(ModelUtils.findViewById(pager, 8));
    }

    @Test
    public void checkedStateFromTheModelDoesNotCallTheListener() {
        List<Boolean> changes = new ArrayList<>();
        CheckBox checkBox = new CheckBox(RuntimeEnvironment.getApplication());
        ModelUtils.setCheckChangeListener(checkBox, (button, checked) -> changes.add(checked), true);
        // The second call sets the box unchecked and no false appears in the log, so that change
        // reached no listener; the click then reports true exactly once.
        ModelUtils.setCheckChangeListener(checkBox, (button, checked) -> changes.add(checked), false);
        checkBox.performClick();
        assertEquals("[true]", changes.toString());
    }
}
