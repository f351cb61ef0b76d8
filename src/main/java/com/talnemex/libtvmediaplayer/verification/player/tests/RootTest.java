/*
 * Checks once, through the native media player, whether the device is rooted, and records a single
 * result that passes only when it is not. When the test is already complete, run skips the check
 * and still calls onEnd, so the manager goes on to the next test.
 */
package com.talnemex.libtvmediaplayer.verification.player.tests;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libtvmediaplayer.verification.player.Manager;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;

public class RootTest extends BaseTest {
    private Result mResult = new Result();

    public RootTest(Manager manager) {
        super(manager, "[DRM Test]");
    }

    @Override
    public void run() {
        if (!isCompleted()) {
            onStart();
            PlayerUtils.setPlayerType(1);
            MediaPlayerNative mediaPlayerNative = null;
            boolean root = false;
            try {
                mediaPlayerNative = new MediaPlayerNative();
                if (null != mediaPlayerNative) {
                    root = mediaPlayerNative.isRoot();
                }
            } catch (Exception e) {
                // On an exception root stays false, so the test passes. The instance is released
                // and set to null here, so the finally block does not release it again.
                if (null != mediaPlayerNative) {
                    mediaPlayerNative.release();
                }
                mediaPlayerNative = null;
            } finally {
                if (null != mediaPlayerNative) {
                    mediaPlayerNative.release();
                }
                mediaPlayerNative = null;
            }
            // Passed means the native check did not report root.
            mResult.mPassed = root == false;
            mResults.add(mResult);
            LogTv.i(getClass().getName(), getName() + "DRM allowed=" + !root);
        }
        onEnd();

    }
}
