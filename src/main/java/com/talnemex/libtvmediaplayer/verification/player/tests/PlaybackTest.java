/*
 * Plays each video bundle of a playlist in turn through the Manager with the chosen player type
 * and grades each playback. run is posted again and again on the manager's worker. Each call files
 * the previous video's PlaybackResult, then either ends the test or starts the next video and
 * reschedules itself after a timeout. While a video plays, onStart, onError and update fill the
 * current result with preparation, errors, duration and position checks and frame rates. mLock
 * guards mResult and mVideoNum between these callbacks and run.
 */
package com.talnemex.libtvmediaplayer.verification.player.tests;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.libtvmediaplayer.verification.player.Manager;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.List;

public class PlaybackTest extends BaseTest {
    /**
     * Each video gets 15 s of playback before run is posted again, and the watchdog period passed
     * with it is 5 s longer (20 s).
     */
    private static final long VIDEO_TIMEOUT_MS = 15 * 1000;
    private static final long WATCHDOG_PLAYBACK = VIDEO_TIMEOUT_MS + 5 * 1000;
    /**
     * The lowest mean frame rate a video may have and still pass.
     */
    private static final int SURFACE_MINIMUM_FPS = 8;

    private List<Bundle> mVideos;
    private int mPlayerType = 0;
    private int mVideoNum = 0;
    private PlaybackResult mResult = null;
    private final Object mLock = new Object();

    public PlaybackTest(Manager manager, List<Bundle> videos, int player_type) {
        super(manager, "[Playback Test] " + PlayerUtils.getPlayerName(player_type));
        mVideos = videos;
        mPlayerType = player_type;
    }

    public void run() {
        synchronized (mLock) {
            // Files the result of the video that the previous run call started, so results stay in
            // playlist order.
            if (null != mResult) {
                mResults.add(mResult);
                mResult = null;
            }

            // Ending resets mVideoNum to 0, so a later run starts from the top of the playlist.
            if (isCompleted() || mVideoNum >= mVideos.size()) {
                manager().releasePlayer(false);
                mVideoNum = 0;
                onEnd();
                return;
            }

            // Progress is the share of videos started so far; for example, 1 of 4 gives 1 * 100 /
            // 4 = 25.
            onProgress(mVideoNum * 100 / mVideos.size());

            /* Non-default players start from the first plain http:// video of the playlist */
            if (mPlayerType != 0) {
                if(mVideoNum == 0) {
                    for (Bundle video : mVideos) {
                        if (video.getString("url").contains("http://")) {
                            mVideoNum = mVideos.indexOf(video);
                            break;
                        }
                    }
                }

            }
            else
            {
                /* The default player skips videos of type 1 */
                if (mVideoNum < mVideos.size() && mVideos.get(mVideoNum).getInt("type") == 1) {
                    // Skipping reposts run instead of looping here. mResult is already null, so
                    // the reposted call files nothing and then checks the next index.
                    mVideoNum++;
                    manager().mWorker.post(this);
                    return;
                }
            }

            PlayerUtils.setPlayerType(mPlayerType);
            Bundle currentVideo = mVideos.get(mVideoNum);
            // A fresh result is created before playback starts so that callbacks for this video
            // land in it.
            mResult = new PlaybackResult((String) currentVideo.get("description"));
            // Incremented before playing, so the next run call continues with the following entry.
            mVideoNum++;
            manager().postVideoPlay(currentVideo, this);
            // Posts run again after VIDEO_TIMEOUT_MS; that call files this video's result and
            // moves on.
            manager().mWorker.postDelayedWithWatchDog(this, VIDEO_TIMEOUT_MS, this, WATCHDOG_PLAYBACK);
        }
    }

    /**
     * Adds each error to the current video's result, which makes that result fail; returns false,
     * as BaseTest does.
     */
    public boolean onError(int what, int extra) {
        super.onError(what, extra);
        LogTv.e(this, "onError: " + getName() + " what=" + what + " extra=" + extra);
        synchronized (mLock) {
            if (null != mResult) {
                mResult.mErrors.add(new PlaybackError(what, extra));
            }
            return false;
        }
    }

    /**
     * Marks the current video as prepared. Unlike BaseTest.onStart it does not reset progress to
     * 0; it asks the manager to post test progress instead.
     */
    public void onStart() {
        synchronized (mLock) {
            if (null != mResult) {
                mResult.mPrepared = true;
            }
        }
        manager().postTestProgress(this);
    }

    @Override
    public void update() {
        synchronized (mLock) {
            if (null != mResult) {
                Manager manager = manager();
                boolean isVOD = manager.isVOD();
                // Only one VOD check runs per call. Duration is checked until it has been seen as
                // positive, and only then is position checked. A live stream marks both as passed
                // through setLive.
                if (!mResult.mVodDuration && isVOD)
                    mResult.mVodDuration = (manager.getDuration() > 0) ? true : false;
                else if (!mResult.mVodPosition && isVOD)
                    mResult.mVodPosition = (manager.getCurrentPosition() > 0) ? true : false;
                else if (!isVOD)
                    mResult.setLive();

                // Only positive frame-rate readings are kept, so zero readings do not pull the
                // mean down.
                int fps = manager.getFPS();
                if (fps > 0) {
                    mResult.mFPS.add(fps);
                }
                if (!mResult.mFPS.isEmpty()) {
                    int sum = 0;
                    for (Integer f : mResult.mFPS) sum += f;
                    // Integer mean of all samples so far; for example, samples 10 and 7 give 17 /
                    // 2 = 8, which just meets SURFACE_MINIMUM_FPS.
                    int result = sum / mResult.mFPS.size();

                    mResult.mMeanFps = result;
                }
            }
        }
    }




    /**
     * Grades one video; it lives in mResult while the video plays and moves into mResults on the
     * next run.
     */
    private class PlaybackResult extends Result {
        public String mDescripion;
        public ArrayList<PlaybackError> mErrors = new ArrayList<PlaybackError>();
        public ArrayList<Integer> mFPS = new ArrayList<Integer>();
        public boolean mPrepared = false;
        public int mMeanFps = 0;
        public boolean mVodDuration = false;
        public boolean mVodPosition = false;

        PlaybackResult(String descripion) {
            mDescripion = descripion;
        }

        /**
         * Passes only with no errors, a prepared player, a mean frame rate of at least
         * SURFACE_MINIMUM_FPS, and both VOD checks seen or set by setLive.
         */
        public boolean isPassed() {
            return mErrors.isEmpty() && mPrepared && haveHighFps() && mVodDuration && mVodPosition;
        }

        /**
         * Produces text such as "[desc](e:1:2) p:1,f:25,d:1,p:1". The first p is prepared, f is
         * the mean FPS, d is duration and the second p is position.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mDescripion)) {
                sb.append("[" + mDescripion + "]");
            }
            if (!mErrors.isEmpty()) {
                for(PlaybackError error : mErrors) {
                    sb.append("(e:").append(error.toString()).append(")");
                }
            }
            sb.append(" ");
            sb.append("p:").append(Integer.toString(mPrepared ? 1 : 0)).append(",");
            sb.append("f:").append(mMeanFps).append(",");
            sb.append("d:").append(Integer.toString(mVodDuration ? 1 : 0)).append(",");
            sb.append("p:").append(Integer.toString(mVodPosition ? 1 : 0));

            return sb.toString();
        }

        private boolean haveHighFps() {
            return mMeanFps >= SURFACE_MINIMUM_FPS;
        }

        /**
         * Live streams have no duration or position to check, so both checks count as passed.
         */
        void setLive() {
            mVodDuration = true;
            mVodPosition = true;
        }
    }

    /**
     * One error report, holding the what and extra values given to onError.
     */
    private class PlaybackError {
        public int mWhat = 0;
        public int mExtra = 0;

        PlaybackError(int what, int extra) {
            mWhat = what;
            mExtra = extra;
        }

        public String toString() {
            return mWhat + ":" + mExtra;
        }
    }
}
