/*
 * Base activity that swaps fragments in containers, shows dialogs and messages, and forwards each
 * lifecycle step to ActivityLifecycleDispatcher. The fragment manager in mFrManager is set in
 * onCreate and refreshed in onStart. The flags mStopped and mFragmentTransactionsAllowed are
 * flipped in onStop and onStart, and they gate container changes, dialogs and messages so that
 * nothing is committed while the activity is stopped. Subclasses add fragments through
 * addUiFragments and addNoUiFragments, which run only on a fresh create, and they can use the
 * drawer helpers that delegate to DrawerMenuFragment.
 */
package com.talnemex.baselib.app;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.talnemex.baselib.R;
import com.talnemex.baselib.activity.ActionBarFragmentSupportActivity;
import com.talnemex.baselib.activity.ActivityUtils;
import com.talnemex.baselib.activity.OnShowMessageListener;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.baselib.fragment.DrawerMenuFragment;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.ParcelUtil;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.dialogs.DialogMessageActivity;
import com.talnemex.utils.lifecycle.ActivityLifecycleDispatcher;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public abstract class BaseSupportActivity extends ActionBarFragmentSupportActivity
        implements DialogInterface.OnClickListener, OnShowMessageListener, IStackSupport {
    /**
     * Tag under which showDialog adds a dialog and under which dismissOldDialog looks for it, so
     * at most one such dialog is tracked at a time.
     */
    public static final String FR_TAG_DIALOG = "frDialog";
    /**
     * The dialog click handler checks for a fragment under this tag to decide whether to treat a
     * click as a back press.
     */
    public static final String FR_TAG_PROGRESS = "frProgress";

    private static final String TAG = "BaseActivity";

    /**
     * Null until onCreate runs, and re-read in onStart, so it is only valid from onCreate onward.
     */
    protected FragmentManager mFrManager;

    /**
     * Thread that ran onCreate, which Android runs on the main thread.
     */
    protected Thread mUiThread;

    private final ApplicationBase mApplication = ApplicationBase.getInstance();
    /**
     * True from onStop until the next onStart; showMessage and showDialog do nothing while it is
     * set.
     */
    private boolean mStopped = false;
    /**
     * Cleared in onStop, so setContainerFragment quietly does nothing until onStart sets it again.
     */
    private boolean mFragmentTransactionsAllowed = true;
    public boolean isFragmentTransactionAlowed(){return mFragmentTransactionsAllowed;}

    public static interface OnUserInteractionListener {
        void onUserInteraction(BaseSupportActivity activity);
    }

    /**
     * Starts as a reference to null so the dispatch is a no-op; the setter stores a WeakReference,
     * so the caller must keep its own strong reference or the listener can vanish.
     */
    private Reference<OnUserInteractionListener> mUserInteractionListener
            = new SoftReference<OnUserInteractionListener>(null);

    /**
     * Hook called only when there is no saved state, so fragments the framework restores are not
     * added a second time.
     */
    protected void addUiFragments(FragmentManager frManager) {
    }

    public void setOnUserInteractionListener(OnUserInteractionListener listener) {
        // Passing null clears the listener, because get() on the new reference then returns null.
        mUserInteractionListener = new WeakReference<OnUserInteractionListener>(listener);
    }


    @Override
    public void setContainerFragment(Bundle savedState, String tag, int containerId) {
        // Resolves the fragment for the tag through ApplicationBase, then commits without allowing
        // state loss.
        setContainerFragment(
                ApplicationBase.getSupportFragment(tag, this, savedState),
                tag,
                containerId);
    }

    @Override
    public void setContainerFragment(Fragment fr, String tag, int containerId) {
        setContainerFragment(fr, tag, false, containerId);
    }

    @Override
    public void setContainerFragment(Fragment fragment, String tag, boolean stateLoss, int containerId) {
        // Any failure, such as a commit after state was saved, is reported to Bugsnag and
        // swallowed, so the caller gets no signal.
        try {
            if (mFragmentTransactionsAllowed) {
                Fragment oldFragment = mFrManager.findFragmentById(containerId);

                // If the container is empty and no fragment is given, no transaction is made at
                // all.
                if (oldFragment != null || fragment != null) {
                    LogTv.d(this, "set container. Tag - ", tag, ". old fragment - ", oldFragment);

                    final FragmentTransaction ft = mFrManager.beginTransaction();

                    // A null fragment means "clear the container": whatever is in it is removed
                    // without animation, and here oldFragment is known to be non-null.
                    if (fragment == null) {
                        ft.remove(oldFragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    } else {
                        // Replace drops every fragment in the container and adds the new one under
                        // the tag, so it can be found later with findFragmentByTag.
                        ft.replace(containerId, fragment, tag);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }

                    // commitAllowingStateLoss lets the change go through even after state was
                    // saved, at the risk of it being lost on restore; plain commit throws in that
                    // case, and the catch below would report that exception.
                    if (stateLoss) {
                        ft.commitAllowingStateLoss();
                    } else {
                        ft.commit();
                    }
                }
            }
        } catch (Throwable t) {
            AppBugsnag.bugsnagNotify(t, null);
        }
    }

    @Override
    public <T> T findFragmentById(int id, Class<T> fragmentClass) {
        // Typed lookup; the result type is decided in ActivityUtils.
        return ActivityUtils.findFragmentById(mFrManager, id, fragmentClass);
    }

    @Override
    public <T> T findFragmentByTag(String tag, Class<T> fragmentClass) {
        return ActivityUtils.findFragmentByTag(mFrManager, tag, fragmentClass);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch, key or trackball event reaches the registered listener, if it is still
        // reachable.
        dispatchOnUserInteractionListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;

        // A menu item that carries an Intent is handled by sending that Intent as a local
        // broadcast and counts as consumed; only items without one reach the superclass.
        Intent intent = item.getIntent();

        if (intent != null) {
            sendLocalBroadcast(intent);
            processed = true;
        }

        if (!processed) {
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A button press only acts when a progress fragment is present, where it behaves like the
        // back key.
        if (mFrManager.findFragmentByTag(FR_TAG_PROGRESS) != null) {
            onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field is already non-null for anything that calls into
        // this activity while the superclass restores state.
        mFrManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);

        mUiThread = Thread.currentThread();

        // Gives ParcelUtil this app's class loader for reading parcels.
        ParcelUtil.setClassLoader(getClassLoader());

        ApplicationBase app = ApplicationBase.getInstance();
        // The language is applied to resources before any fragment is added below, so new
        // fragments see the chosen locale.
        app.applyLanguage(getResources());

        // On recreation the fragment manager restores the old fragments, so both hooks are
        // skipped.
        if (savedInstanceState == null) {
            addUiFragments(mFrManager);
            addNoUiFragments(mFrManager);
        }

        // Listeners are told only after the fragments are set up.
        ActivityLifecycleDispatcher.dispatchActivityCreatedCompat(this, savedInstanceState);
    }


    /**
     * Hook for fragments without UI; called right after addUiFragments, under the same
     * fresh-create rule.
     */
    protected void addNoUiFragments(FragmentManager fm) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityLifecycleDispatcher.dispatchActivityDestroyedCompat(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleDispatcher.dispatchActivityPausedCompat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleDispatcher.dispatchActivityResumedCompat(this);
    }

    @Override
    protected void onStart() {
        // Transactions are re-enabled and the manager re-read before super.onStart, so fragment
        // code started by the superclass can already change containers.
        mFragmentTransactionsAllowed = true;
        mFrManager = getSupportFragmentManager();
        super.onStart();
        mStopped = false;
        ActivityLifecycleDispatcher.dispatchActivityStartedCompat(this);
    }

    @Override
    protected void onStop() {
        // Both flags are set before super.onStop, so anything triggered while stopping already
        // sees the activity as stopped and will not start a transaction.
        mStopped = true;
        mFragmentTransactionsAllowed = false;
        super.onStop();

        ActivityLifecycleDispatcher.dispatchActivityStoppedCompat(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Workaround: keep the saved state bundle non-empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);

        // Listeners get the bundle after the superclass has filled it.
        ActivityLifecycleDispatcher.dispatchActivitySaveInstanceStateCompat(this, outState);
    }

    @Override
    @SuppressLint("NewApi")
    public void showMessage(String text, boolean isDialog) {
        // A message is shown only while started, not finishing and, from Honeycomb on, not being
        // recreated for a configuration change; isChangingConfigurations exists only from that
        // level, hence the version check.
        if (!mStopped && !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || !isChangingConfigurations())) {
            // The old dialog is dismissed even when the text below turns out empty, so an empty
            // message just clears the current dialog.
            dismissOldDialog();

            LogTv.d(TAG, "on message recieved - " + text);

            if (!TextUtils.isEmpty(text)) {
                if (isDialog) {
                    // Argument bundle read by DialogMessageActivity: the app name as title, the
                    // text as message, an OK button and the app icon.
                    Bundle data = new Bundle();
                    data.putInt("t", R.string.app_name);
                    data.putString("m", text);
                    data.putInt("b1", android.R.string.ok);
                    data.putInt("i", R.drawable.icon);

                    DialogMessageActivity.show(data, mFrManager);
                } else {
                    // The toast uses the application context, so it does not hold on to this
                    // activity, and it is centred on screen.
                    Toast toast = Toast.makeText(mApplication, text, Toast.LENGTH_LONG);
                    toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * Shows dialog
     *
     * @param dialog dialog to show
     * @return true if dialog shown, false otherwise
     */
    @SuppressLint("NewApi")
    public boolean showDialog(DialogFragment dialog) {
        boolean result = false;
        try {
            // Same gating as showMessage. A null dialog still dismisses the old one and returns
            // false, and any exception is reported and yields false.
            if (!mStopped && !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    || !isChangingConfigurations())) {
                dismissOldDialog();

                if (dialog != null) {
                    // Added under FR_TAG_DIALOG so the next call, or dismissOldDialog, can find
                    // and dismiss it.
                    dialog.show(mFrManager, FR_TAG_DIALOG);
                    result = true;
                }
            }
        } catch (Throwable t) {
            AppBugsnag.bugsnagNotify(t, null);
        }

        return result;
    }

    @Override
    public boolean isActivityStopped() {
        return mStopped;
    }

    protected void doNotSaveInstanceState(Bundle outState) {
        // Tells lifecycle listeners about a save without writing anything to the bundle or calling
        // the superclass.
        ActivityLifecycleDispatcher.dispatchActivitySaveInstanceStateCompat(this, outState);
    }

    public void dismissOldDialog() {
        // Failures, including a fragment under the tag that is not a DialogFragment, are only
        // logged.
        try {
            Fragment fr = mFrManager.findFragmentByTag(FR_TAG_DIALOG);
            if (fr != null) {
                ((DialogFragment) fr).dismissAllowingStateLoss();
                // After dismissing with state loss allowed, the fragment is also detached with a
                // plain commit; if that commit throws, the exception is logged by the catch below.
                mFrManager.beginTransaction().detach(fr).commit();
            }
        } catch (Throwable t) {
            LogTv.e(this, t);
        }
    }

    private void dispatchOnUserInteractionListener(BaseSupportActivity activity) {
        // Yields null when no listener was set or the weak reference has been cleared, and then
        // nothing is called.
        OnUserInteractionListener listener = mUserInteractionListener.get();

        if (listener != null) {
            listener.onUserInteraction(activity);
        }
    }

    protected void sendLocalBroadcast(Intent intent) {
        // The broadcast stays inside the app, through TvLocalBroadcastManager.
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }


    /*************************** Drawer specific block start ***************************/

    protected boolean hideDrawerMenuIfNeeded() {
        // The result comes from DrawerMenuFragment; the name suggests true means a drawer was open
        // and got hidden.
        return DrawerMenuFragment.hideIfNeeded(this);
    }

    public void hideDrawerMenu() {
        DrawerMenuFragment.hide(this);
    }

    protected void setDrawerMenuLocked(boolean locked) {
        // Locking hides the action bar's Up button and disables the drawer toggle, and unlocking
        // restores both; a missing action bar only skips the first part.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!locked);
        }
        DrawerMenuFragment.setDrawerToggleEnabled(this, !locked);
    }

    public void setToolbarBackButtonEnabled(boolean enabled) {
        DrawerMenuFragment.enableBackButtonInActionbar(this, enabled);
    }

    protected boolean handleDrawerOptionItemSelected(MenuItem item) {
        return DrawerMenuFragment.handleOptionItemSelected(this, item);
    }

    /*************************** Drawer specific block end ***************************/
}
