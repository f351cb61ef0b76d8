/*
 * Builds one selectable row view model per player track and exposes the track's resolution,
 * bitrate and name for binding. A checked click on a row is passed back to the owning Bandwidth,
 * which handles the choice. The current flag exists only so that the choice can be shown.
 */
package com.talnemex.viewmodel.item;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.View;
import android.widget.CompoundButton;

import com.talnemex.app.TvApplication;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.viewmodel.player.Bandwidth;

import java.util.ArrayList;
import java.util.List;

public class BandwidthItem extends BaseViewModel {

    private final PlayerTrackInfo mInfo;
    public final ObservableBoolean current;
    private Bandwidth mBandwidth;

    /**
     * A null list gives an empty result. Every item made here shares the same Bandwidth, so a
     * click on any row reaches the same handler.
     */
    public static final ArrayList<BandwidthItem> init(Bandwidth bandwidth, List<PlayerTrackInfo> videoQualities) {
        ArrayList<BandwidthItem> result = new ArrayList<>();
        if (videoQualities != null) {
            for (PlayerTrackInfo qi : videoQualities) {
                result.add(new BandwidthItem(bandwidth, qi));
            }
        }
        return result;
    }

    public BandwidthItem(Bandwidth bandwidth, PlayerTrackInfo info) {
        mBandwidth = bandwidth;
        mInfo = info;
        // Starts unselected; only setCurrent changes it.
        current = new ObservableBoolean(false);
    }

    public void setCurrent(boolean value) {
        current.set(value);
    }

    public int[] getResolution() {
        return new int[] {mInfo.getWidth(), mInfo.getHeight()};
    }

    public int getBitrate() {
        return mInfo.getBitrate();
    }

    public CharSequence getName() {
        return mInfo.getName();
    }

    /**
     * Builds the selected-quality text, a space, and then either the auto label or the name with
     * the bitrate divided by 1024 using integer division. For example, a bitrate of 2048000 gives
     * "name (2000 kbps)" and 1500 gives "name (1 kbps)".
     */
    public String getSelectedQualityMessage() {
        // Reads strings through the application's base context, so this method needs no view or
        // activity.
        Context context = TvApplication.getInstance().getBaseContext();
        StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.stream_quality_selected)).append(" ");
        if (mInfo.isAuto()) {
            stringBuilder.append(context.getString(R.string.auto));
        } else {
            stringBuilder.append(mInfo.getName() + " (" + mInfo.getBitrate() / 1024 + " kbps)");
        }
        return stringBuilder.toString();
    }

    public PlayerTrackInfo getInfo() {
        return mInfo;
    }

    public View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(v);
            }
        };
    }

    private void onClicked(View view) {
        // Only a checked CompoundButton counts. Unchecking a button, or clicking a view that is
        // not a CompoundButton, reports nothing.
        boolean isChecked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
        if (isChecked) {
            mBandwidth.handleItemClick(this);
        }
    }
}
