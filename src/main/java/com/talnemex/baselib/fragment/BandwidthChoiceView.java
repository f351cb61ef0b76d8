/*
 * Shows the video tracks of a player as a radio list, checks a preferred track and draws a
 * progress indicator beside the list for the track now playing. setTracks stores the source array,
 * indexes only its video tracks in initIndexes and rebuilds the buttons in fillViews. A user check
 * goes through selectElement to the listener as a position in the source array. setActualBandwidth
 * maps a bitrate to a listed track and moves the progress. updateProgress sizes the indicator from
 * the first button's height, and a global layout listener keeps calling it until the sizes settle.
 */
package com.talnemex.baselib.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.R;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.widgets.BandwidthProgressView;

import java.util.ArrayList;

public class BandwidthChoiceView extends FrameLayout {

    public static final int UNDEFINED = -1;
    /**
     * Added to a track's list index to form its radio button id and subtracted again in the
     * checked-change listener; list index 2 becomes id 102.
     */
    public static final int ID_SHIFT = 100;
    /**
     * List index of the playing track, which drives the progress; it is the only field kept in
     * saved state, and initIndexes sets it only while it is UNDEFINED, so an earlier value
     * outlives a new track list.
     */
    private int mActualItemIndex = UNDEFINED;
    /**
     * List index of the checked button; selectElement also compares against it to ignore repeated
     * checks.
     */
    private int mSelectedItemIndex = UNDEFINED;
    /**
     * List index of the first auto video track, used as the selection when no closest bitrate is
     * found.
     */
    private int mAutoItemIndex = UNDEFINED;
    private OnBandwidthSelectedListener mOnBandwidthSelectedListener;

    private RadioGroup mRadioGroup;
    private BandwidthProgressView mTriangleProgress;
    private ViewGroup mTriangleLayout;
    /**
     * Only video tracks, in source order; each entry's getIndex equals its position here.
     */
    private final ArrayList<Track> mIndexedTracks = new ArrayList<>();
    /**
     * Full array passed to setTracks, non-video tracks included; while it is null the public
     * methods do nothing.
     */
    private PlayerTrackInfo[] mSourceTracks;


    public BandwidthChoiceView(Context context) {
        super(context);
        init();
    }

    public BandwidthChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BandwidthChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BandwidthChoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Tracks and selection are not saved; they come back from the next setTracks call.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mActualItemState = mActualItemIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs a state built by onSaveInstanceState above.
        final SavedState state2 = (SavedState) state;
        mActualItemIndex = state2.mActualItemState;
        super.onRestoreInstanceState(state2.getSuperState());
    }

    private final static class SavedState extends View.BaseSavedState {
        private int mActualItemState;

        public SavedState(Parcel source) {
            super(source);
            mActualItemState = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mActualItemState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bandwidth_choice_view, this, false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.bandwidths_radio_group);
        mTriangleProgress = (BandwidthProgressView) rootView.findViewById(R.id.triangle_progress);
        mTriangleLayout = (ViewGroup) rootView.findViewById(R.id.triangle_layout);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int id) {
                // Also fires for the check in fillViews, where selectElement ignores it because
                // the index already equals mSelectedItemIndex, so the listener is not called for
                // the initial selection.
                selectElement(id - ID_SHIFT);
            }
        });
        addView(rootView);
    }

    public void setTracks(final PlayerTrackInfo[] tracks) {
        mSourceTracks = tracks;
        final int selectedBandwidth = PreferenceUtil.getBandwidthValue();
        // initIndexes must run before fillViews, which reads mIndexedTracks and
        // mSelectedItemIndex.
        initIndexes(mSourceTracks, selectedBandwidth);
        fillViews();
    }

    public void setOnBandwidthSelectedListener(final OnBandwidthSelectedListener onBandwidthSelectedListener) {
        this.mOnBandwidthSelectedListener = onBandwidthSelectedListener;
    }

    private void fillViews() {
        // Old buttons are removed even when the tracks are null, so a null array empties the list.
        mRadioGroup.removeAllViews();
        if (mSourceTracks == null) {
            return;
        }
        for (Track track : mIndexedTracks) {
            final RadioButton radio = (RadioButton) LayoutInflater.from(mRadioGroup.getContext()).inflate(R.layout.item_bandwidth_radio, mRadioGroup, false);
            radio.setText(track.getTrackInfo().getName());
            radio.setId(track.getIndex() + ID_SHIFT);
            mRadioGroup.addView(radio);
        }
        // A new listener is added on each fill and stays until updateProgress reports finished.
        mRadioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogTv.d(this, "onGlobalLayout");
                if (updateProgress()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRadioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        mRadioGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        if (mSelectedItemIndex >= 0) {
            // Checked only after every button is added, so the id exists in the group.
            mRadioGroup.check(mSelectedItemIndex + ID_SHIFT);
        }
    }

    public void setActualBandwidth(int value) {
        LogTv.d(this, "setActualBandwidth, bitrate = ", value);
        if (mSourceTracks != null) {
            // The closest source index counts only if it belongs to a listed video track;
            // otherwise the bitrate is ignored.
            int trackIndex = PlayerUtils.findClosestBandwidthIndex(mSourceTracks, value);
            Track track = findTrackBySourceIndex(trackIndex);
            if (track != null) {
                updateActualIndex(track.getIndex());
            }
        }
    }

    private void updateActualIndex(int value) {
        mActualItemIndex = value;
        updateProgress();
    }

    /**
     * @return false if the layout params were changed and another layout pass is needed
     */
    private boolean updateProgress() {
        // Stays true when detached or without buttons, so the layout listener is removed in that
        // case too.
        boolean finished = true;
        if (ViewCompat.isAttachedToWindow(this) && mSourceTracks != null && mRadioGroup != null && mRadioGroup.getChildAt(0) != null) {
            final int firstChildHeight = mRadioGroup.getChildAt(0).getHeight();
            final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTriangleLayout.getLayoutParams();

            // Example: five tracks and a 40 px first button give total (5 - 1.5 - 0.5) * 40 = 120,
            // topMargin padding + 60 and bottomMargin 20.
            final float start = 1.5f;
            final float end = 0.5f;
            final int progressBarTotalHeight = (int) ((mIndexedTracks.size() - start - end) * firstChildHeight);
            final int topMargin = getResources().getDimensionPixelSize(R.dimen.bandwidth_select_padding) + (int) (firstChildHeight * start);
            final int bottomMargin = (int) (firstChildHeight * end);

            // Only topMargin and height are compared. Setting new params triggers another layout, and
            // returning false keeps the listener for that pass.
            if (topMargin != lParams.topMargin || progressBarTotalHeight != lParams.height) {
                lParams.topMargin = topMargin;
                lParams.bottomMargin = bottomMargin;
                lParams.height = progressBarTotalHeight;
                mTriangleLayout.setLayoutParams(lParams);
                finished = false;
            } else {
                // Example: with a total of 120 and actual index 2, active is 40 and percentD is 1
                // - 40/120 = 0.667, which truncates to 66; a total of 0 gives 0.
                final int progressActiveHeight = (mActualItemIndex - 1) * firstChildHeight;
                LogTv.d(this, " firstChildHeight = ", firstChildHeight, "progressBarTotalHeight = ", progressBarTotalHeight, " progressBarActiveHeight = ", progressActiveHeight);
                final float percentD = progressBarTotalHeight != 0 ? (1 - (float) progressActiveHeight / progressBarTotalHeight) : 0.0f;
                final int percent = (int) (percentD * 100);
                mTriangleProgress.setProgress(percent);
            }
        }
        return finished;
    }

    private void selectElement(final int index) {
        if (mSourceTracks != null) {
            if (index != mSelectedItemIndex) {
                mSelectedItemIndex = index;
                final Track track = getTrack(index);
                if (track != null && mOnBandwidthSelectedListener != null) {
                    final PlayerTrackInfo trackInfo = track.getTrackInfo();
                    if (trackInfo != null) {
                        Analytics.sendAction("Player", "Set bandwidth", trackInfo.getName(), 0L);
                    }
                    // The listener gets the track's position in the array given to setTracks, not
                    // its list index.
                    mOnBandwidthSelectedListener.onBandwidthSelected(track.getOriginIndex());
                }
            }
        }
    }

    public Track getTrack(final int index) {
        // Returns null for UNDEFINED or any other index outside the list.
        return index >= 0 && index < mIndexedTracks.size() ? mIndexedTracks.get(index) : null;
    }

    private void initIndexes(final PlayerTrackInfo[] playerTracks, final int defaultBandwidth) {
        mAutoItemIndex = UNDEFINED;
        mSelectedItemIndex = UNDEFINED;
        mIndexedTracks.clear();
        if (playerTracks == null || playerTracks.length == 0) {
            return;
        }
        LogTv.d(this, "received selected bandwidth: " + defaultBandwidth);
        // Example: source [audio, auto video, 800 video playing, 1500 video] with default 1500
        // lists three tracks with list indexes 0, 1, 2 and origins 1, 2, 3; auto is 0, actual is 1
        // if it was unset, and selected is 2.
        for (int i = 0; i < playerTracks.length; i++) {
            final PlayerTrackInfo trackInfo = playerTracks[i];
            LogTv.d(this, "has track with bandwidth: ", trackInfo.getBitrate());
            if (trackInfo.isVideoTrack()) {
                final int index = mIndexedTracks.size();
                if (!trackInfo.isAuto()) {
                    // The first non-auto track in playback wins.
                    if (mActualItemIndex == UNDEFINED && trackInfo.isPlayback()) {
                        mActualItemIndex = index;
                    }
                } else {
                    if (mAutoItemIndex == UNDEFINED) {
                        mAutoItemIndex = index;
                    }
                }
                // The first exact bitrate match wins, and auto tracks can match as well.
                if (mSelectedItemIndex == UNDEFINED && trackInfo.getBitrate() == defaultBandwidth) {
                    mSelectedItemIndex = index;
                }
                mIndexedTracks.add(new Track(playerTracks[i], index, i));
            }
        }
        if (!mIndexedTracks.isEmpty()) {
            resolveSelectedTrackIfNeeded(playerTracks, defaultBandwidth);
        }
    }

    private void resolveSelectedTrackIfNeeded(final PlayerTrackInfo[] playerTracks, final int defaultBandwidth) {
        if (mSelectedItemIndex == UNDEFINED) {
            // If the closest source index points at a non-video track, no Track is found and the
            // selection stays UNDEFINED; the auto fallback applies only when the closest index is
            // UNDEFINED.
            final int bandwidthIndex = PlayerUtils.findClosestBandwidthIndex(playerTracks, defaultBandwidth);
            if(bandwidthIndex != UNDEFINED) {
                final Track track = findTrackBySourceIndex(bandwidthIndex);
                if (track != null) {
                    mSelectedItemIndex = track.getIndex();
                }
            } else if (mAutoItemIndex != UNDEFINED) {
                mSelectedItemIndex = mAutoItemIndex;
            }
        }
    }

    /**
     * Linear search that maps a source-array position back to its listed Track, or null.
     */
    private Track findTrackBySourceIndex(final int originIndex) {
        for (Track track : mIndexedTracks) {
            if (track.getOriginIndex() == originIndex) {
                return track;
            }
        }
        return null;
    }


    /**
     * Pairs a track's info with its list index and its position in the source array.
     */
    private final static class Track {
        private final PlayerTrackInfo mTrackInfo;
        private final int mIndex;
        private final int mOriginIndex;

        private Track(final PlayerTrackInfo mTrackInfo, final int mIndex, final int mOriginIndex) {
            this.mTrackInfo = mTrackInfo;
            this.mIndex = mIndex;
            this.mOriginIndex = mOriginIndex;
        }

        public int getOriginIndex() {
            return mOriginIndex;
        }

        public PlayerTrackInfo getTrackInfo() {
            return mTrackInfo;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    public static interface OnBandwidthSelectedListener {
        void onBandwidthSelected(int trackIndex);
    }
}
