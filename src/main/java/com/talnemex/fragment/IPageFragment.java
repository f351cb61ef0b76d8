package com.talnemex.fragment;

import android.support.v7.widget.Toolbar;

/**
 * A page shown in the page container: it hands the container its toolbar, title and whether the
 * back button shows.
 */
public interface IPageFragment {
    Toolbar getToolbar();

    String getTitle();

    boolean isBackButtonVisible();
}
