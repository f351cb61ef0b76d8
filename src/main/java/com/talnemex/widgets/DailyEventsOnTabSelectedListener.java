/*
 * Selecting or unselecting a tab rewrites its text through updateTitle; reselecting leaves it as
 * it is.
 */
package com.talnemex.widgets;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Tabs of the days of a guide: the selected day's title is bold.
 */
public class DailyEventsOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    /**
     * The title, bold when selected.
     */
    public static CharSequence updateTitle(CharSequence title, boolean selected) {
        // Rebuilding from the plain string drops any spans the title had, so an unselected title
        // loses its bold. A null title becomes an empty one.
        final SpannableString text = new SpannableString(title == null ? "" : title.toString());
        if (selected) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.setText(updateTitle(tab.getText(), true));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setText(updateTitle(tab.getText(), false));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
