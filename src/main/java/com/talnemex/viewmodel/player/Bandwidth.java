/*
 * Models the player's video quality chooser. setTracks turns video tracks into BandwidthItems,
 * records the count and whether a real choice exists, then marks the current item from the saved
 * preference bitrate. updateInfo stores the bitrate actually streaming, and update matches it to
 * an item to set playItem and audio-only mode. Buffering and error calls fill firstNotifyLine and
 * set lowInternetSpeed. A click marks the item current and forwards it to the Callback.
 */
package com.talnemex.viewmodel.player;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.talnemex.smartphone.R;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.viewmodel.item.BandwidthItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Bandwidth extends BaseViewModel {
    public final ObservableBoolean audioOnlyMode = new ObservableBoolean(false);
    public final ObservableBoolean lowInternetSpeed = new ObservableBoolean(false);
    public final ObservableBoolean hasTracksToSelect = new ObservableBoolean(false);
    public final ObservableInt playItem = new ObservableInt(0);
    public final ObservableInt itemsCount = new ObservableInt(0);

    public final ObservableField<String> firstNotifyLine = new ObservableField<>();

    /**
     * Stays -1 until updateInfo runs; while no item has this bitrate, update leaves playItem alone
     * and clears audio-only mode.
     */
    private int mLatestStreamBandwidth = -1;

    private final Callback mCallback;
    private final ObservableList<BandwidthItem> mItems = new ObservableArrayList<>();

    public Bandwidth(final Callback callback) {
        mCallback = callback;
    }

    public boolean noTracks() {
        return mItems.isEmpty();
    }

    /**
     * A null list becomes an empty list of items. The low-speed flag is cleared before the items
     * are replaced, and the current item is chosen only after the items exist.
     */
    public void setTracks(final List<PlayerTrackInfo> tracks) {
        final List<PlayerTrackInfo> videoTracks = filterVideoTracks(tracks);
        lowInternetSpeed.set(false);
        mItems.clear();
        mItems.addAll(BandwidthItem.init(this, videoTracks));
        itemsCount.set(mItems.size());
        hasTracksToSelect.set(hasBandwidthToSelect(videoTracks));
        setCurrentTrackByBandwidth(PreferenceUtil.getBandwidthValue());
    }

    public void setTracks(final PlayerTrackInfo[] tracks) {
        setTracks(tracks != null ? Arrays.asList(tracks) : null);
    }

    public ObservableList<BandwidthItem> getItems() {
        return mItems;
    }

    public void updateInfo(final int bandwidth) {
        mLatestStreamBandwidth = bandwidth;
        update();
    }

    /**
     * A negative value marks the end of buffering. Otherwise the value is divided by 1024 for the
     * label: 2048000 gives "(2000 kbps)", and anything under 1024 gives 0 and drops the suffix.
     * Switching to auto is suggested only when the saved preference is above 0.
     */
    public void updateBuffering(final int bandwidth) {
        if (bandwidth < 0) {
            lowInternetSpeed.set(false);
            update();
            LogTv.v(this, "buffering end");
        } else {
            final int kbps = bandwidth / 1024;
            LogTv.v(this, "buffering start (", kbps, " kbps)");
            setMessage(getString(R.string.low_connection)
                    + (kbps > 0 ? " (" + kbps + " kbps)" : ""),
                    PreferenceUtil.getBandwidthValue() > 0
                            ? getString(R.string.recommend_switch_to_auto)
                            : "");
            lowInternetSpeed.set(true);
        }
    }

    public void updateError() {
        setMessage(getString(R.string.spbtvmp_drm_offline_error), "");
        lowInternetSpeed.set(true);
    }

    /**
     * Only the first item whose bitrate matches counts. An audio track sets the message and
     * audio-only mode and returns. A video track breaks out so audio-only mode is cleared. The
     * reason line is added only when the bitrate differs from the saved preference.
     */
    public void update() {
        for (int index = 0; index < mItems.size(); index++) {
            final PlayerTrackInfo info = mItems.get(index).getInfo();
            if (info.getBitrate() == mLatestStreamBandwidth) {
                playItem.set(index);
                if (info.isAudio()) {
                    setMessage(getString(R.string.stream_audio_only),
                            info.getBitrate() != PreferenceUtil.getBandwidthValue() 
                                          ? getString(R.string.stream_audio_only_reason) : "");
                    audioOnlyMode.set(true);
                    return;
                } else {
                    break;
                }
            }
        }
        audioOnlyMode.set(false);
    }

    public void handleItemClick(final BandwidthItem item) {
        updateCurrentItem(item);
        if (mCallback != null) {
            mCallback.selectPlayerBandwidth(item);
        }
    }

    private List<PlayerTrackInfo> filterVideoTracks(final List<PlayerTrackInfo> list) {
        final List<PlayerTrackInfo> tracks = list == null ? Collections.<PlayerTrackInfo>emptyList() : list;
        final List<PlayerTrackInfo> videoTracks = new ArrayList<>();
        for (final PlayerTrackInfo info : tracks) {
            // track type 1 is video
            if (info.hasTrackType(1)) {
                videoTracks.add(info);
            }
        }
        return videoTracks;
    }

    private void setMessage(final String firstLine, final String secondLine) {
        // "A" with "B" gives "A B"; "A" with an empty or null second line gives "A".
        final String firstNotNullLine = !TextUtils.isEmpty(secondLine)
                ? firstLine + " " + secondLine
                : firstLine;
        firstNotifyLine.set(firstNotNullLine);
    }

    /**
     * Counts video tracks that are not auto, and a choice needs at least two; auto plus one fixed
     * quality gives false.
     */
    private boolean hasBandwidthToSelect(final List<PlayerTrackInfo> videoList) {
        boolean hasBandwidth = false;
        if (videoList != null) {
            int variantsCount = 0;
            for (final PlayerTrackInfo info : videoList) {
                if (info.isVideoTrack() && !info.isAuto()) {
                    variantsCount += 1;
                }
            }
            hasBandwidth = variantsCount > 1;
        }
        return hasBandwidth;
    }

    /**
     * Tries an exact bitrate match first, then PlayerUtils.findClosestBandwidthIndex. A negative
     * index falls back to the first item.
     */
    private void setCurrentTrackByBandwidth(final int bitrate) {
        if (mItems.isEmpty()) {
            return;
        }

        BandwidthItem track = null;
        // Try to find track by the exact match of bitrate
        for (final BandwidthItem item : mItems) {
            if (item.getBitrate() == bitrate) {
                track = item;
                break;
            }
        }
        // If track isn't found by the exact match of bitrate,
        // find track closest to the bitrate
        if (track == null) {
            final List<PlayerTrackInfo> infos = new ArrayList<>(mItems.size());
            for (final BandwidthItem item : mItems) {
                infos.add(item.getInfo());
            }
            final int index = PlayerUtils.findClosestBandwidthIndex(infos, bitrate);
            track = index < 0 ? mItems.get(0) : mItems.get(index);
        }
        updateCurrentItem(track);
    }

    /**
     * Marks items by bitrate, so every item sharing that bitrate becomes current. A null item
     * changes nothing.
     */
    private void updateCurrentItem(final BandwidthItem item) {
        if (item != null) {
            final int bitrate = item.getInfo().getBitrate();
            for (final BandwidthItem i : mItems) {
                i.setCurrent(i.getInfo().getBitrate() == bitrate);
            }
        }
    }

    public interface Callback {
        void selectPlayerBandwidth(final BandwidthItem item);
    }
}
