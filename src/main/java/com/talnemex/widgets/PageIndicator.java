/*
 * setPages replaces the children with one dot view per page. update then gives each dot a new oval
 * background in the active or inactive colour, and runs again whenever the page or the active
 * colour changes.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page; the active page's dot takes the active colour.
 */
public class PageIndicator extends LinearLayout {
    private static final int INACTIVE_COLOR = 0x80FFFFFF;
    private int mActiveColor = 0xFFFFFFFF;
    private int mActivePage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPages(int pages) {
        removeAllViews();
        // Dots are 8dp square with half a dot of margin on each side, so neighbours sit one dot
        // apart. At density 2 that is 16px dots with 8px margins.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        update();
    }

    /**
     * The dots change at once; animate is not used.
     */
    public void setActivePage(int page, boolean animate) {
        mActivePage = page;
        update();
    }

    public void setActiveIndicatorColor(int color) {
        mActiveColor = color;
        update();
    }

    public int getActivePage() {
        return mActivePage;
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own drawable, so recolouring one never changes another. A page
            // outside the range of dots leaves all of them inactive.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mActivePage ? mActiveColor : INACTIVE_COLOR);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
