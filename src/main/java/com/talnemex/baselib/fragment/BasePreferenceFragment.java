/*
 * Hosts an android.preference hierarchy inside a support fragment by building a PreferenceManager
 * itself and driving it through that class's non-public constructor and methods via reflection.
 * The XML resource id arrives in the arguments under PREFERENCE_LAYOUT_ID, survives recreation
 * through the saved state, and is inflated in onCreate into the screen the manager holds. One
 * ListView is inflated per fragment instance and bound to that screen through a deduplicated
 * handler message. It is returned from onCreateView and detached from its parent in onDestroyView
 * so it can be reused. Stop, destroy and activity-result events are forwarded to the manager, and
 * reflective failures are printed and otherwise ignored.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.talnemex.baselib.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BasePreferenceFragment extends BaseLibUiFragment {
    /**
     * Resource id of the preference XML; it stays 0 until arguments or restored state set it.
     */
    protected int xmlId;
    private PreferenceManager mPreferenceManager;
    private ListView listView;
    /**
     * Passed to the manager's constructor as the first request code it uses when it starts
     * activities for results.
     */
    private static final int FIRST_REQUEST_CODE = 100;
    private static final int MSG_BIND_PREFERENCES = 0;
    /**
     * This Handler is separate from the one declared in BaseLibUiFragment. The parent's onDestroy
     * clears only that one, so this class removes its own bind message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_BIND_PREFERENCES:
                    bindPreferences();
                    break;
            }
        }
    };
    public static final String PREFERENCE_LAYOUT_ID = "xml";

    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        // Null arguments leave xmlId unchanged.
        if (args != null)
            xmlId = args.getInt(PREFERENCE_LAYOUT_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The list view already exists from onCreate; reposting the bind rebinds the screen each
        // time a new view is created.
        postBindPreferences();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same ListView is returned on every onCreateView, and a view can have only one
        // parent, so it is detached here before it is added to a new container.
        final ViewParent p = listView.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(listView);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated, the saved id takes precedence over the one from the
        // arguments.
        if (savedInstanceState != null)
            xmlId = savedInstanceState.getInt(PREFERENCE_LAYOUT_ID);
        // The manager must exist before addPreferencesFromResource, which inflates through it. If
        // construction fails it stays null, and the reflective calls below then fail and are
        // printed.
        mPreferenceManager = onCreatePreferenceManager();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent; the fragment manager attaches it to the container after
        // onCreateView returns it.
        listView = (ListView) inflater.inflate(R.layout.preference_list_content, null);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        addPreferencesFromResource(xmlId);
        // The bind is posted rather than run, so it happens after this callback returns. The
        // listener below receives the screen immediately.
        postBindPreferences();
        if (getActivity() instanceof OnPreferenceAttachedListener) {
            ((OnPreferenceAttachedListener) getActivity()).onPreferenceAttached(getPreferenceScreen(), xmlId);
        }
    }

    /**
     * Implemented by a host activity that wants the inflated root screen together with the XML id
     * it came from.
     */
    public interface OnPreferenceAttachedListener {
        void onPreferenceAttached(PreferenceScreen root, int xmlId);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Forwards the stop to the manager through its non-public dispatch method; any failure
            // is printed and ignored.
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("dispatchActivityStop");
            m.setAccessible(true);
            m.invoke(mPreferenceManager);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending bind so bindPreferences never runs against the list view cleared on the
        // next line.
        mHandler.removeMessages(MSG_BIND_PREFERENCES);
        listView = null;
        try {
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("dispatchActivityDestroy");
            m.setAccessible(true);
            m.invoke(mPreferenceManager);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        // Saving the id lets onCreate inflate the same XML after recreation.
        state.putInt(PREFERENCE_LAYOUT_ID, xmlId);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("dispatchActivityResult", int.class,
                            int.class, Intent.class);
            m.setAccessible(true);
            // Forwards the result so the manager can route it to the preference that started the
            // activity.
            m.invoke(mPreferenceManager, requestCode, resultCode, data);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    private void postBindPreferences() {
        // The hasMessages check keeps at most one bind queued, so calls from onCreate,
        // onCreateView and setPreferenceScreen within one pass bind only once.
        if (!mHandler.hasMessages(MSG_BIND_PREFERENCES)) {
            mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
    }

    private void bindPreferences() {
        final PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // With no screen yet the bind is skipped and the list stays empty.
            screen.bind(listView);
        }
    }

    private PreferenceManager onCreatePreferenceManager() {
        PreferenceManager pm = null;
        try {
            final Constructor<PreferenceManager> c =
                    PreferenceManager.class.
                            getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            pm = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return pm;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public void setPreferenceScreen(final PreferenceScreen screen) {
        try {
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("setPreferences",
                            PreferenceScreen.class);
            m.setAccessible(true);
            // setPreferences reports whether the screen changed; the list is rebound only then,
            // and only for a non-null screen.
            final boolean result = (Boolean) m.invoke(
                    mPreferenceManager, screen);
            if (result && screen != null) {
                // Rebind the list to the new screen
                postBindPreferences();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    public PreferenceScreen getPreferenceScreen() {
        PreferenceScreen screen = null;
        try {
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("getPreferenceScreen");
            m.setAccessible(true);
            screen = (PreferenceScreen) m.invoke(mPreferenceManager);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return screen;
    }

    public void addPreferencesFromIntent(final Intent intent) {
        throw new RuntimeException("too lazy to include this bs");
    }

    public void addPreferencesFromResource(final int preferencesResId) {
        try {
            final Method m = PreferenceManager.class.
                    getDeclaredMethod("inflateFromResource",
                            Context.class, int.class,
                            PreferenceScreen.class);
            m.setAccessible(true);
            // Passing the current screen as the root merges the new XML into it, so repeated calls
            // add to the same hierarchy. The result then becomes the manager's screen.
            final PreferenceScreen prefScreen = (PreferenceScreen) m.invoke(
                    mPreferenceManager, getActivity(), preferencesResId, getPreferenceScreen());
            setPreferenceScreen(prefScreen);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public Preference findPreference(final CharSequence key) {
        // The manager is null until onCreate builds it, or if construction failed.
        if (mPreferenceManager == null) {
            return null;
        }
        return mPreferenceManager.findPreference(key);
    }
}
