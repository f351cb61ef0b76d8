/*
 * Bridges a native media player to an on-screen bandwidth info fragment. It registers itself for
 * the player's events and QOS updates, places the fragment in a container when a player is
 * attached, and removes it on release. QOS samples, video size and track lists reach the fragment
 * only while one is held, so updates arriving before attach or after release are dropped. The
 * container is changed through the activity when one was given, otherwise through the
 * FragmentManager directly. A resource id of 0 turns off both showing and removing the fragment.
 */
package com.talnemex.tv.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.tv.fragments.PlayerBandwidthInfoFragment;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.utils.LogTv;

public class PlayerBandwidthCollector implements PlayerQOS.IMediaPlayerQOSListener, IMediaPlayerEventsListener {

    /**
     * Tag under which the fragment is added; on the activity path it is also used to find an
     * already present instance, so a second one is not stacked.
     */
    private static final String FR_TAG = "fr_tag_player_bandwidth_";

    /**
     * Non-null only from an attach that added a fragment until the next release; each forwarding
     * path checks it before use.
     */
    private PlayerBandwidthInfoFragment mFragment = null;
    private BaseSupportActivity mTargetActivity = null;
    private FragmentManager mTargetFragmentManager = null;
    private int mResourceId = 0;

    private TalneMexMediaPlayer mPlayer = null;

    /**
     * Fragment-manager path: mTargetActivity stays null, so container changes go through the
     * private setContainerFragment below.
     */
    public PlayerBandwidthCollector(FragmentManager fragmentManager, int fragmentResourceId, TalneMexMediaPlayer player) {
        mTargetFragmentManager = fragmentManager;
        mResourceId = fragmentResourceId;
        setPlayer(player);
    }

    /**
     * Activity path: lookup by tag and container changes are delegated to the activity.
     */
    public PlayerBandwidthCollector(BaseSupportActivity activity, int fragmentResourceId, TalneMexMediaPlayer player) {
        mTargetActivity = activity;
        mResourceId = fragmentResourceId;
        setPlayer(player);
    }

    @Override
    public void onNotify(PlayerQOS qos) {
        if (mFragment != null) {
            mFragment.setQOS(qos);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mFragment != null) {
            mFragment.setResolutuion(width, height);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSetDataSource(String path, int mode) {
    }

    @Override
    public void onPrepareAsync() {
    }

    @Override
    public void onPrepareSync() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRelease() {
        // A null fragment removes whatever the container holds; mFragment is then cleared so the
        // next attach finds or builds one again.
        if (mResourceId != 0) {
            if (mTargetActivity != null) {
                mTargetActivity.setContainerFragment((Fragment) null, FR_TAG, mResourceId);
            } else if (mTargetFragmentManager != null) {
                setContainerFragment(null, FR_TAG, mResourceId);
            }
            mFragment = null;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onPrepared() {
        // Track info is pushed once the player is prepared; mPlayer is null when the player given
        // to the constructor was not native, so nothing is sent then.
        if ((mPlayer != null) && (mFragment != null)) {
            mFragment.setPlayerInfo(mPlayer.getTracks());
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachMediaPlayer(IMediaPlayer mediaPlayer) {

        // The fragment is added once, and again after each release. Later attach calls keep the
        // existing mFragment.
        if (
                (mFragment == null) &&
                        ((mTargetActivity != null) || (mTargetFragmentManager != null)) &&
                        (mResourceId != 0)
                ) {
            // Only the activity path searches by tag; with a bare FragmentManager a new instance
            // is created each time this branch runs.
            if (mTargetActivity != null) {
                mFragment = mTargetActivity.findFragmentByTag(FR_TAG, PlayerBandwidthInfoFragment.class);
            }
            if (mFragment == null) {
                mFragment = new PlayerBandwidthInfoFragment();
            }
            if (mTargetActivity != null) {
                mTargetActivity.setContainerFragment(mFragment, FR_TAG, mResourceId);
            } else if (mTargetFragmentManager != null) {
                setContainerFragment(mFragment, FR_TAG, mResourceId);
            }
        }
    }

    private void setPlayer(TalneMexMediaPlayer player) {
        // Listeners are registered only for a non-null native player; otherwise mPlayer stays null
        // and this collector gets no events from it.
        if ((player != null) && (PlayerUtils.isNative(player))) {
            mPlayer = player;
            mPlayer.addMediaPlayerEventsListener(this);
            mPlayer.setOnQOSListener(this);
            if ((mPlayer != null) && (mFragment != null)) {
                mFragment.setPlayerInfo(mPlayer.getTracks());
            }

        }
    }

    private void setContainerFragment(Fragment fragment, String tag, int containerId) {
        try {
            Fragment oldFragment = mTargetFragmentManager.findFragmentById(containerId);
            // When both are null the container is already empty and no transaction is made; when
            // fragment is null, this condition ensures oldFragment is non-null for remove.
            if (oldFragment != null || fragment != null) {
                LogTv.d(this, "set container. Tag - ", tag, ". old fragment - ", oldFragment);

                FragmentTransaction transaction = mTargetFragmentManager.beginTransaction();

                if (fragment == null) {
                    transaction.remove(oldFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                } else {
                    // replace swaps out the fragment currently in containerId and tags the new
                    // one, so a later lookup by tag can find it.
                    transaction.replace(containerId, fragment, tag);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
                // commit is asynchronous, so the container changes on a later main-thread pass; an
                // exception from the manager or transaction is caught below and not passed on.
                transaction.commit();
            }
        } catch (Throwable exc) {
        }
    }
}
