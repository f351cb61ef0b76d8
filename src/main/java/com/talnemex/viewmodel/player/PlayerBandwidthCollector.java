/*
 * Shows live player statistics in a PlayerBandwidthInfoFragment placed in a container view. The
 * collector registers as events and QOS listener on a native player, adds the fragment when a
 * media player is attached, feeds it track info, video size and QOS reports, and removes it on
 * release. The constructor chosen sets the host: an activity, whose support fragment manager is
 * used with a saved-state check, or a bare fragment manager. A resource id of 0 or a missing host
 * turns all fragment handling off, and a null or non-native player is never listened to.
 */
package com.talnemex.viewmodel.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;
import com.talnemex.utils.LogTv;

/**
 * Collector that get actual information about player for bandwidth information fragments
 */
public class PlayerBandwidthCollector implements PlayerQOS.IMediaPlayerQOSListener, IMediaPlayerEventsListener {

    /**
     * Tag given to the added fragment, and used on the activity path to reuse a fragment already
     * there.
     */
    private static final String FR_TAG = "fr_tag_player_bandwidth_";

    private PlayerBandwidthInfoFragment mFragment = null;
    private FragmentActivity mTargetActivity = null;
    private FragmentManager mTargetFragmentManager = null;
    private int mResourceId = 0;
    private TalneMexMediaPlayer mPlayer = null;

    public PlayerBandwidthCollector(FragmentActivity sourceActivity, int resourceId, TalneMexMediaPlayer talneMexMediaPlayer) {
        // Only one of mTargetActivity and mTargetFragmentManager is set, and the methods test the
        // activity first.
        mTargetActivity = sourceActivity;
        mResourceId = resourceId;
        setPlayer(talneMexMediaPlayer);
    }

    public PlayerBandwidthCollector(FragmentManager sourceFragmentManager, int resourceId, TalneMexMediaPlayer talneMexMediaPlayer) {
        mTargetFragmentManager = sourceFragmentManager;
        mResourceId = resourceId;
        setPlayer(talneMexMediaPlayer);
    }

    /* IMediaPlayerEventsListener and IMediaPlayerQOSListener interfaces >>> */

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSetDataSource(String dataSource, int timeshiftDepth) {
    }

    @Override
    public void onPrepareSync() {
    }

    @Override
    public void onPrepareAsync() {
    }

    @Override
    public void onPrepared() {

        // Track info is only sent once both player and fragment exist; before onAttachMediaPlayer
        // the fragment is null and the data is dropped.
        if (mPlayer != null && mFragment != null)
            mFragment.setPlayerInfo(mPlayer.getTracks());
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        if (mFragment != null)
            mFragment.setResolutuion(width, height);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onSeek(int seekmsec) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {

        // A zero resource id means no fragment was ever added.
        if (mResourceId == 0)
            return;

        if (mTargetActivity != null) {
            // A null fragment removes whatever sits in the container, and false selects commit().
            setContainerFragment(null, FR_TAG, false, mResourceId);
        } else if (mTargetFragmentManager != null) {
            setContainerFragment(null, FR_TAG, mResourceId);
        }
        // Cleared so that the next attach finds or creates a fragment again.
        mFragment = null;
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onNotify(PlayerQOS networkinfo) {

        if (mFragment != null)
            mFragment.setQOS(networkinfo);
    }

    @Override
    public void onAttachMediaPlayer(IMediaPlayer player) {

        // Already attached: the current fragment is kept.
        if (mFragment != null)
            return;

        if ((mTargetActivity == null && mTargetFragmentManager == null) || mResourceId == 0)
            return;

        // Only the activity path looks for an existing fragment by tag; the fragment-manager path
        // always creates a new one.
        if (mTargetActivity != null)
            mFragment = findFragmentByTag(mTargetActivity.getSupportFragmentManager(), FR_TAG, PlayerBandwidthInfoFragment.class);
        if (mFragment == null)
            mFragment = new PlayerBandwidthInfoFragment();

        if (mTargetActivity != null) {
            setContainerFragment(mFragment, FR_TAG, false, mResourceId);
        } else if (mTargetFragmentManager != null) {
            setContainerFragment(mFragment, FR_TAG, mResourceId);
        }
    }

    /* <<< IMediaPlayerEventsListener and IMediaPlayerQOSListener interfaces */

    public void setContainerFragment(Fragment fragment, String flag, boolean allowStateLost, int resourceId) {

        // Nothing happens while the manager's state is saved, so the fragment is neither added nor
        // removed. A null fragment removes the container's current one, and an empty container
        // with null returns early.
        try {
            // The transaction runs only while the fragment manager's state is not saved. Any exception goes
            // to Bugsnag.
            if (!mTargetActivity.getSupportFragmentManager().isStateSaved()) {
                FragmentManager fm = mTargetActivity.getSupportFragmentManager();
                Fragment old_fr = fm.findFragmentById(resourceId);

                if (old_fr == null && fragment == null)
                    return;

                LogTv.d(this, "set container. Tag - ", flag, ". old fragment - ", old_fr);

                FragmentTransaction trans = fm.beginTransaction();
                if (fragment == null) {
                    trans.remove(old_fr);
                    trans.setTransition(FragmentTransaction.TRANSIT_NONE);
                } else {
                    trans.replace(resourceId, fragment, flag);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }

                // true uses commitAllowingStateLoss, false uses commit.
                if (allowStateLost)
                    trans.commitAllowingStateLoss();
                else
                    trans.commit();
            }
        } catch (Throwable bug) {
            AppBugsnag.bugsnagNotify(bug, null);
        }
    }

    public static <T> T findFragmentByTag(FragmentManager fm, String tag, Class<T> fragmentClass) {

        // Returns null when no fragment has the tag or it is of another class, so the cast below
        // cannot fail.
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null)
            return (null);

        if (!(fragmentClass.isInstance(fragment)))
            return (null);

        return fragmentClass.cast(fragment);
    }

    private void setPlayer(TalneMexMediaPlayer talneMexMediaPlayer) {

        // Listeners are attached only to a native player; otherwise mPlayer stays null and no
        // callbacks arrive.
        if (talneMexMediaPlayer != null && PlayerUtils.isNative(talneMexMediaPlayer)) {
            mPlayer = talneMexMediaPlayer;
            mPlayer.addMediaPlayerEventsListener(this);
            mPlayer.setOnQOSListener(this);

            if (mPlayer != null && mFragment != null)
                mFragment.setPlayerInfo(mPlayer.getTracks());
        }
    }

    /**
     * Fragment manager variant. It has no saved-state check, always uses commit, and reports
     * exceptions to Bugsnag.
     */
    private void setContainerFragment(Fragment fragment, String flag, int resourceId) {
        try {
            // Same remove and replace rules as the activity variant, including the early return
            // for an empty container with null.
            Fragment old_fr = mTargetFragmentManager.findFragmentById(resourceId);

            if (old_fr == null && fragment == null)
                return;

            LogTv.d(this, "set container. Tag - ", flag, ". old fragment - ", old_fr);

            FragmentTransaction trans = mTargetFragmentManager.beginTransaction();
            if (fragment == null) {
                trans.remove(old_fr);
                trans.setTransition(FragmentTransaction.TRANSIT_NONE);
            } else {
                trans.replace(resourceId, fragment, flag);
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            trans.commit();
        } catch (Throwable bug) {
            AppBugsnag.bugsnagNotify(bug, null);
        }
    }
}
