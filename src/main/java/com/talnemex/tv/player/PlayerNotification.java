/*
 * Drives two overlay views for a player: an audio-only panel with a logo, mode and reason texts,
 * and a buffering panel with a progress bar and a low-connection message. Callers supply the
 * player with its tracks, QOS samples and the user-selected bandwidth. From the selected bandwidth
 * and the track list it decides whether to show the audio-only panel, and show(int) switches to
 * the buffering panel when playback has not advanced. Each show path makes one panel visible and
 * the other invisible. Buffering progress only rises until hide resets it, and the buffering
 * view's bottom padding follows a sibling bottom panel's height.
 */
package com.talnemex.tv.player;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.parcelables.SimpleUrlImage;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.widgets.BaseImageView;

public class PlayerNotification {

    private TalneMexMediaPlayer mPlayer;
    private int mStreamBandwidth;
    /**
     * Bitrate chosen by the user; a value of 0 or less turns off both audio-only detection and the
     * progress computation.
     */
    private int mSelectedStreamBandwidth;
    /**
     * Highest progress shown in the current buffering episode, capped at 100.
     */
    private int mLastBufferingProgrss;
    private TextView mMode;
    private TextView mModeReason;
    private ProgressBar mBufferingProgressBar;
    private TextView mBuffering;
    private BaseImageView mLogo;
    private String mLogoUrl;
    private View mAudioView;
    private View mBufferingView;
    private PlayerTrackInfo[] mTrackInfo;
    private BufferingOnPreDrawListener mBufferingOnPreDrawListener;

    public PlayerNotification(View audioView, View bufferingView) {
        mAudioView = audioView;
        mBufferingView = bufferingView;
        // Either view may be null; subviews are looked up only in the views present, and the show
        // paths need both views.
        if(mAudioView != null) {
            mLogo = (BaseImageView) mAudioView.findViewById(R.id.logo);
            mMode = (TextView) mAudioView.findViewById(R.id.mode);
            mModeReason = (TextView) mAudioView.findViewById(R.id.mode_reason);
        }
        if(mBufferingView != null) {
            mBufferingProgressBar = (ProgressBar) mBufferingView.findViewById(R.id.buffering_progress);
            mBuffering = (TextView) mBufferingView.findViewById(R.id.buffering);
        }
    }

    public void show(String logoUrl, String mode, String modeReason) {
        if (mAudioView != null && mBufferingView != null) {
            // The logo is reloaded only when the URL differs from the one shown; an empty or null
            // URL clears the image.
            if (mLogo != null && !TextUtils.equals(logoUrl, mLogoUrl)) {
                mLogoUrl = logoUrl;
                mLogo.setImageEntity(TextUtils.isEmpty(mLogoUrl) ? null : new SimpleUrlImage(logoUrl));
                mLogo.requestLayout();
            }
            if (mMode != null) {
                mMode.setText(mode);
            }
            if (mModeReason != null) {
                mModeReason.setText(modeReason);
            }
            mAudioView.setVisibility(View.VISIBLE);
            mBufferingView.setVisibility(View.INVISIBLE);
        }
    }

    public void show(final int bandwidth) {
        if (mAudioView != null && mBufferingView != null && mPlayer != null) {
            // The position is read now and again after the post, and buffering is shown only if
            // both reads match. Example: 12000 both times shows the panel; 12000 then 12040 leaves
            // the panels as they are.
            final int position = mPlayer.getCurrentPosition();
            mAudioView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        final int newPosition = mPlayer.getCurrentPosition();
                        if (position == newPosition) {
                            showBuffering(bandwidth);
                        }
                    }
                }
            });
        }
    }

    public void hide() {
        // Reset so the next buffering episode starts from the new bandwidth ratio, not from the
        // old value.
        mLastBufferingProgrss = 0;
        if (mAudioView != null && mAudioView.getVisibility() == View.VISIBLE) {
            mAudioView.setVisibility(View.INVISIBLE);
        }
        // Also hides the buffering panel, but only when it is visible.
        detachPredrawListener();
    }

    private void attachPredrawListener() {
        // Removed before adding so the listener is never registered twice; adding it again makes
        // it run on the next draw.
        if (mBufferingOnPreDrawListener != null) {
            mBufferingView.getViewTreeObserver().removeOnPreDrawListener(mBufferingOnPreDrawListener);
        } else {
            mBufferingOnPreDrawListener = new BufferingOnPreDrawListener(mBufferingView);
        }
        mBufferingView.getViewTreeObserver().addOnPreDrawListener(mBufferingOnPreDrawListener);
    }

    private void detachPredrawListener() {
        // When the buffering view is missing or not visible, nothing is done and the listener
        // stays registered.
        if (mBufferingView != null && mBufferingView.getVisibility() == View.VISIBLE) {
            if (mBufferingOnPreDrawListener != null) {
                mBufferingView.getViewTreeObserver().removeOnPreDrawListener(mBufferingOnPreDrawListener);
                mBufferingOnPreDrawListener = null;
            }
            mBufferingView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedBandwidth(int selectedStreamBandwidth, final String logoUrl) {
        mSelectedStreamBandwidth = selectedStreamBandwidth;

        // When the selected track is not audio-only, the panels are hidden instead.
        if (!showAudioOnlyIfNeeded(logoUrl)) {
            hide();
        }
    }

    public void setQOS(PlayerQOS qos) {
        mStreamBandwidth = qos.mStreamBandwidth;
    }

    /**
     * showAudioOnlyIfNeeded searches this array; null turns off audio-only detection.
     */
    public void setPlayer(TalneMexMediaPlayer player, PlayerTrackInfo[] trackInfo) {
        mTrackInfo = trackInfo;
        mPlayer = player;
    }

    private boolean showAudioOnlyIfNeeded(final String logoUrl) {
        boolean result = false;
        if (mTrackInfo != null && mSelectedStreamBandwidth > 0) {
            for (PlayerTrackInfo info : mTrackInfo) {
                // Only the first track that matches the selected bitrate and is reported as a
                // video track decides: if it is also flagged as audio, the audio-only panel is
                // shown; otherwise the search ends with false.
                if (info.getBitrate() == mSelectedStreamBandwidth && info.isVideoTrack()) {
                    if (info.isAudio()) {
                        show(logoUrl, getTitleAudioOnly(), getReasonAudioOnly());
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;
    }

    private void showBuffering(final int bandwidth) {
        attachPredrawListener();
        if (mBufferingProgressBar != null) {
            if (bandwidth > 0 && mSelectedStreamBandwidth > 0) {
                // Example: bandwidth 512000 against a selected 1024000 gives 50; if 60 is already
                // shown, it becomes 61 instead, so progress never falls.
                int percent = (bandwidth * 100) / mSelectedStreamBandwidth;
                if (percent > mLastBufferingProgrss) {
                    mLastBufferingProgrss = percent;
                } else {
                    ++mLastBufferingProgrss;
                }
                mLastBufferingProgrss = Math.min(mLastBufferingProgrss, 100);
                mBufferingProgressBar.setProgress(mLastBufferingProgrss);
                mBufferingProgressBar.setEnabled(true);
            }
        }
        if (mBuffering != null) {
            mBuffering.setText(getReasonBuffering(bandwidth));
        }
        // Relies on both views existing, which show(int) checked before posting.
        mBufferingView.setVisibility(View.VISIBLE);
        mAudioView.setVisibility(View.INVISIBLE);
    }

    private String getTitleAudioOnly() {
        return ApplicationBase.getInstance().getString(R.string.stream_audio_only);
    }

    private String getReasonAudioOnly() {
        // The reason text appears only when the bandwidth preference is 0; otherwise it is empty.
        return PreferenceUtil.getBandwidthValue() == 0 ? ApplicationBase.getInstance().getString(R.string.stream_audio_only_reason) : "";
    }

    private String getReasonBuffering(final int bandwidth) {
        String result = ApplicationBase.getInstance().getString(R.string.low_connection);
        // Example: 2048000 adds " (2000 kbps)"; a bandwidth of 0 or less adds nothing.
        result += bandwidth > 0 ? " (" + (bandwidth / 1024) + " kbps)" : "";
        // A positive bandwidth preference adds a second message after a comma.
        if (PreferenceUtil.getBandwidthValue() > 0) {
            result += ", ";
            result += ApplicationBase.getInstance().getString(R.string.recommend_switch_to_auto);
        }
        return result;
    }

    /**
     * One-shot listener: on the next draw it sets the view's bottom padding to the height of the
     * parent's bottom_panel, or to 0 when there is none, then unregisters itself.
     */
    private static class BufferingOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final View view;

        private BufferingOnPreDrawListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {
            final ViewGroup parent = (ViewGroup) view.getParent();
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            if (parent != null) {
                final View bottomPanel = parent.findViewById(R.id.bottom_panel);
                final int bottomPadding = bottomPanel != null ? bottomPanel.getHeight() : 0;
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
            }
            // Returning false cancels this draw pass, so the view is drawn again with the new
            // padding.
            return false;
        }
    }
}
