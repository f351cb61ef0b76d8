/*
 * Builds a drawer-based main layout. XML attributes read in onInflate choose the main, menu and
 * content layouts, onCreateView inflates them, and an ActionBarDrawerToggle wires the DrawerLayout
 * to the action bar. When hiding is enabled, the action bar container fades as the drawer slides,
 * becomes invisible while it is open and is restored on close, and its visibility is saved across
 * recreation. Static helpers find the instance in an activity by FRAGMENT_ID to close or lock the
 * drawer, switch between the drawer indicator and the up arrow, or route option items to the
 * toggle.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.R;
import com.talnemex.baselib.activity.ActivityUtils;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.utils.Util;

@Deprecated
public class DrawerMenuFragment extends BaseFragment {
    /**
     * Action of the local broadcast sent each time the drawer finishes closing.
     */
    public static final String ACTION_DRAWER_CLOSED = "action_drawer_closed";
    /**
     * Starts from a boolean resource, which the XML attribute then overrides. When true, the
     * action bar container is captured on attach.
     */
    private boolean mHideActionBarOnDrawerOpen;
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    private int mLayoutMenu;
    private int mLayoutContent;
    private MenuItem mSearchItem;
    private int mLayoutMain;
    /**
     * The action bar container being faded; while it is null, every visibility and alpha update
     * below is skipped.
     */
    private View mActionBarContextView;
    private int mActionBarVisibility;
    /**
     * Container id under which the static helpers look up the fragment.
     */
    public static final int FRAGMENT_ID = R.id.main_activity_menu;
    private static final String ACTION_BAR_VISIBILITY_KEY = "action_bar_visibility";

    public DrawerMenuFragment() {
        // Default main layout for instances not created from XML, where onInflate never runs. The
        // menu and content layouts then stay 0 and are skipped.
        mLayoutMain = R.layout.activity_menu_content;
    }

    @Override
    public void onInflate(final Context context, final AttributeSet attrs, final Bundle savedInstanceState) {
        // The context must be an Activity, otherwise the cast throws. Delegating keeps attribute
        // reading in one place.
        onInflate((Activity) context, attrs, savedInstanceState);
    }

    @Override
    public void onInflate(final Activity activity, final AttributeSet attrs, final Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        init(activity, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DrawerMainMenu);
        // The resource value is the fallback; the attribute read below wins when present.
        mHideActionBarOnDrawerOpen = context.getResources().getBoolean(R.bool.action_bar_hides_on_drawer_opens);
        try {
            // A value of 0 means no layout, and onCreateView skips that inflation step.
            mLayoutMenu = a.getResourceId(R.styleable.DrawerMainMenu_layout_menu, 0);
            mLayoutContent = a.getResourceId(R.styleable.DrawerMainMenu_layout_content, 0);
            mLayoutMain = a.getResourceId(R.styleable.DrawerMainMenu_layout_main, R.layout.activity_menu_content);
            mHideActionBarOnDrawerOpen = a.getBoolean(R.styleable.DrawerMainMenu_hide_action_bar_on_drawer_open, mHideActionBarOnDrawerOpen);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching; the returned layout root is added to the container by the
        // fragment manager, so the lookups below search only this layout.
        ViewGroup parent = (ViewGroup) inflater.inflate(mLayoutMain, container, false);
        if (parent != null) {
            // When drawer_layout is absent, initDrawer creates no toggle and the drawer queries
            // below return false.
            mDrawerLayout = (DrawerLayout) parent.findViewById(R.id.drawer_layout);

            initDrawer(mDrawerLayout);

            if (mLayoutMenu != 0) {
                // The menu goes into main_activity_switcher, the same view the close, open-state
                // and lock helpers treat as the drawer.
                initMenu(inflater, parent, mLayoutMenu);
            }
            if (mLayoutContent != 0) {
                initContent(LayoutInflater.from(getActivity()), parent, mLayoutContent);
            }
        }

        return parent;
    }

    public void setHideActionBarOnDrawerOpen(final boolean hideActionBarOnDrawerOpen) {
        mHideActionBarOnDrawerOpen = hideActionBarOnDrawerOpen;
        // Enabling while the drawer is open hides the container at once instead of waiting for the
        // next drawer event.
        if (mHideActionBarOnDrawerOpen) {
            mActionBarContextView = Util.getActionBarContainer(getActivity());
            if (isDrawerOpen()) {
                updateVisibility(View.INVISIBLE);
                Util.setAlpha(mActionBarContextView, 0);
            }
        } else {
            // Restore happens before the reference is cleared. With a null reference the toggle
            // callbacks no longer touch the container, so it would otherwise stay hidden.
            if (isDrawerOpen()) {
                updateVisibility(View.VISIBLE);
                Util.setAlpha(mActionBarContextView, 1);
            }
            mActionBarContextView = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // Kept so collapseSearchView can clear and collapse the search item when the drawer
            // opens.
            mSearchItem = menu.findItem(R.id.menu_search);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Visibility is saved only when a container is tracked, that is, when hiding is enabled.
        if (outState != null && mActionBarContextView != null) {
            mActionBarVisibility = mActionBarContextView.getVisibility();
            outState.putInt(ACTION_BAR_VISIBILITY_KEY, mActionBarVisibility);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the search item is captured.
        setHasOptionsMenu(true);
        // onAttach runs before onCreate, so the container is already known here when hiding is
        // enabled. A missing key restores VISIBLE.
        if (savedInstanceState != null && mActionBarContextView != null) {
            mActionBarVisibility = savedInstanceState.getInt(ACTION_BAR_VISIBILITY_KEY, View.VISIBLE);
            updateVisibility(mActionBarVisibility);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            // Lets the toggle update its indicator for the new configuration.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDrawerToggle != null) {
            // Aligns the toggle indicator with the drawer's current open or closed state, which
            // may have just been restored.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mHideActionBarOnDrawerOpen)
            mActionBarContextView = Util.getActionBarContainer(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity's views are not kept.
        mActionBarContextView = null;
    }

    private void initMenu(LayoutInflater inflater, ViewGroup parent, int menu) {
        final ViewGroup switcher = (ViewGroup) parent.findViewById(R.id.main_activity_switcher);
        if (switcher != null) {
            inflater.inflate(menu, switcher, true);
        }
    }

    private void initContent(LayoutInflater inflater, ViewGroup root, int layout) {
        try {
            final ViewGroup content = (ViewGroup) root.findViewById(R.id.container);
            if (content != null) {
                inflater.inflate(layout, content, true);
            }
        } catch (Throwable e) {
            // Inflation errors are reported through AppBugsnag and swallowed, so the rest of the
            // layout is still returned.
            AppBugsnag.bugsnagNotify(e, null);
        }
    }

    private void initDrawer(DrawerLayout drawerLayout) {
        if (drawerLayout != null) {
            // open_link and close are the descriptions the toggle uses for the open and close
            // actions.
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                    R.string.open_link, R.string.close) {

                public void onDrawerClosed(View view) {
                    // Undoes onDrawerOpened: the container is shown at full opacity, the options
                    // menu is rebuilt, and listeners are told through ACTION_DRAWER_CLOSED.
                    super.onDrawerClosed(view);
                    if (mActionBarContextView != null) {
                        updateVisibility(View.VISIBLE);
                        Util.setAlpha(mActionBarContextView, 1);
                    }
                    if (getActivity() != null) {
                        ActivityCompat.invalidateOptionsMenu(getActivity());
                    }
                    sendLocalBroadcast(new Intent(ACTION_DRAWER_CLOSED));
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (mActionBarContextView != null) {
                        updateVisibility(View.INVISIBLE);
                        Util.setAlpha(mActionBarContextView, 0);
                    }
                    final FragmentActivity activity = DrawerMenuFragment.this.getActivity();
                    if (activity != null) {
                        ActivityCompat.invalidateOptionsMenu(activity);
                    }
                    // Clears any search query and moves focus into the drawer so key navigation
                    // starts there.
                    collapseSearchView();
                    drawerView.requestFocus();
                }

                @Override
                public void onDrawerSlide(final View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    if (mActionBarContextView != null) {
                        // Alpha follows 1 - slideOffset, so an offset of 0.25 gives 0.75 and a
                        // fully open drawer reaches 0, after which onDrawerOpened makes the
                        // container invisible. Visibility is reset to VISIBLE on each slide so a
                        // closing drawer brings the container back.
                        updateVisibility(View.VISIBLE);
                        Util.setAlpha(mActionBarContextView, 1 - slideOffset);
                    }
                }
            };
            // Replaces any earlier listener on this layout.
            drawerLayout.setDrawerListener(mDrawerToggle);
        }
    }

    private void collapseSearchView() {
        if (mSearchItem != null) {
            SearchView view = (SearchView) MenuItemCompat.getActionView(mSearchItem);
            if (view != null)
                view.setQuery("", false);
            MenuItemCompat.collapseActionView(mSearchItem);
        }
    }

    private void updateVisibility(int visibility) {
        if (mActionBarContextView != null) {
            mActionBarContextView.setVisibility(visibility);
        }
    }

    public boolean closeIfNeeded() {
        // The result is true only when an open drawer was actually closed, so callers can tell
        // whether the call did anything.
        boolean result = false;
        if (mDrawerLayout != null) {
            final View drawerView = mDrawerLayout.findViewById(R.id.main_activity_switcher);
            if (drawerView != null && mDrawerLayout.isDrawerOpen(drawerView)) {
                mDrawerLayout.closeDrawer(drawerView);
                result = true;
            }
        }
        return result;
    }

    public void close() {
        if (mDrawerLayout != null) {
            final View drawerView = mDrawerLayout.findViewById(R.id.main_activity_switcher);
            if (drawerView != null) {
                // The close is run through runOnUiThread and does not first check whether the
                // drawer is open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawer(drawerView);
                    }
                });
            }
        }
    }

    public boolean handleOptionitemSelected(MenuItem item) {
        boolean result = false;
        if (mDrawerLayout != null) {
            final View drawerView = mDrawerLayout.findViewById(R.id.main_activity_switcher);
            // Items reach the toggle only while the drawer is unlocked, so after
            // setDrawerToggleEnabled(false) this returns false.
            if (mDrawerToggle != null && mDrawerLayout.getDrawerLockMode(drawerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                result = mDrawerToggle.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    private boolean isDrawerOpen() {
        boolean result = false;
        if (mDrawerLayout != null) {
            final View drawerView = mDrawerLayout.findViewById(R.id.main_activity_switcher);
            result = drawerView != null && mDrawerLayout.isDrawerOpen(drawerView);
        }
        return result;
    }

    public static void enableBackButtonInActionbar(final AppCompatActivity activity, final boolean enable) {
        final DrawerMenuFragment fragment = ActivityUtils.findFragmentById(activity.getSupportFragmentManager(), FRAGMENT_ID, DrawerMenuFragment.class);

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // With a toggle, home stays enabled and enable swaps the indicator: true shows the up
            // arrow and false shows the drawer icon. Without a toggle, the home button itself
            // follows enable.
            if (fragment != null && fragment.mDrawerToggle != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                fragment.mDrawerToggle.setDrawerIndicatorEnabled(!enable);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(enable);
                actionBar.setHomeButtonEnabled(enable);
            }
        }
    }

    public static void hide(final FragmentActivity activity) {
        if (activity != null) {
            // A null activity, or no fragment under FRAGMENT_ID, makes this a no-op.
            final DrawerMenuFragment fragment = ActivityUtils.findFragmentById(activity.getSupportFragmentManager(), FRAGMENT_ID, DrawerMenuFragment.class);
            if (fragment != null) {
                fragment.close();
            }
        }
    }

    public static boolean hideIfNeeded(final FragmentActivity activity) {
        boolean rc = false;
        if (activity != null) {
            final DrawerMenuFragment fragment = ActivityUtils.findFragmentById(activity.getSupportFragmentManager(), FRAGMENT_ID, DrawerMenuFragment.class);
            if (fragment != null) {
                rc =  fragment.closeIfNeeded();
            }
        }
        return rc;
    }

    @Deprecated
    public static boolean hideifNeeded(final FragmentActivity activity) {
        // Same result as hideIfNeeded.
        return hideIfNeeded(activity);
    }

    public static boolean handleOptionItemSelected(FragmentActivity activity, MenuItem item) {
        boolean result = false;
        // Unlike hide, this assumes activity is not null.
        final DrawerMenuFragment fragment = ActivityUtils.findFragmentById(activity.getSupportFragmentManager(), FRAGMENT_ID, DrawerMenuFragment.class);
        if (fragment != null) {
            result = fragment.handleOptionitemSelected(item);
        }
        return result;
    }

    public static void setDrawerToggleEnabled(final FragmentActivity activity, final boolean enabled) {
        final DrawerMenuFragment fragment = ActivityUtils.findFragmentById(activity.getSupportFragmentManager(), FRAGMENT_ID, DrawerMenuFragment.class);
        if (fragment != null && fragment.mDrawerLayout != null) {
            if (enabled) {
                fragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                // LOCKED_CLOSED keeps the drawer closed and stops the user opening it, and
                // handleOptionitemSelected then ignores menu items.
                fragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

}
