/*
 * Player control that lists the available bandwidth tracks and reports the user's choice.
 * newInstance puts the tracks into the fragment arguments and keeps the listener in a field.
 * onCreateView inflates the choice view and hands it the tracks from the arguments. A selection
 * hides the control and then forwards the chosen index to the listener.
 */
package com.talnemex.baselib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.R;
import com.talnemex.tv.fragments.BaseHidablePlayerControl;
import com.talnemex.tv.player.PlayerTrackInfo;

public class FragmentPlayerBandwidthChoiceList extends BaseHidablePlayerControl implements BandwidthChoiceView.OnBandwidthSelectedListener {

    public static final String TRACK_BANDWIDTH_KEY = "trackBandwidth";
    private BandwidthChoiceView mBandwidthView;
    private BandwidthChoiceListener mChoiceListener;

    public static FragmentPlayerBandwidthChoiceList newInstance(PlayerTrackInfo[] trackInfo, BandwidthChoiceListener listener) {
        FragmentPlayerBandwidthChoiceList fragment = new FragmentPlayerBandwidthChoiceList();
        Bundle args = new Bundle();
        args.putSerializable(TRACK_BANDWIDTH_KEY, trackInfo);
        fragment.setArguments(args);
        // The listener is not stored in the arguments, so a fragment recreated from its arguments
        // has no listener until setBandwidthListener is called again.
        fragment.setBandwidthListener(listener);
        return fragment;
    }

    public void setBandwidthListener(BandwidthChoiceListener bandwidthListener) {
        mChoiceListener = bandwidthListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBandwidthView = (BandwidthChoiceView) inflater.inflate(R.layout.bandwidth_option_list, container, false);
        mBandwidthView.setOnTouchListener(this);
        mBandwidthView.setOnBandwidthSelectedListener(this);
        Bundle args = getArguments();
        if (null != args){
            PlayerTrackInfo[] tracks = (PlayerTrackInfo[]) args.getSerializable(TRACK_BANDWIDTH_KEY);
            mBandwidthView.setTracks(tracks);
        }
        return mBandwidthView;
    }

    public void setActualBandwidth(int bandwidth) {
        // Before onCreateView has run there is no view yet, and the call is ignored.
        if (mBandwidthView != null){
            mBandwidthView.setActualBandwidth(bandwidth);
        }
    }

    @Override
    public void onBandwidthSelected(int index) {
        // The control is hidden before the listener runs.
        hideUserUi();
        if (null != mChoiceListener){
            mChoiceListener.onChooseBandwidth(index);
        }
    }

    public interface BandwidthChoiceListener{
        void onChooseBandwidth(int index);
    }
}
